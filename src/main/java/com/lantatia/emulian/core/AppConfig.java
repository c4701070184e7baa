package com.lantatia.emulian.core;

import com.lantatia.emulian.BuildConfig;

/**
 * App settings.
 */
public class AppConfig {
    public static boolean DEBUG_MODE = BuildConfig.DEBUG;

    // Web pages the app opens, on the mobile portal (ApiEndpoints.mobileUrl).
    public static String ABOUT_US_URL = ApiEndpoints.mobileUrl + "/about.html";
    public static String USER_PRIVACY_PROTOCOL_URL = ApiEndpoints.mobileUrl + "/protocol/privacy.html";
    public static String REGISTER_PROTOCOL_URL = ApiEndpoints.mobileUrl + "/protocol/register.html";
    public static String AUTHENTICATE_PROTOCOL_URL = ApiEndpoints.mobileUrl + "/protocol/authenticate.html";
    public static String PAYMENT_PROTOCOL_URL = ApiEndpoints.mobileUrl + "/protocol/payment.html";
    public static String TRADE_PROTOCOL_URL = ApiEndpoints.mobileUrl + "/protocol/trade.html";
    // Credit application papers: privacy authorisation, personal and company letters of authorisation.
    public static String PRIVATE_PROTOCOL_URL = ApiEndpoints.mobileUrl + "/protocol/private.html";
    public static String LETTER_PERSONAL_URL = ApiEndpoints.mobileUrl + "/protocol/letterPersonal.html";
    public static String LETTER_COMP_URL = ApiEndpoints.mobileUrl + "/protocol/letterCompany.html";
    // Help pages.
    public static String AUTHEN_PERMISSION_URL = ApiEndpoints.mobileUrl + "/help/authenPermission.html";
    public static String LOGISTIC_HELP_URL = ApiEndpoints.mobileUrl + "/help/logistic.html";
    public static String ORDINARY_ORDER_URL = ApiEndpoints.mobileUrl + "/help/ordinaryOrder.html";
    public static String QUICKLY_ORDER_URL = ApiEndpoints.mobileUrl + "/help/quicklyOrder.html";
    // Exchange rates and today's prices at Erlianhaote.
    public static String RATE_LIST_URL = ApiEndpoints.mobileUrl + "/rate/list.html";
    public static String ERLIANHAOTE_URL = ApiEndpoints.mobileUrl + "/price/erlianhaote.html";
    /** A merchant's businesses; the merchant's user id is appended. */
    public static String MERCHANT_BUSINESS_URL = ApiEndpoints.mobileUrl + "/merchant/business.html?userId=";
    /** A shop page; the shop number is appended as the last path segment. */
    public static String WOOD_GOODS_URL = ApiEndpoints.mobileUrl + "/shop/wgoods/";
}
