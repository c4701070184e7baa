/*
 * Public-field data holder for one goods entry: status, category, id, title, image strings, unit,
 * integer price, user id, two string lists and a list of allowed pay-type entries. The accessors
 * only read or overwrite the fields, and since the fields are also public, other code can change
 * them directly without going through the setters. The nested AllowWPayTypeBean holds a display
 * name, an int and a list of AllowPtypeBean entries, each a pair of strings.
 */
package com.lantatia.emulian.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no serialVersionUID, so the runtime derives one from the fields; changing them
 * breaks reading of earlier serialized copies.
 */
public class PurchaseOrderFastInfo implements Serializable{

    public int status;
    /**
     * catId is a String here while the other beans in this package hold a category id as int, so
     * convert before comparing them.
     */
    public String catId;
    public int wgoodsId;
    public String wgoodsTitle;
    public String wgoodsIcon;
    public String thumb;
    public String pUnit;
    public int price;
    public int userId;
    /**
     * Names and values arrive as two separate lists; nothing checks that their sizes match, so
     * code pairing them by index must guard against a shorter list.
     */
    public List<String> meta_specificationGrp_name;
    public List<String> meta_specificationGrp_value;
    public List<WPayTypeInfo> allowWPayType;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public int getWgoodsId() {
        return wgoodsId;
    }

    public void setWgoodsId(int wgoodsId) {
        this.wgoodsId = wgoodsId;
    }

    public String getWgoodsTitle() {
        return wgoodsTitle;
    }

    public void setWgoodsTitle(String wgoodsTitle) {
        this.wgoodsTitle = wgoodsTitle;
    }

    public String getWgoodsIcon() {
        return wgoodsIcon;
    }

    public void setWgoodsIcon(String wgoodsIcon) {
        this.wgoodsIcon = wgoodsIcon;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getPUnit() {
        return pUnit;
    }

    public void setPUnit(String pUnit) {
        this.pUnit = pUnit;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public List<String> getMeta_specificationGrp_name() {
        return meta_specificationGrp_name;
    }

    public void setMeta_specificationGrp_name(List<String> meta_specificationGrp_name) {
        this.meta_specificationGrp_name = meta_specificationGrp_name;
    }

    public List<String> getMeta_specificationGrp_value() {
        return meta_specificationGrp_value;
    }

    public void setMeta_specificationGrp_value(List<String> meta_specificationGrp_value) {
        this.meta_specificationGrp_value = meta_specificationGrp_value;
    }

    public List<WPayTypeInfo> getAllowWPayType() {
        return allowWPayType;
    }

    public void setAllowWPayType(List<WPayTypeInfo> allowWPayType) {
        this.allowWPayType = allowWPayType;
    }

    /**
     * Unlike the outer class, these nested types do not implement Serializable, so an instance of
     * them reachable from an object being serialized would make Java serialization throw
     * NotSerializableException.
     */
    public static class AllowWPayTypeBean {

        public String displayName;
        /**
         * The getter returns this list itself, not a copy, and it stays null until it is set or
         * filled from data.
         */
        public List<AllowPtypeBean> allowPtype;
        public int wPayType;

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public List<AllowPtypeBean> getAllowPtype() {
            return allowPtype;
        }

        public void setAllowPtype(List<AllowPtypeBean> allowPtype) {
            this.allowPtype = allowPtype;
        }

        public int getWPayType() {
            return wPayType;
        }

        public void setWPayType(int wPayType) {
            this.wPayType = wPayType;
        }

        public static class AllowPtypeBean {

            public String ptype;
            public String displayName;


            public String getPtype() {
                return ptype;
            }

            public void setPtype(String ptype) {
                this.ptype = ptype;
            }

            public String getDisplayName() {
                return displayName;
            }

            public void setDisplayName(String displayName) {
                this.displayName = displayName;
            }

        }
    }
}
