/*
 * Holds one quote record as public string fields for seller, prices, settlement and buyer id, plus
 * a static BUY_ID constant that is a separate key string, not the value of buy_id.
 */
package com.lantatia.emulian.bean;

public class PurchaseProfferInfo {
    public String poid;//询报价ID

    /** 结款方式id */
    public String payment_settle;

    public static final String BUY_ID = "_buy_id";

    /** 卖家用户id */
    public String seller;


    /** 详细地址 */
    public String seller_detail;
    /** 报价图片逗号分隔 */
    public String seller_price_img;
    /** 用户的邮报价 */
    public String price_offer;
    /** 用户的速递价 */
    public String express_price;
    /** 用户保证金, 系统用 */
    public String cash_return;
    /** 货到快递自付 */
    public String express_pay_after;
    public String price_settle;

    public String buy_id;

}
