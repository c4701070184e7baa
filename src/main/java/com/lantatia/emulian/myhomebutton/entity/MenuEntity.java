package com.lantatia.emulian.myhomebutton.entity;

import com.lantatia.emulian.action.ActionItem;

import java.io.Serializable;
import java.util.List;

/**
 * 首页应用按钮（我的应用 / 全部应用）: one item of the menu lists the server returns (myhomepage,
 * emulianInfo, emulianTrade, ...), or a group built on the manage screen (title + childs). Kept in
 * local storage with Java serialization, so it and its fields stay Serializable.
 */
public class MenuEntity implements Serializable, ActionItem {

    private String aid;//应用ID
    private String title;//名称
    private String image_src;//图标地址
    private String editStatus;//"1": 固定，不能删除
    private String buttonType;//分组 "0"~"5"
    private String typeid;//跳转类型，见 ActionItem.TYPE_*
    private String value;//跳转参数
    private String isTitleBar;//"0" 或空: 显示标题栏
    private int pic;//本地图片（占位用）
    private boolean select;//是否已加入我的应用
    private List<MenuEntity> childs;//分组下的应用

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_src() {
        return image_src;
    }

    public void setImage_src(String image_src) {
        this.image_src = image_src;
    }

    public String getEditStatus() {
        return editStatus;
    }

    public String getButtonType() {
        return buttonType;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<MenuEntity> getChilds() {
        return childs;
    }

    public void setChilds(List<MenuEntity> childs) {
        this.childs = childs;
    }

    @Override
    public int getTypeId() {
        // A missing or non-numeric typeid opens nothing (TYPE_NONE).
        try {
            return typeid == null ? TYPE_NONE : Integer.parseInt(typeid.trim());
        } catch (NumberFormatException e) {
            return TYPE_NONE;
        }
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public boolean showToolbar() {
        return isTitleBar == null || isTitleBar.isEmpty() || "0".equals(isTitleBar);
    }
}
