/*
 * Plain data holder that Gson fills from a JSON reply: two integer codes, server and version
 * strings, error and exception texts, an address block (IpsBean) and a list of order records
 * (DataBean). There is no logic; every getter returns the stored field and every setter overwrites
 * it, so nothing here validates or derives a value. Fields bind to JSON keys by their Java names
 * except the two annotated header fields, and the outer class and both nested types implement
 * Serializable so a whole instance can go through Java serialization.
 */
package com.lantatia.emulian.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class structure; adding,
 * removing or retyping a field here or in a nested class makes earlier serialized copies fail to
 * deserialize.
 */
public class PurchaseOrderConfirmResult implements Serializable{

    /**
     * Primitive int, so a reply that omits the key leaves 0, which looks the same as an explicit
     * 0; the same holds for erc and for the int, long and double fields of DataBean.
     */
    private int rc;
    private int erc;
    private String server;
    private String version;
    /**
     * Null when the reply carries no such key, so callers must null-check it before use, as for
     * every String and object field in this class.
     */
    private String errorInfo;
    private String exceptionInfo;
    private IpsBean ips;
    /**
     * The getter hands back this same list reference, so changes a caller makes to it change this
     * object; it is null, not empty, when the key is absent.
     */
    private List<DataBean> data;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public int getErc() {
        return erc;
    }

    public void setErc(int erc) {
        this.erc = erc;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getExceptionInfo() {
        return exceptionInfo;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    public IpsBean getIps() {
        return ips;
    }

    public void setIps(IpsBean ips) {
        this.ips = ips;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Serializable because it is a field of the enclosing Serializable class; a non-serializable
     * field type would make writing the outer object throw NotSerializableException.
     */
    public static class IpsBean implements Serializable {

        /**
         * The annotation is required because a hyphen cannot appear in a Java identifier; Gson
         * reads the key "X-Forwarded-For" into this field and writes it back under the same key.
         */
        @SerializedName("X-Forwarded-For")
        private String XForwardedFor;
        @SerializedName("X-Real-IP")
        private String XRealIP;
        /**
         * Unannotated, so with Gson's default naming the JSON key must be exactly "RemoteAddr",
         * capital R included; renaming the field changes the key it binds to.
         */
        private String RemoteAddr;

        public String getXForwardedFor() {
            return XForwardedFor;
        }

        public void setXForwardedFor(String XForwardedFor) {
            this.XForwardedFor = XForwardedFor;
        }

        public String getXRealIP() {
            return XRealIP;
        }

        public void setXRealIP(String XRealIP) {
            this.XRealIP = XRealIP;
        }

        public String getRemoteAddr() {
            return RemoteAddr;
        }

        public void setRemoteAddr(String RemoteAddr) {
            this.RemoteAddr = RemoteAddr;
        }
    }

    /**
     * One order record per list element. Its fields mix types for related quantities: wgoodsPrice
     * is a String while currentPrice and amount are int, and requireQuantity, stockupNumber and
     * serviceFee are double, so code comparing or summing them must convert explicitly.
     */
    public static class DataBean implements Serializable {

        private int oid;
        /**
         * Underscore names such as order_type, type_deal and type_shipping are kept because, with
         * no annotation, the field name itself is the JSON key.
         */
        private String order_type;
        private int isRefund;
        /**
         * Gson accepts a whole number for an int field, but a fractional value such as 12.5 makes
         * it throw instead of rounding, so the reply must send integers here and in the other int
         * amounts.
         */
        private int ordersAmount;
        private int amount;
        /**
         * Declared double, so a reply of 2.5 is kept as 2.5, where an int field would reject it.
         */
        private double requireQuantity;
        private int wgoodsId;
        private String wgoodsOrderSeqId;
        private String wgoodsPrice;
        private int sellerId;
        private String sellerName;
        private int buyerId;
        private String buyerName;
        private String type_deal;
        private double serviceFee;
        private int discountAmount;
        private String type_shipping;
        private int expressId;
        private String remark;
        private int currentPrice;
        private int paymentStatus;
        private int depositAmount;
        private int stockupStatus;
        private int catId;
        private double stockupNumber;
        private int balanceAmount;
        private int wPayType;
        private int buyerDeleted;
        private int sellerDeleted;
        /**
         * Held as long so values above the int limit of 2147483647 still fit; editTime uses the
         * same type.
         */
        private long addTime;
        private int buyerOrderStatus;
        private int sellerOrderStatus;
        private long editTime;

        public int getOid() {
            return oid;
        }

        public void setOid(int oid) {
            this.oid = oid;
        }

        public String getOrder_type() {
            return order_type;
        }

        public void setOrder_type(String order_type) {
            this.order_type = order_type;
        }

        public int getIsRefund() {
            return isRefund;
        }

        public void setIsRefund(int isRefund) {
            this.isRefund = isRefund;
        }

        public int getOrdersAmount() {
            return ordersAmount;
        }

        public void setOrdersAmount(int ordersAmount) {
            this.ordersAmount = ordersAmount;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public double getRequireQuantity() {
            return requireQuantity;
        }

        public void setRequireQuantity(double requireQuantity) {
            this.requireQuantity = requireQuantity;
        }

        public int getWgoodsId() {
            return wgoodsId;
        }

        public void setWgoodsId(int wgoodsId) {
            this.wgoodsId = wgoodsId;
        }

        public String getWgoodsOrderSeqId() {
            return wgoodsOrderSeqId;
        }

        public void setWgoodsOrderSeqId(String wgoodsOrderSeqId) {
            this.wgoodsOrderSeqId = wgoodsOrderSeqId;
        }

        public String getWgoodsPrice() {
            return wgoodsPrice;
        }

        public void setWgoodsPrice(String wgoodsPrice) {
            this.wgoodsPrice = wgoodsPrice;
        }

        public int getSellerId() {
            return sellerId;
        }

        public void setSellerId(int sellerId) {
            this.sellerId = sellerId;
        }

        public String getSellerName() {
            return sellerName;
        }

        public void setSellerName(String sellerName) {
            this.sellerName = sellerName;
        }

        public int getBuyerId() {
            return buyerId;
        }

        public void setBuyerId(int buyerId) {
            this.buyerId = buyerId;
        }

        public String getBuyerName() {
            return buyerName;
        }

        public void setBuyerName(String buyerName) {
            this.buyerName = buyerName;
        }

        public String getType_deal() {
            return type_deal;
        }

        public void setType_deal(String type_deal) {
            this.type_deal = type_deal;
        }

        public double getServiceFee() {
            return serviceFee;
        }

        public void setServiceFee(double serviceFee) {
            this.serviceFee = serviceFee;
        }

        public int getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(int discountAmount) {
            this.discountAmount = discountAmount;
        }

        public String getType_shipping() {
            return type_shipping;
        }

        public void setType_shipping(String type_shipping) {
            this.type_shipping = type_shipping;
        }

        public int getExpressId() {
            return expressId;
        }

        public void setExpressId(int expressId) {
            this.expressId = expressId;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getCurrentPrice() {
            return currentPrice;
        }

        public void setCurrentPrice(int currentPrice) {
            this.currentPrice = currentPrice;
        }

        public int getPaymentStatus() {
            return paymentStatus;
        }

        public void setPaymentStatus(int paymentStatus) {
            this.paymentStatus = paymentStatus;
        }

        public int getDepositAmount() {
            return depositAmount;
        }

        public void setDepositAmount(int depositAmount) {
            this.depositAmount = depositAmount;
        }

        public int getStockupStatus() {
            return stockupStatus;
        }

        public void setStockupStatus(int stockupStatus) {
            this.stockupStatus = stockupStatus;
        }

        public int getCatId() {
            return catId;
        }

        public void setCatId(int catId) {
            this.catId = catId;
        }

        public double getStockupNumber() {
            return stockupNumber;
        }

        public void setStockupNumber(double stockupNumber) {
            this.stockupNumber = stockupNumber;
        }

        public int getBalanceAmount() {
            return balanceAmount;
        }

        public void setBalanceAmount(int balanceAmount) {
            this.balanceAmount = balanceAmount;
        }

        /**
         * The accessors are named getWPayType and setWPayType while the field is wPayType; Gson
         * binds by field, so the JSON key is "wPayType" whatever the accessor names are.
         */
        public int getWPayType() {
            return wPayType;
        }

        public void setWPayType(int wPayType) {
            this.wPayType = wPayType;
        }

        public int getBuyerDeleted() {
            return buyerDeleted;
        }

        public void setBuyerDeleted(int buyerDeleted) {
            this.buyerDeleted = buyerDeleted;
        }

        public int getSellerDeleted() {
            return sellerDeleted;
        }

        public void setSellerDeleted(int sellerDeleted) {
            this.sellerDeleted = sellerDeleted;
        }

        public long getAddTime() {
            return addTime;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public int getBuyerOrderStatus() {
            return buyerOrderStatus;
        }

        public void setBuyerOrderStatus(int buyerOrderStatus) {
            this.buyerOrderStatus = buyerOrderStatus;
        }

        public int getSellerOrderStatus() {
            return sellerOrderStatus;
        }

        public void setSellerOrderStatus(int sellerOrderStatus) {
            this.sellerOrderStatus = sellerOrderStatus;
        }

        public long getEditTime() {
            return editTime;
        }

        public void setEditTime(long editTime) {
            this.editTime = editTime;
        }
    }
}
