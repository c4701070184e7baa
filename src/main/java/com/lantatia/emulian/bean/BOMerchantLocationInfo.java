/*
 * Tree node for merchant location data. It implements IExpandListBean so an expandable list can
 * walk it through getChildList and label each row through getText. Schema flags such as is_leaf
 * and is_required are kept as strings, not booleans.
 */
package com.lantatia.emulian.bean;

import com.lantatia.emulian.view.expandlist.IExpandListBean;

import java.io.Serializable;
import java.util.List;

public class BOMerchantLocationInfo implements IExpandListBean<BOMerchantLocationInfo>,Serializable {
    public String mark;
    public String name;

    public String add_time;
    public String edit_time;
    public String id_mn;
    /**
     * 输入形式：1，手动填写；2，直接选择
     */
    public String input_mode;
    /**
     * 是否展示：0，不展示；1，展示
     */
    public String is_display;
    /**
     * 是否多选：0，否；1，是
     */
    public String is_multi_select;
    /**
     * 是否是最底层
     */
    public String is_leaf;
    /**
     * 是否必填：0，否；1，是
     */
    public String is_required;
    public String parent_node;
    public String platforms;
    /**
     * 真实名称
     */
    public String true_name;


    /**
     * Nested nodes of the same type. It stays null unless it is assigned or filled by
     * deserialization.
     */
    public List<BOMerchantLocationInfo> children;

    /**
     * The arguments come in the order name then mark. Swapping them at a call site still compiles.
     */
    public BOMerchantLocationInfo(String name, String mark){
        this.mark = mark;
        this.name = name;
    }

    public BOMerchantLocationInfo(){

    }

    /**
     * 返回孩子节点的列表
     *
     * @return 列表
     */
    @Override
    public List<BOMerchantLocationInfo> getChildList() {
        // Returns the live list, not a copy, so changes by the caller alter this node. It is null
        // when no children were set.
        return children;
    }

    /**
     * 返回节点名称
     *
     * @return 名称
     */
    @Override
    public String getText() {
        // The name field serves as the row label.
        return name;
    }
}
