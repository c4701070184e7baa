/*
 * Models a pre-order as three nested Serializable levels: the outer object holds the user id and
 * order-wide totals, each SellerWGoodsInfoListBean holds one seller's details and subtotal, and
 * each WgoodsInfoListBean holds one goods line with price, quantity, cart id and spec lists. The
 * classes only store values; no method sums goods into the seller subtotal or sellers into the
 * order total, so totals, counts and display strings stay as set. Setters keep the list passed in
 * and getters return that same list.
 */
package com.lantatia.emulian.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object walks into sellerWGoodsInfoList and each nested bean, so the
 * concrete List types supplied must themselves be serializable (ArrayList is) or writing fails
 * with NotSerializableException.
 */
public class PurchaseOrderPreOrder implements Serializable{

    /**
     * Total as an int, with separate text in amount_total_wgoods_display; the two are set
     * independently and disagree if only one is updated.
     */
    private int amount_total_wgoods;
    /**
     * Count fields default to 0 and are not derived from list sizes; two sellers with three goods
     * each still read 0 and 0 unless setNum_total_seller and setNum_total_wgoods are called.
     */
    private int num_total_seller;
    private int id_user;
    private int num_total_wgoods;
    /**
     * Stays null until setSellerWGoodsInfoList is called, so code reading getSellerWGoodsInfoList
     * must allow for null as well as an empty list.
     */
    private List<SellerWGoodsInfoListBean> sellerWGoodsInfoList;
    private String amount_total_wgoods_display;

    public int getAmount_total_wgoods() {
        return amount_total_wgoods;
    }

    public String getAmount_total_wgoods_display() {
        return amount_total_wgoods_display;
    }

    public int getId_user() {
        return id_user;
    }

    public int getNum_total_seller() {
        return num_total_seller;
    }

    public int getNum_total_wgoods() {
        return num_total_wgoods;
    }

    public List<SellerWGoodsInfoListBean> getSellerWGoodsInfoList() {
        return sellerWGoodsInfoList;
    }

    public void setAmount_total_wgoods(int amount_total_wgoods) {
        this.amount_total_wgoods = amount_total_wgoods;
    }

    public void setAmount_total_wgoods_display(String amount_total_wgoods_display) {
        this.amount_total_wgoods_display = amount_total_wgoods_display;
    }

    public void setId_user(int id_user) {
        this.id_user = id_user;
    }

    public void setNum_total_seller(int num_total_seller) {
        this.num_total_seller = num_total_seller;
    }

    public void setNum_total_wgoods(int num_total_wgoods) {
        this.num_total_wgoods = num_total_wgoods;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it show up here.
     */
    public void setSellerWGoodsInfoList(List<SellerWGoodsInfoListBean> sellerWGoodsInfoList) {
        this.sellerWGoodsInfoList = sellerWGoodsInfoList;
    }

    /**
     * Static nested class, so instances need no enclosing PurchaseOrderPreOrder and can be created
     * and serialized on their own; its seller fields mirror those in PurchaseOrderParentInfo.
     */
    public static class SellerWGoodsInfoListBean implements Serializable {

        /**
         * Per-seller subtotal as an int, set independently of amount_wgoods_display and never
         * recomputed from wgoodsInfoList.
         */
        private int amount_wgoods;
        private int num_wgoods;
        private int id_seller;
        private String name_seller;
        private String thumb_seller;
        private String mobile_seller;
        private String amount_wgoods_display;

        /**
         * Null until set; getWgoodsInfoList hands back this same list, so edits through it change
         * this seller's goods.
         */
        private List<WgoodsInfoListBean> wgoodsInfoList;

        public int getAmount_wgoods() {
            return amount_wgoods;
        }

        public String getAmount_wgoods_display() {
            return amount_wgoods_display;
        }

        public int getId_seller() {
            return id_seller;
        }

        public String getMobile_seller() {
            return mobile_seller;
        }

        public String getName_seller() {
            return name_seller;
        }

        public int getNum_wgoods() {
            return num_wgoods;
        }

        public String getThumb_seller() {
            return thumb_seller;
        }

        public List<WgoodsInfoListBean> getWgoodsInfoList() {
            return wgoodsInfoList;
        }

        public void setAmount_wgoods(int amount_wgoods) {
            this.amount_wgoods = amount_wgoods;
        }

        public void setAmount_wgoods_display(String amount_wgoods_display) {
            this.amount_wgoods_display = amount_wgoods_display;
        }

        public void setId_seller(int id_seller) {
            this.id_seller = id_seller;
        }

        public void setMobile_seller(String mobile_seller) {
            this.mobile_seller = mobile_seller;
        }

        public void setName_seller(String name_seller) {
            this.name_seller = name_seller;
        }

        public void setNum_wgoods(int num_wgoods) {
            this.num_wgoods = num_wgoods;
        }

        public void setThumb_seller(String thumb_seller) {
            this.thumb_seller = thumb_seller;
        }

        public void setWgoodsInfoList(List<WgoodsInfoListBean> wgoodsInfoList) {
            this.wgoodsInfoList = wgoodsInfoList;
        }

        /**
         * Unlike PurchaseOrderParentInfo, this goods bean keeps private fields reachable only
         * through accessors and has no remark or seller fields, so filling that class from here
         * needs the seller values taken from the enclosing SellerWGoodsInfoListBean.
         */
        public static class WgoodsInfoListBean implements Serializable {

            private int wgoodsId;
            private int catId;
            private String wgoodsIcon;
            private String wgoodsThumb;
            private String wgoodsTitle;
            private int wgoodsStatus;
            private String wgoodsStatusDisplay;
            private String wgoodsStatusIcon;
            private int wgoodsPrice;
            private String wgoodsPriceDisplay;
            private String wgoodsUnit;
            /**
             * An int here while PurchaseOrderParentInfo keeps quantity as a double; 2 copies
             * across as 2.0, but a double such as 1.5 must be narrowed before storing here, and a
             * cast drops it to 1.
             */
            private int wgoodsQuantity;
            private int id_cart_wgoods;
            /**
             * Key and value lists are independent references with no length check between them.
             */
            private List<String> wgoods_spec_key;
            private List<String> wgoods_spec_value;

            public int getCatId() {
                return catId;
            }

            public int getId_cart_wgoods() {
                return id_cart_wgoods;
            }

            public String getWgoodsIcon() {
                return wgoodsIcon;
            }

            public int getWgoodsId() {
                return wgoodsId;
            }

            public int getWgoodsPrice() {
                return wgoodsPrice;
            }

            public String getWgoodsPriceDisplay() {
                return wgoodsPriceDisplay;
            }

            public int getWgoodsQuantity() {
                return wgoodsQuantity;
            }

            public int getWgoodsStatus() {
                return wgoodsStatus;
            }

            public String getWgoodsStatusDisplay() {
                return wgoodsStatusDisplay;
            }

            public String getWgoodsStatusIcon() {
                return wgoodsStatusIcon;
            }

            public String getWgoodsThumb() {
                return wgoodsThumb;
            }

            public String getWgoodsTitle() {
                return wgoodsTitle;
            }

            public String getWgoodsUnit() {
                return wgoodsUnit;
            }

            public List<String> getWgoods_spec_key() {
                return wgoods_spec_key;
            }

            public List<String> getWgoods_spec_value() {
                return wgoods_spec_value;
            }

            public void setCatId(int catId) {
                this.catId = catId;
            }

            public void setId_cart_wgoods(int id_cart_wgoods) {
                this.id_cart_wgoods = id_cart_wgoods;
            }

            public void setWgoodsIcon(String wgoodsIcon) {
                this.wgoodsIcon = wgoodsIcon;
            }

            public void setWgoodsId(int wgoodsId) {
                this.wgoodsId = wgoodsId;
            }

            public void setWgoodsPrice(int wgoodsPrice) {
                this.wgoodsPrice = wgoodsPrice;
            }

            public void setWgoodsPriceDisplay(String wgoodsPriceDisplay) {
                this.wgoodsPriceDisplay = wgoodsPriceDisplay;
            }

            public void setWgoodsQuantity(int wgoodsQuantity) {
                this.wgoodsQuantity = wgoodsQuantity;
            }

            public void setWgoodsStatus(int wgoodsStatus) {
                this.wgoodsStatus = wgoodsStatus;
            }

            public void setWgoodsStatusDisplay(String wgoodsStatusDisplay) {
                this.wgoodsStatusDisplay = wgoodsStatusDisplay;
            }

            public void setWgoodsStatusIcon(String wgoodsStatusIcon) {
                this.wgoodsStatusIcon = wgoodsStatusIcon;
            }

            public void setWgoodsThumb(String wgoodsThumb) {
                this.wgoodsThumb = wgoodsThumb;
            }

            public void setWgoodsTitle(String wgoodsTitle) {
                this.wgoodsTitle = wgoodsTitle;
            }

            public void setWgoodsUnit(String wgoodsUnit) {
                this.wgoodsUnit = wgoodsUnit;
            }

            public void setWgoods_spec_key(List<String> wgoods_spec_key) {
                this.wgoods_spec_key = wgoods_spec_key;
            }

            public void setWgoods_spec_value(List<String> wgoods_spec_value) {
                this.wgoods_spec_value = wgoods_spec_value;
            }
        }
    }
}
