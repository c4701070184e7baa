/*
 * Maps the request names used by the api classes onto ApiEndpoints paths, so several names can
 * point at one path. Each field copies its ApiEndpoints value once, when this class is
 * initialized. Because the fields are not final, callers may reassign them, and a later change on
 * either side is not seen by the other.
 */
package com.lantatia.emulian.core;

/**
 * Endpoint paths under the names the HttpUtil-style api classes use; each is the ApiEndpoints path that means
 * the same.
 */
public class ApiUrls {
    /**
     * SEND_VERIFY_CODE and SEND_SMS are the same path, so either name sends the same request.
     */
    public static String SEND_VERIFY_CODE = ApiEndpoints.sendSmsService;
    public static String SEND_SMS = ApiEndpoints.sendSmsService;
    /**
     * Account paths, from registration through login, binding and password update, all under auth
     * services.
     */
    public static String REGISTER = ApiEndpoints.addAuthService;
    public static String LOGIN_MOBILE = ApiEndpoints.localAuthService;
    public static String LOGIN_SMS = ApiEndpoints.smsAuthService;
    public static String LOGIN_THIRD_PARTY = ApiEndpoints.remoteAuthService;
    public static String BIND_ACCOUNT = ApiEndpoints.bindAuthService;
    public static String UPDATE_PASSWORD = ApiEndpoints.updpasswdAuthService;
    public static String AUTH_UPDATE = ApiEndpoints.updAuthService;
    public static String DOORGOD_AUTH = ApiEndpoints.doorgodAuthService;
    /**
     * Validation paths: submit, list, single record and cancel.
     */
    public static String SUBMIT_AUTH = ApiEndpoints.addValidateService;
    public static String VALIDATE_LIST = ApiEndpoints.lstValidateService;
    public static String VALIDATE_INFO = ApiEndpoints.oneValidateService;
    public static String CANCEL_VALIDATE = ApiEndpoints.cancelValidateService;
    public static String COMPANY_INFO = ApiEndpoints.oneCompanyService;
    public static String ANNOUNCE_DETAIL = ApiEndpoints.oneNewsService;
    public static String STARTUP_REPORT = ApiEndpoints.addStartuplogService;
    public static String CHECK_VERSION = ApiEndpoints.oneAppUpdateService;
    public static String FOREX_RATES = ApiEndpoints.lstForexrateService;
    public static String CURRENCY_LIST = ApiEndpoints.lstCurrencyService;
    public static String LOGBACK_INFO = ApiEndpoints.oneLogbackService;
    /**
     * Message paths; the count and unread-count paths are separate from the message list paths
     * further down.
     */
    public static String MESSAGE = ApiEndpoints.oneMessageService;
    public static String MESSAGE_COUNT = ApiEndpoints.oneMessagecountService;
    public static String MESSAGE_COUNT_LIST = ApiEndpoints.lstMessagecountService;
    public static String MESSAGE_DETAIL = ApiEndpoints.oneInfoMessageDetailService;
    public static String MESSAGE_UNREAD_COUNT = ApiEndpoints.oneInfoMessageCountService;
    public static String MLPARK_INFO = ApiEndpoints.oneMlparkService;
    public static String REDPOINT_LIST = ApiEndpoints.lstRedpointService;
    public static String UPDATE_REDPOINT = ApiEndpoints.updRedpointService;
    /**
     * UPLOAD_PICS and UPLOAD_FILE use different services, so keep them apart when changing either
     * one.
     */
    public static String UPLOAD_PICS = ApiEndpoints.addUploadService;
    public static String UPLOAD_FILE = ApiEndpoints.naddUploadService;
    /**
     * Both order list names resolve to the same path, so the path alone does not tell the two
     * lists apart.
     */
    public static String AFTER_SALES_ORDER_LIST = ApiEndpoints.lstWorderService;
    public static String NEW_ORDER_LIST = ApiEndpoints.lstWorderService;
    /**
     * LOAD_PACK and LOAD_PACK_BY_PAY_TYPE_ONE point at different paths.
     */
    public static String LOAD_PACK = ApiEndpoints.stockupWorderService;
    public static String LOAD_PACK_BY_PAY_TYPE_ONE = ApiEndpoints.allpaysendpackWorderService;
    public static String BO_COLLECT_LIST = ApiEndpoints.lstInfoCollectionService;
    /**
     * Three names share the focus list path; reassigning one field here leaves the other two
     * unchanged.
     */
    public static String COLLECT_LIST = ApiEndpoints.lstFocusService;
    public static String FOCUS_LIST = ApiEndpoints.lstFocusService;
    public static String FOCUS_COMPANY_URL = ApiEndpoints.lstFocusService;
    /**
     * MY_SOURCE_LIST and MY_PURCHASE_LIST use paths separate from the market lists.
     */
    public static String SEARCH = ApiEndpoints.lstSearchService;
    public static String GOODS_LIST = ApiEndpoints.lstProductService;
    public static String INFO_LIST = ApiEndpoints.lstInfoIndexAltService;
    public static String MY_SOURCE_LIST = ApiEndpoints.mylstWgoodsService;
    public static String MY_PURCHASE_LIST = ApiEndpoints.wpmylstWpurchaseService;
    public static String MARKET_PURCHASE_LIST = ApiEndpoints.lstWpurchaseService;
    public static String PURCHASE_GOODS_LIST = ApiEndpoints.wsupplyWgoodsService;
    public static String PURCHASE_RECOMMEND_LIST = ApiEndpoints.wrecommendWgoodsService;
    /**
     * News, notice, message, leave-message and chat list paths; each name maps to its own service.
     */
    public static String NEWS_LIST = ApiEndpoints.lstNewsService;
    public static String NOTICE_LIST_URL = ApiEndpoints.lstNoticeService;
    public static String USER_MESSAGE_LIST_URL = ApiEndpoints.lstMessageService;
    public static String LEAVE_MESSAGE_LIST_URL = ApiEndpoints.lstInfoMessageService;
    public static String QA_CHAT_LIST = ApiEndpoints.lstChatService;
}
