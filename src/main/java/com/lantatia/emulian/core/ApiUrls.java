package com.lantatia.emulian.core;

/**
 * Endpoint paths under the names the HttpUtil-style api classes use; each is the ApiEndpoints path that means
 * the same.
 */
public class ApiUrls {
    public static String SEND_VERIFY_CODE = ApiEndpoints.sendSmsService;
    public static String SEND_SMS = ApiEndpoints.sendSmsService;
    public static String REGISTER = ApiEndpoints.addAuthService;
    public static String LOGIN_MOBILE = ApiEndpoints.localAuthService;
    public static String LOGIN_SMS = ApiEndpoints.smsAuthService;
    public static String LOGIN_THIRD_PARTY = ApiEndpoints.remoteAuthService;
    public static String BIND_ACCOUNT = ApiEndpoints.bindAuthService;
    public static String UPDATE_PASSWORD = ApiEndpoints.updpasswdAuthService;
    public static String AUTH_UPDATE = ApiEndpoints.updAuthService;
    public static String DOORGOD_AUTH = ApiEndpoints.doorgodAuthService;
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
    public static String MESSAGE = ApiEndpoints.oneMessageService;
    public static String MESSAGE_COUNT = ApiEndpoints.oneMessagecountService;
    public static String MESSAGE_COUNT_LIST = ApiEndpoints.lstMessagecountService;
    public static String MESSAGE_DETAIL = ApiEndpoints.oneChatService;
    public static String MESSAGE_UNREAD_COUNT = ApiEndpoints.oneMessagecountService;
    public static String MLPARK_INFO = ApiEndpoints.oneMlparkService;
    public static String REDPOINT_LIST = ApiEndpoints.lstRedpointService;
    public static String UPDATE_REDPOINT = ApiEndpoints.updRedpointService;
    public static String UPLOAD_PICS = ApiEndpoints.addUploadService;
    public static String UPLOAD_FILE = ApiEndpoints.naddUploadService;
}
