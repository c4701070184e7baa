/*
 * Describes an advertisement with a wider set of fields, exposed as an ActionItem like
 * AdvertisementInfo and written through Java serialization. Every field is private behind a plain
 * getter and setter that store and return values unchanged, without validation. Only typeid,
 * isTitleBar and value feed the ActionItem methods getTypeId, showToolbar and getValue; the rest
 * are carried for whoever reads them. Share details sit in the nested ShareInfoBean.
 */
package com.lantatia.emulian.bean;

import com.lantatia.emulian.action.ActionItem;

import java.io.Serializable;

public class AdvertisementInfo2 implements Serializable, ActionItem {

    /**
     * Times, amounts, ids and counts are all kept as strings; nothing in this class converts or
     * checks them, so any parsing happens wherever they are read.
     */
    private String addtime;
    private String aid;
    private String amount;
    private String areaid;
    private String buttonType;
    private String code;
    private String content;
    private String currency;
    private String editStatus;
    private String editor;
    private String edittime;
    private String flash_loop;
    private String flash_src;
    private String flash_url;
    private String fromtime;
    private String hits;
    private String image_alt;
    private String image_set;
    private String image_set1;
    private String image_src;
    private String image_src1;
    private String image_src2;
    private String image_url;
    private String introduce;
    /**
     * The only numeric field; it defaults to 0 when unset, which makes showToolbar return true.
     */
    private int isTitleBar;
    private String key_catid;
    private String key_id;
    private String key_moduleid;
    private String key_word;
    private String listorder;
    private String note;
    private String pid;
    /**
     * ShareInfoBean implements Serializable, so Java serialization of this object also writes
     * shareInfo when it is set.
     */
    private ShareInfoBean shareInfo;
    private String signStatus;
    private String stat;
    private String status;
    private String text_name;
    private String text_style;
    private String text_title;
    private String text_url;
    private String title;
    private String totime;
    /**
     * Must hold an integer string before getTypeId is called.
     */
    private String typeid;
    private String url;
    private String username;
    /**
     * Returned by getValue to meet the ActionItem contract.
     */
    private String value;
    private String wap_url;

    /**
     * The getters and setters below pass values through unchanged, and null is accepted
     * everywhere.
     */
    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getButtonType() {
        return buttonType;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getEditStatus() {
        return editStatus;
    }

    public void setEditStatus(String editStatus) {
        this.editStatus = editStatus;
    }

    public String getEditor() {
        return editor;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public String getEdittime() {
        return edittime;
    }

    public void setEdittime(String edittime) {
        this.edittime = edittime;
    }

    public String getFlash_loop() {
        return flash_loop;
    }

    public void setFlash_loop(String flash_loop) {
        this.flash_loop = flash_loop;
    }

    public String getFlash_src() {
        return flash_src;
    }

    public void setFlash_src(String flash_src) {
        this.flash_src = flash_src;
    }

    public String getFlash_url() {
        return flash_url;
    }

    public void setFlash_url(String flash_url) {
        this.flash_url = flash_url;
    }

    public String getFromtime() {
        return fromtime;
    }

    public void setFromtime(String fromtime) {
        this.fromtime = fromtime;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getImage_alt() {
        return image_alt;
    }

    public void setImage_alt(String image_alt) {
        this.image_alt = image_alt;
    }

    public String getImage_set() {
        return image_set;
    }

    public void setImage_set(String image_set) {
        this.image_set = image_set;
    }

    public String getImage_set1() {
        return image_set1;
    }

    public void setImage_set1(String image_set1) {
        this.image_set1 = image_set1;
    }

    public String getImage_src() {
        return image_src;
    }

    public void setImage_src(String image_src) {
        this.image_src = image_src;
    }

    public String getImage_src1() {
        return image_src1;
    }

    public void setImage_src1(String image_src1) {
        this.image_src1 = image_src1;
    }

    public String getImage_src2() {
        return image_src2;
    }

    public void setImage_src2(String image_src2) {
        this.image_src2 = image_src2;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    /**
     * Returns the raw flag that showToolbar compares with zero.
     */
    public int getIsTitleBar() {
        return isTitleBar;
    }

    public void setIsTitleBar(int isTitleBar) {
        this.isTitleBar = isTitleBar;
    }

    public String getKey_catid() {
        return key_catid;
    }

    public void setKey_catid(String key_catid) {
        this.key_catid = key_catid;
    }

    public String getKey_id() {
        return key_id;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }

    public String getKey_moduleid() {
        return key_moduleid;
    }

    public void setKey_moduleid(String key_moduleid) {
        this.key_moduleid = key_moduleid;
    }

    public String getKey_word() {
        return key_word;
    }

    public void setKey_word(String key_word) {
        this.key_word = key_word;
    }

    public String getListorder() {
        return listorder;
    }

    public void setListorder(String listorder) {
        this.listorder = listorder;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Returns the stored reference, so changes made to the returned bean are seen through this
     * object too.
     */
    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfoBean shareInfo) {
        this.shareInfo = shareInfo;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getText_name() {
        return text_name;
    }

    public void setText_name(String text_name) {
        this.text_name = text_name;
    }

    public String getText_style() {
        return text_style;
    }

    public void setText_style(String text_style) {
        this.text_style = text_style;
    }

    public String getText_title() {
        return text_title;
    }

    public void setText_title(String text_title) {
        this.text_title = text_title;
    }

    public String getText_url() {
        return text_url;
    }

    public void setText_url(String text_url) {
        this.text_url = text_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTotime() {
        return totime;
    }

    public void setTotime(String totime) {
        this.totime = totime;
    }

    /**
     * Parses typeid on each call; null or non-numeric text makes Integer.parseInt throw
     * NumberFormatException. E.g. "12" gives 12, and "" throws.
     */
    @Override
    public int getTypeId() {
        return Integer.parseInt(typeid);
    }

    /**
     * Raw typeid text, unlike getTypeId, which parses it.
     */
    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns value unchanged, including null.
     */
    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getWap_url() {
        return wap_url;
    }

    public void setWap_url(String wap_url) {
        this.wap_url = wap_url;
    }

    /**
     * Share details nested in the advertisement; it is Serializable, so it is written along with
     * its owner. Its getters and setters perform no checks.
     */
    public static class ShareInfoBean implements Serializable {

        private String desc;
        private String imgUrl;
        private String link;
        private String title;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Integer.valueOf boxes isTitleBar and the comparison with 0 unboxes it again, so the result
     * equals isTitleBar == 0: true for 0 and false for any other value.
     */
    @Override
    public boolean showToolbar() {
        return Integer.valueOf(isTitleBar) == 0;
    }
}
