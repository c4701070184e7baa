/*
 * Models a cart as three nested levels: the top object holds totals and a list of SellerListBean,
 * each seller holds totals and a list of WgoodsInfoListBean, and each of those is one goods line.
 * Every level carries its own amount and count fields and its own isChecked flag, and no method
 * links them: setting a parent's flag or total does not touch its children, and changing a child
 * does not recompute the parent. Code that keeps selections or sums consistent across levels has
 * to walk the lists itself.
 */
package com.lantatia.emulian.bean;

import java.util.List;

/**
 * 交易中心-购物车
 */

public class PurchaseOrderInfo {
    /**
     * The numeric total and its display string are stored separately; setting one never updates
     * the other, so both must be set together to stay in agreement.
     */
    public long amount_wgoods;
    public String amount_wgoods_display;
    public int id_cart;
    public int id_user;
    public int itemId;
    /**
     * itemId and itemType appear at all three levels with no link enforced between them; each
     * level stores its own values as received.
     */
    public int itemType;
    public int num_seller;
    /**
     * A double, so a count such as 1.5 survives parsing; casting it to int would drop the
     * fraction.
     */
    public double num_wgoods;
    public List<SellerListBean> sellerList;
    /**
     * Starts false for a new instance, so every level begins unselected until data or setChecked
     * sets it.
     */
    public boolean isChecked;

    public long getAmount_wgoods() {
        return amount_wgoods;
    }

    public void setAmount_wgoods(long amount_wgoods) {
        this.amount_wgoods = amount_wgoods;
    }

    public String getAmount_wgoods_display() {
        return amount_wgoods_display;
    }

    public void setAmount_wgoods_display(String amount_wgoods_display) {
        this.amount_wgoods_display = amount_wgoods_display;
    }

    public int getId_cart() {
        return id_cart;
    }

    public void setId_cart(int id_cart) {
        this.id_cart = id_cart;
    }

    public int getId_user() {
        return id_user;
    }

    public void setId_user(int id_user) {
        this.id_user = id_user;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getNum_seller() {
        return num_seller;
    }

    public void setNum_seller(int num_seller) {
        this.num_seller = num_seller;
    }

    public double getNum_wgoods() {
        return num_wgoods;
    }

    public void setNum_wgoods(double num_wgoods) {
        this.num_wgoods = num_wgoods;
    }

    public List<SellerListBean> getSellerList() {
        return sellerList;
    }

    public void setSellerList(List<SellerListBean> sellerList) {
        this.sellerList = sellerList;
    }

    /**
     * The field and this getter share the name isChecked, which Java allows because fields and
     * methods live in separate namespaces; as a JavaBeans property this pair reads as "checked",
     * while Gson under default naming uses the field name "isChecked" as the key.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * One seller group inside the cart, with its own total, count and checked flag; nothing here
     * keeps these equal to the sum or state of its wgoodsInfoList.
     */
    public static class SellerListBean {
        public long amount_wgoods;
        public String amount_wgoods_display;
        public int id_seller;
        public int itemId;
        public int itemType;
        /**
         * Seller contact and image fields are plain strings stored as received, with no format
         * check.
         */
        public String mobile_seller;
        public String name_seller;
        public double num_wgoods;
        public String thumb_seller;
        /**
         * The getter returns this same list, so adding or removing items through it changes this
         * seller's contents directly; it is null when absent.
         */
        public List<WgoodsInfoListBean> wgoodsInfoList;
        public boolean isChecked;
        public String type_seller;

        public long getAmount_wgoods() {
            return amount_wgoods;
        }

        public void setAmount_wgoods(long amount_wgoods) {
            this.amount_wgoods = amount_wgoods;
        }

        public String getAmount_wgoods_display() {
            return amount_wgoods_display;
        }

        public void setAmount_wgoods_display(String amount_wgoods_display) {
            this.amount_wgoods_display = amount_wgoods_display;
        }

        public int getId_seller() {
            return id_seller;
        }

        public void setId_seller(int id_seller) {
            this.id_seller = id_seller;
        }

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getMobile_seller() {
            return mobile_seller;
        }

        public void setMobile_seller(String mobile_seller) {
            this.mobile_seller = mobile_seller;
        }

        public String getName_seller() {
            return name_seller;
        }

        public void setName_seller(String name_seller) {
            this.name_seller = name_seller;
        }

        public double getNum_wgoods() {
            return num_wgoods;
        }

        public void setNum_wgoods(double num_wgoods) {
            this.num_wgoods = num_wgoods;
        }

        public String getThumb_seller() {
            return thumb_seller;
        }

        public void setThumb_seller(String thumb_seller) {
            this.thumb_seller = thumb_seller;
        }

        public List<WgoodsInfoListBean> getWgoodsInfoList() {
            return wgoodsInfoList;
        }

        public void setWgoodsInfoList(List<WgoodsInfoListBean> wgoodsInfoList) {
            this.wgoodsInfoList = wgoodsInfoList;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        /**
         * One goods line: price comes both as an int and as a preformatted string, and status as
         * an int plus a display text and an icon string, each stored independently of the others.
         */
        public static class WgoodsInfoListBean {

            public int catId;
            public int groupId;
            public int id_cart_wgoods;
            public int itemId;
            public int itemType;
            public String wgoodsIcon;
            public int wgoodsId;
            /**
             * An int here, unlike the String price in PurchaseOrderConfirmResult.DataBean; a
             * fractional value in the JSON makes Gson throw rather than round.
             */
            public int wgoodsPrice;
            public String wgoodsPriceDisplay;
            /**
             * A double while wgoodsPrice is an int, so multiplying them yields a double, for
             * example 1.5 * 150 = 225.0.
             */
            public double wgoodsQuantity;
            public int wgoodsStatus;
            public String wgoodsStatusDisplay;
            public String wgoodsStatusIcon;
            public String wgoodsThumb;
            public String wgoodsTitle;
            public String wgoodsUnit;
            /**
             * Spec keys and values are separate lists with no size check, so pairing them by index
             * must guard against unequal lengths.
             */
            public List<String> wgoods_spec_key;
            public List<String> wgoods_spec_value;
            /**
             * Each level's flag is independent; a caller that marks a seller checked must set each
             * line's flag itself if the lines should follow.
             */
            public boolean isChecked;

            public int getCatId() {
                return catId;
            }

            public void setCatId(int catId) {
                this.catId = catId;
            }

            public int getGroupId() {
                return groupId;
            }

            public void setGroupId(int groupId) {
                this.groupId = groupId;
            }

            public int getId_cart_wgoods() {
                return id_cart_wgoods;
            }

            public void setId_cart_wgoods(int id_cart_wgoods) {
                this.id_cart_wgoods = id_cart_wgoods;
            }

            public int getItemId() {
                return itemId;
            }

            public void setItemId(int itemId) {
                this.itemId = itemId;
            }

            public int getItemType() {
                return itemType;
            }

            public void setItemType(int itemType) {
                this.itemType = itemType;
            }

            public String getWgoodsIcon() {
                return wgoodsIcon;
            }

            public void setWgoodsIcon(String wgoodsIcon) {
                this.wgoodsIcon = wgoodsIcon;
            }

            public int getWgoodsId() {
                return wgoodsId;
            }

            public void setWgoodsId(int wgoodsId) {
                this.wgoodsId = wgoodsId;
            }

            public int getWgoodsPrice() {
                return wgoodsPrice;
            }

            public void setWgoodsPrice(int wgoodsPrice) {
                this.wgoodsPrice = wgoodsPrice;
            }

            public String getWgoodsPriceDisplay() {
                return wgoodsPriceDisplay;
            }

            public void setWgoodsPriceDisplay(String wgoodsPriceDisplay) {
                this.wgoodsPriceDisplay = wgoodsPriceDisplay;
            }

            public double getWgoodsQuantity() {
                return wgoodsQuantity;
            }

            public void setWgoodsQuantity(double wgoodsQuantity) {
                this.wgoodsQuantity = wgoodsQuantity;
            }

            public int getWgoodsStatus() {
                return wgoodsStatus;
            }

            public void setWgoodsStatus(int wgoodsStatus) {
                this.wgoodsStatus = wgoodsStatus;
            }

            public String getWgoodsStatusDisplay() {
                return wgoodsStatusDisplay;
            }

            public void setWgoodsStatusDisplay(String wgoodsStatusDisplay) {
                this.wgoodsStatusDisplay = wgoodsStatusDisplay;
            }

            public String getWgoodsStatusIcon() {
                return wgoodsStatusIcon;
            }

            public void setWgoodsStatusIcon(String wgoodsStatusIcon) {
                this.wgoodsStatusIcon = wgoodsStatusIcon;
            }

            public String getWgoodsThumb() {
                return wgoodsThumb;
            }

            public void setWgoodsThumb(String wgoodsThumb) {
                this.wgoodsThumb = wgoodsThumb;
            }

            public String getWgoodsTitle() {
                return wgoodsTitle;
            }

            public void setWgoodsTitle(String wgoodsTitle) {
                this.wgoodsTitle = wgoodsTitle;
            }

            public String getWgoodsUnit() {
                return wgoodsUnit;
            }

            public void setWgoodsUnit(String wgoodsUnit) {
                this.wgoodsUnit = wgoodsUnit;
            }

            public List<String> getWgoods_spec_key() {
                return wgoods_spec_key;
            }

            public void setWgoods_spec_key(List<String> wgoods_spec_key) {
                this.wgoods_spec_key = wgoods_spec_key;
            }

            public List<String> getWgoods_spec_value() {
                return wgoods_spec_value;
            }

            public void setWgoods_spec_value(List<String> wgoods_spec_value) {
                this.wgoods_spec_value = wgoods_spec_value;
            }

            public boolean isChecked() {
                return isChecked;
            }

            public void setChecked(boolean checked) {
                isChecked = checked;
            }
        }
    }
}
