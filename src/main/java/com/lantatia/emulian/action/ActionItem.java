package com.lantatia.emulian.action;

/**
 * The value's meaning depends on the type id: a URL, a route key or an "a,b" id pair.
 */
public interface ActionItem {

    /**
     * Type ids the router does not handle, including this one, open nothing.
     */
    int TYPE_NONE = 0; // 无
    int TYPE_WEB_VIEW = 7; // 内置浏览器
    int TYPE_ROUTE = 8; // 按关键字跳转
    int TYPE_MAIN = 9; // 大市场
    int TYPE_SOURCE_DETAIL = 10; // 货源详情
    int TYPE_PURCHASE_LIST = 11; // 意向单列表（求购）
    int TYPE_PURCHASE_DETAIL = 12; // 意向单详情（求购）
    int TYPE_LOGISTIC = 13; // 物流
    int TYPE_MY_TAB = 14; // 我的栏目

    /**
     * These keys are read only under TYPE_MY_TAB.
     */
    String KEY_ADD_GOODS = "addWGoods"; // 我的->发布货源
    String KEY_ADD_PURCHASE = "addWPurchase"; // 我的->发布意向单
    String KEY_ORDER = "order"; // 我的->交易订单
    String KEY_ACCOUNT = "account"; // 我的->我的钱包
    String KEY_TRUENAME = "truename"; // 我的->身份认证
    String KEY_COMPANY = "company"; // 我的->企业认证
    String KEY_BANK = "bank"; // 我的->公司账户
    String KEY_HOMEPAGE = "homepage"; // 我的->我的店铺
    String KEY_PURCHASE_ORDER = "purchaseOrder"; // 我的->求购订单
    String KEY_MERCHANTS_LIST = "merchantsList"; // 我的->名录管理

    /**
     * These keys are read only under TYPE_ROUTE.
     */
    String KEY_PRICE_TODAY = "priceToday"; // 今日价格
    String KEY_EMU_CREDIT = "emuCredit"; // 信用额度
    String KEY_SPEC_ORDER = "specOrder"; // 专项订单

    int getTypeId();

    String getValue();

    boolean showToolbar();

}
