package com.lantatia.emulian.core;

import com.lantatia.emulian.BuildConfig;

/**
 * App settings.
 */
public class AppConfig {
    public static boolean DEBUG_MODE = BuildConfig.DEBUG;

    // Web pages the app opens, on the mobile portal (ApiEndpoints.mobileUrl); built again when the app starts,
    // so they follow mobileUrl should it be pointed elsewhere before that.
    public static String ABOUT_US_URL, USER_PRIVACY_PROTOCOL_URL, REGISTER_PROTOCOL_URL, AUTHENTICATE_PROTOCOL_URL,
            PAYMENT_PROTOCOL_URL, TRADE_PROTOCOL_URL, PRIVATE_PROTOCOL_URL, LETTER_PERSONAL_URL, LETTER_COMP_URL,
            AUTHEN_PERMISSION_URL, LOGISTIC_HELP_URL, ORDINARY_ORDER_URL, QUICKLY_ORDER_URL, RATE_LIST_URL,
            ERLIANHAOTE_URL, MERCHANT_BUSINESS_URL, WOOD_GOODS_URL;

    static {
        buildUrls();
    }

    public static void buildUrls() {
        ABOUT_US_URL = ApiEndpoints.mobileUrl + "/about.html";
        USER_PRIVACY_PROTOCOL_URL = ApiEndpoints.mobileUrl + "/protocol/privacy.html";
        REGISTER_PROTOCOL_URL = ApiEndpoints.mobileUrl + "/protocol/register.html";
        AUTHENTICATE_PROTOCOL_URL = ApiEndpoints.mobileUrl + "/protocol/authenticate.html";
        PAYMENT_PROTOCOL_URL = ApiEndpoints.mobileUrl + "/protocol/payment.html";
        TRADE_PROTOCOL_URL = ApiEndpoints.mobileUrl + "/protocol/trade.html";
        // Credit application papers: privacy authorisation, personal and company letters of authorisation.
        PRIVATE_PROTOCOL_URL = ApiEndpoints.mobileUrl + "/protocol/private.html";
        LETTER_PERSONAL_URL = ApiEndpoints.mobileUrl + "/protocol/letterPersonal.html";
        LETTER_COMP_URL = ApiEndpoints.mobileUrl + "/protocol/letterCompany.html";
        // Help pages.
        AUTHEN_PERMISSION_URL = ApiEndpoints.mobileUrl + "/help/authenPermission.html";
        LOGISTIC_HELP_URL = ApiEndpoints.mobileUrl + "/help/logistic.html";
        ORDINARY_ORDER_URL = ApiEndpoints.mobileUrl + "/help/ordinaryOrder.html";
        QUICKLY_ORDER_URL = ApiEndpoints.mobileUrl + "/help/quicklyOrder.html";
        // Exchange rates and today's prices at Erlianhaote.
        RATE_LIST_URL = ApiEndpoints.mobileUrl + "/rate/list.html";
        ERLIANHAOTE_URL = ApiEndpoints.mobileUrl + "/price/erlianhaote.html";
        // A merchant's businesses; the merchant's user id is appended.
        MERCHANT_BUSINESS_URL = ApiEndpoints.mobileUrl + "/merchant/business.html?userId=";
        // A shop page; the shop number is appended as the last path segment.
        WOOD_GOODS_URL = ApiEndpoints.mobileUrl + "/shop/wgoods/";
    }
}
