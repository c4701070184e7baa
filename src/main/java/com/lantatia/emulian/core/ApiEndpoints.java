/*
 * Holds public static String fields with relative service paths, host-only bases, full URLs and
 * URL fragments that make up request addresses, followed by a block of alias fields that give
 * other names to values from the first block. Most paths take the shape verb, slash, resource,
 * then ".service", with no leading slash, while the V3.3 paths and a few short paths begin with
 * "/". Every field is non-final and is set by a static initializer. Those initializers run once,
 * top to bottom, when the class is first initialized, and the alias block depends on that order.
 * There are no methods, so the only shared state is these fields, which any class can read or
 * reassign.
 */
package com.lantatia.emulian.core;

/**
 * All members are static and no constructor is declared, so Java supplies a public no-argument
 * one. An instance would add nothing, because every value lives on the class.
 */
public class ApiEndpoints {

    /**
     * The field name is usually the path's verb and resource run together, as add plus startuplog
     * gives addStartuplogService. Several later fields depart from that pattern, so the literal,
     * not the name, is the path that gets used.
     */
    public static String addStartuplogService = "add/startuplog.service";
    public static String appkeyAuthService = "appkey/auth.service";
    public static String orefundOrderService = "orefund/order.service";
    public static String lstWcategoryService = "lst/wcategory.service";
    public static String wpmylstWpurchaseService = "wpmylst/wpurchase.service";
    public static String lstBackgroundService = "lst/background.service";
    public static String localAuthService = "local/auth.service";
    public static String reasonlstWorderService = "reasonlst/worder.service";
    public static String lstWproducingareaService = "lst/wproducingarea.service";
    public static String lstWpurchaseService = "lst/wpurchase.service";
    public static String gainMerchantService = "gain/merchant.service";
    public static String remoteAuthService = "remote/auth.service";
    public static String confirmrefundAsorderService = "confirmrefund/asorder.service";
    public static String oneWconditionsService = "one/wconditions.service";
    public static String wpdetailWpurchaseService = "wpdetail/wpurchase.service";
    public static String oneMerchantService = "one/merchant.service";
    public static String doorgodAuthService = "doorgod/auth.service";
    public static String refuserefundAsorderService = "refuserefund/asorder.service";
    public static String lstWunitService = "lst/wunit.service";
    public static String oneWpurchaseService = "one/wpurchase.service";
    public static String updMerchantService = "upd/merchant.service";
    public static String addAuthService = "add/auth.service";
    public static String updAsorderService = "upd/asorder.service";
    /**
     * mylstWgoodsAltService holds the same literal. Java interns equal string literals, so both
     * fields start out pointing at one String object and compare equal under both equals and ==,
     * until either is reassigned.
     */
    public static String mylstWgoodsService = "mylst/wgoods.service";
    public static String updWpurchaseService = "upd/wpurchase.service";
    public static String bgpicsMerchantService = "bgpics/merchant.service";
    public static String bindAuthService = "bind/auth.service";
    public static String delAsorderService = "del/asorder.service";
    public static String userlstWgoodsService = "userlst/wgoods.service";
    public static String addWpurchaseService = "add/wpurchase.service";
    public static String urecommendWgoodsService = "urecommend/wgoods.service";
    public static String sendSmsService = "send/sms.service";
    public static String oneAsorderService = "one/asorder.service";
    public static String lstWgoodsService = "lst/wgoods.service";
    public static String untreatednumWpsupplyService = "untreatednum/wpsupply.service";
    /**
     * Duplicates mylstWgoodsService. Each field named with Alt or Alt2 holds exactly the text of
     * the field with its base name, and httpPrefixAlt does the same for httpPrefix, so a lookup
     * keyed on the path text cannot tell such pairs apart.
     */
    public static String mylstWgoodsAltService = "mylst/wgoods.service";
    public static String oneImgverificationService = "one/imgverification.service";
    public static String addWorderService = "add/worder.service";
    public static String whotgWgoodsService = "whotg/wgoods.service";
    public static String lstWpconditionsService = "lst/wpconditions.service";
    /**
     * Three fields hold this path: this one, updWgoodsAltService and updWgoodsAlt2Service.
     * editWgoodsService and updWgoodsStatusService near the end copy the latter two, so five names
     * lead to one path.
     */
    public static String updWgoodsService = "upd/wgoods.service";
    public static String updpasswdAuthService = "updpasswd/auth.service";
    public static String delWorderService = "del/worder.service";
    public static String wnewestWgoodsService = "wnewest/wgoods.service";
    public static String delWpurchaseService = "del/wpurchase.service";
    public static String urecommendWgoodsAltService = "urecommend/wgoods.service";
    public static String smsAuthService = "sms/auth.service";
    public static String lstSearchService = "lst/search.service";
    public static String wnearbyWgoodsService = "wnearby/wgoods.service";
    public static String addWpaorderService = "add/wpaorder.service";
    public static String detailMerchantService = "detail/merchant.service";
    public static String updAuthService = "upd/auth.service";
    public static String suggestSearchService = "suggest/search.service";
    public static String wrecommendWgoodsService = "wrecommend/wgoods.service";
    public static String wpausernumWpaorderService = "wpausernum/wpaorder.service";
    public static String statisticsMerchantService = "statistics/merchant.service";
    public static String addValidateService = "add/validate.service";
    public static String hotqSearchService = "hotq/search.service";
    public static String wsupplyWgoodsService = "wsupply/wgoods.service";
    public static String lstWpaorderService = "lst/wpaorder.service";
    public static String lstInfoIndexService = "lst/infoIndex.service";
    public static String lstValidateService = "lst/validate.service";
    public static String lstStatisticsService = "lst/statistics.service";
    public static String wdetailWgoodsService = "wdetail/wgoods.service";
    public static String lstServicestationService = "lst/servicestation.service";
    public static String lstInfoCategoryService = "lst/infoCategory.service";
    public static String oneValidateService = "one/validate.service";
    public static String numfFocusService = "numf/focus.service";
    public static String oneWgoodsService = "one/wgoods.service";
    public static String addCreditaccountService = "add/creditaccount.service";
    public static String lstNodeService = "lst/node.service";
    public static String cancelValidateService = "cancel/validate.service";
    public static String lstFocusService = "lst/focus.service";
    public static String updWgoodsAltService = "upd/wgoods.service";
    public static String ccheckCreditinfoService = "ccheck/creditinfo.service";
    public static String oneInfoDetailService = "one/infoDetail.service";
    public static String oneCompanyService = "one/company.service";
    public static String addFocusService = "add/focus.service";
    public static String delWgoodsService = "del/wgoods.service";
    public static String reUploadimageCreditaccountService = "reUploadimage/creditaccount.service";
    public static String lstInfoRecommendWordsService = "lst/infoRecommendWords.service";
    public static String addUploadService = "add/upload.service";
    public static String delFocusService = "del/focus.service";
    public static String addWgoodsService = "add/wgoods.service";
    public static String addLorderService = "add/lorder.service";
    public static String lstInfoSearchService = "lst/infoSearch.service";
    /**
     * Differs from addUploadService only by the leading "n" of the verb. ALBUM_UPLOAD and
     * uploadMarkService both copy addUploadService, so neither alias reaches this path.
     */
    public static String naddUploadService = "nadd/upload.service";
    public static String oneFocusService = "one/focus.service";
    public static String onePurchaseService = "one/purchase.service";
    public static String oneCreditaccountService = "one/creditaccount.service";
    public static String delInfoDetailService = "del/infoDetail.service";
    public static String lstCategoryService = "lst/category.service";
    public static String addChargeService = "add/charge.service";
    public static String lstWconditionsService = "lst/wconditions.service";
    public static String addLrepaymentService = "add/lrepayment.service";
    public static String addInfoDetailService = "add/infoDetail.service";
    public static String hotcCategoryService = "hotc/category.service";
    public static String oneChargeService = "one/charge.service";
    public static String updWsubscribeService = "upd/wsubscribe.service";
    public static String prequeryLrepaymentService = "prequery/lrepayment.service";
    public static String updInfoDetailService = "upd/infoDetail.service";
    public static String lstProductService = "lst/product.service";
    public static String lstMessageService = "lst/message.service";
    public static String depositelstWorderService = "depositelst/worder.service";
    public static String oneLorderService = "one/lorder.service";
    public static String lstTriefilterService = "lst/triefilter.service";
    public static String oneProductService = "one/product.service";
    public static String lstInfoMessageService = "lst/infoMessage.service";
    /**
     * Shares the "wsupply" verb with wsupplyWgoodsService but names a different resource, so the
     * two paths are distinct even though their field names start alike.
     */
    public static String wsupplyWsupplyService = "wsupply/wsupply.service";
    public static String lstLorderService = "lst/lorder.service";
    public static String oneInfoCountPublishService = "one/infoCountPublish.service";
    public static String lstPurchaseService = "lst/purchase.service";
    public static String oneInfoMessageCountService = "one/infoMessageCount.service";
    public static String updWgoodsAlt2Service = "upd/wgoods.service";
    /**
     * Distinct from lstAreasService because its verb is "codelst". AREA_LIST copies
     * lstAreasService, not this field.
     */
    public static String codelstAreasService = "codelst/areas.service";
    public static String oneInfoLikeService = "one/infoLike.service";
    public static String lstSupplyService = "lst/supply.service";
    public static String lstInfoMessageDetailService = "lst/infoMessageDetail.service";
    public static String chomeCategoryService = "chome/category.service";
    public static String updPushService = "upd/push.service";
    public static String addInfoCollectionService = "add/infoCollection.service";
    public static String lstPricesService = "lst/prices.service";
    public static String oneInfoMessageDetailService = "one/infoMessageDetail.service";
    public static String lstWorderService = "lst/worder.service";
    public static String lstCouponService = "lst/coupon.service";
    public static String updInfoCollectionService = "upd/infoCollection.service";
    public static String addSupplyService = "add/supply.service";
    public static String lstContactService = "lst/contact.service";
    public static String cancelWorderService = "cancel/worder.service";
    public static String updCouponService = "upd/coupon.service";
    public static String lstInfoCollectionService = "lst/infoCollection.service";
    /**
     * This base, restsBaseUrl and devRestsBaseUrl hold scheme and host with no trailing slash. A
     * relative path from this class therefore needs a "/" before it, while a V3.3 path, which
     * starts with "/", joins on directly.
     */
    public static String mirrorRestsBaseUrl = "https://rests.mirror.marketplace.example";
    public static String addPurchaseService = "add/purchase.service";
    public static String lstChatService = "lst/chat.service";
    public static String addAsorderService = "add/asorder.service";
    public static String lstWonsaleService = "lst/wonsale.service";
    public static String addInfoPhoneService = "add/infoPhone.service";
    public static String restsBaseUrl = "https://rests.marketplace.example";
    public static String whotgWgoodsAltService = "whotg/wgoods.service";
    public static String oneChatService = "one/chat.service";
    public static String delAsorderAltService = "del/asorder.service";
    public static String addWrequirmentService = "add/wrequirment.service";
    public static String addInfoLeaveMessageService = "add/infoLeaveMessage.service";
    public static String devRestsBaseUrl = "https://rests.dev.marketplace.example";
    public static String nearbySupplyService = "nearby/supply.service";
    public static String updChatService = "upd/chat.service";
    public static String oneWorderService = "one/worder.service";
    public static String searchStationcodeService = "search/stationcode.service";
    public static String oneInfoAnalysisService = "one/infoAnalysis.service";
    /**
     * Includes the "//", so appending a bare host string gives a complete scheme and host.
     * httpPrefixAlt holds the same text.
     */
    public static String httpPrefix = "http://";
    public static String homePricesService = "home/prices.service";
    public static String addPofferService = "add/poffer.service";
    public static String stockupWorderService = "stockup/worder.service";
    /**
     * The V3.3 paths begin with "/" and carry a version segment. Appending one to a base that
     * already ends in "/" would put "//" in the joined address, while a host-only base takes it
     * directly.
     */
    public static String v33TrkOrderAddPath = "/V3.3/web/trkOrder/add.service";
    public static String oneInfoModelAnalysisService = "one/infoModelAnalysis.service";
    public static String httpPrefixAlt = "http://";
    public static String lstOrdertypeService = "lst/ordertype.service";
    public static String lstPofferService = "lst/poffer.service";
    public static String allpaysendpackWorderService = "allpaysendpack/worder.service";
    public static String v33TrkOrderOnePath = "/V3.3/web/trkOrder/one.service";
    public static String addInfoReadLogService = "add/infoReadLog.service";
    /**
     * A full URL with its own path and no trailing slash, unlike the host-only bases, which hold
     * only scheme and host.
     */
    public static String payDevBusinessServiceUrl = "https://dev.pay-gateway.example/business/service";
    public static String lstNewsService = "lst/news.service";
    public static String oneAccountService = "one/account.service";
    public static String sendpackWorderService = "sendpack/worder.service";
    public static String v33TrkOrderLstPath = "/V3.3/web/trkOrder/lst.service";
    public static String lstInfoRecommendLocationService = "lst/infoRecommendLocation.service";
    /**
     * ljldataServiceV2Url near the end copies this value once at load. Assigning a new URL here at
     * run time leaves that alias with the old value, and code reading the two names would then get
     * different URLs.
     */
    public static String dataServiceV2Url = "https://www.data-service.example/service/v2";
    public static String oneNewsService = "one/news.service";
    public static String addChargeAltService = "add/charge.service";
    public static String confirmWorderService = "confirm/worder.service";
    public static String v33TrkOrderDelPath = "/V3.3/web/trkOrder/del.service";
    public static String lstInfoRecommendService = "lst/infoRecommend.service";
    /**
     * The gateway bases end with "/", so a relative path such as lstAddressService goes straight
     * after them with no extra separator. webGatewayUrl has the same ending.
     */
    public static String mirrorWebGatewayUrl = "https://rest.mirror.marketplace.example/web/g/";
    public static String lstAddressService = "lst/address.service";
    public static String oneChargeAltService = "one/charge.service";
    public static String oneWsnapshotService = "one/wsnapshot.service";
    public static String v33TrkOrderTopPath = "/V3.3/web/trkOrder/top.service";
    public static String lstMapAreaService = "lst/mapArea.service";
    public static String webGatewayUrl = "https://rest.marketplace.example/web/g/";
    public static String oneAddressService = "one/address.service";
    public static String lstChargeService = "lst/charge.service";
    /**
     * ORDER_LIST copies this path, and lstnumWorderAltService holds the same text.
     */
    public static String lstnumWorderService = "lstnum/worder.service";
    public static String v33TrkOrderCancelTopPath = "/V3.3/web/trkOrder/cancelTop.service";
    public static String lstMapMerchantTitleService = "lst/mapMerchantTitle.service";
    public static String mirrorMobileUrl = "https://m.mirror.mobile-portal.example";
    public static String addAddressService = "add/address.service";
    public static String lstLedgerService = "lst/ledger.service";
    public static String confirmWorderAltService = "confirm/worder.service";
    /**
     * The trkMethod paths sit beside the trkOrder ones under the same V3.3 web prefix.
     * TRANSPORT_DEFAULT_LIST and TRANSPORT_METHOD copy the list and one trkMethod values.
     */
    public static String v33TrkMethodLstPath = "/V3.3/web/trkMethod/lst.service";
    public static String oneMapCategoryService = "one/mapCategory.service";
    public static String mobileUrl = "https://m.mobile-portal.example";
    /**
     * The parcel-tracking service's host (OrderDeliveryActivity's page), with no trailing slash like mobileUrl.
     */
    public static String expressQueryUrl = "http://wap.kuaidi100.com";
    public static String delAddressService = "del/address.service";
    public static String cashAccountService = "cash/account.service";
    public static String lstWorderwgoodsService = "lst/worderwgoods.service";
    public static String v33TrkMethodOnePath = "/V3.3/web/trkMethod/one.service";
    public static String lstMapMerchantService = "lst/mapMerchant.service";
    /**
     * BANNER_LIST copies this path and lstAdsAltService matches it. lstAdsenseService is a
     * separate path, because "lst/ads.service" is not a substring of "lst/adsense.service".
     */
    public static String lstAdsService = "lst/ads.service";
    public static String lstAreasService = "lst/areas.service";
    public static String updpaywdAccountService = "updpaywd/account.service";
    public static String updWorderwgoodsService = "upd/worderwgoods.service";
    public static String v33PorderAddPath = "/V3.3/web/porder/add.service";
    public static String oneMapMerchantDetailService = "one/mapMerchantDetail.service";
    public static String oneAdsService = "one/ads.service";
    public static String updAddressService = "upd/address.service";
    public static String issetpaywdAccountService = "issetpaywd/account.service";
    public static String updWorderService = "upd/worder.service";
    public static String lstCurrencyService = "lst/currency.service";
    public static String oneMapMerchantService = "one/mapMerchant.service";
    public static String lstAreaService = "lst/area.service";
    public static String setdefaultAddressService = "setdefault/address.service";
    public static String lstBankcardService = "lst/bankcard.service";
    /**
     * The path text and the field name differ. ljlappinfoLjlpayService near the end copies this
     * value, and payinfoLjlpayService does the same for payinfoPayService.
     */
    public static String appinfoPayService = "ljlappinfo/ljlpay.service";
    public static String lstMlzxproductService = "lst/mlzxproduct.service";
    public static String addMapMerchantDetailService = "add/mapMerchantDetail.service";
    public static String hotAreaService = "hot/area.service";
    public static String lstCartService = "lst/cart.service";
    public static String addBankcardService = "add/bankcard.service";
    /**
     * The short paths here (accountPath, applyPath, ordercancelPath, enterprisequeryPath and
     * registerqueryPath) begin with "/" and have no ".service" suffix, so they join to a base like
     * the V3.3 paths, not like the relative ones.
     */
    public static String accountPath = "/account";
    public static String oneMlparkService = "one/mlpark.service";
    public static String updMapMerchantDetailService = "upd/mapMerchantDetail.service";
    public static String lstNoticeService = "lst/notice.service";
    public static String addCartService = "add/cart.service";
    public static String confirmcardBankcardService = "confirmcard/bankcard.service";
    public static String applyPath = "/apply";
    public static String oneCartService = "one/cart.service";
    public static String oneMapMerchantClaimService = "one/mapMerchantClaim.service";
    public static String oneAppUpdateService = "one/appUpdate.service";
    public static String delCartService = "del/cart.service";
    public static String delBankcardService = "del/bankcard.service";
    public static String ordercancelPath = "/ordercancel";
    public static String delCartwgoodsService = "del/cartwgoods.service";
    public static String lstMapMerchantPublishService = "lst/mapMerchantPublish.service";
    public static String lstRedpointService = "lst/redpoint.service";
    public static String addOrderService = "add/order.service";
    public static String banklstBankcardService = "banklst/bankcard.service";
    public static String enterprisequeryPath = "/enterprisequery";
    public static String addCartwgoodsService = "add/cartwgoods.service";
    public static String oneUserMerchantStatusService = "one/userMerchantStatus.service";
    public static String updRedpointService = "upd/redpoint.service";
    public static String lstOrderService = "lst/order.service";
    public static String addPorderService = "add/porder.service";
    public static String registerqueryPath = "/registerquery";
    public static String updCartwgoodsService = "upd/cartwgoods.service";
    public static String updInfoCategoryService = "upd/infoCategory.service";
    public static String lstForexrateService = "lst/forexrate.service";
    public static String oneOrderService = "one/order.service";
    public static String paybalancePorderService = "paybalance/porder.service";
    /**
     * Ends with an open "poid" query parameter, so whatever text is appended becomes that
     * parameter's value; appending the id 42, for example, ends the address in "?poid=42".
     */
    public static String paySuccessPageUrl = "http://wap.marketplace.example/paySuccess.html?poid=";
    public static String preordersCartwgoodsService = "preorders/cartwgoods.service";
    public static String addInfoMessageDetailService = "add/infoMessageDetail.service";
    public static String lstHelpService = "lst/help.service";
    /**
     * The path verb is "ooffer", with the same leading "o" that the opayment, ostockup, osend,
     * ocomment and ocancel order paths carry, while the field name starts with "offer".
     */
    public static String offerOrderService = "ooffer/order.service";
    public static String paybankcardPorderService = "paybankcard/porder.service";
    public static String payinfoPayService = "payinfo/ljlpay.service";
    public static String fastaddWorderService = "fastadd/worder.service";
    public static String lstMapAreaAltService = "lst/mapArea.service";
    public static String oneLogbackService = "one/logback.service";
    public static String opaymentOrderService = "opayment/order.service";
    public static String onePorderService = "one/porder.service";
    public static String lstHomebtnService = "lst/homebtn.service";
    public static String dealtypeWorderService = "dealtype/worder.service";
    public static String lstMapHotKeyService = "lst/mapHotKey.service";
    public static String oneMessagecountService = "one/messagecount.service";
    public static String ostockupOrderService = "ostockup/order.service";
    public static String payofflinePorderService = "payoffline/porder.service";
    public static String lstAdsAltService = "lst/ads.service";
    public static String shippingtypeWorderService = "shippingtype/worder.service";
    public static String lstMapMerchantAltService = "lst/mapMerchant.service";
    public static String addNoticelogService = "add/noticelog.service";
    public static String osendOrderService = "osend/order.service";
    public static String onePaycertService = "one/paycert.service";
    public static String lstButtonService = "lst/button.service";
    public static String lstnumWorderAltService = "lstnum/worder.service";
    public static String lstMapDataCollectionService = "lst/mapDataCollection.service";
    public static String oneMessageService = "one/message.service";
    public static String ocommentOrderService = "ocomment/order.service";
    public static String lstCompybankcardService = "lst/compybankcard.service";
    public static String updButtonService = "upd/button.service";
    public static String incartWgoodsService = "incart/wgoods.service";
    public static String lstInfoIndexAltService = "lst/infoIndex.service";
    public static String lstMessagecountService = "lst/messagecount.service";
    public static String ocancelOrderService = "ocancel/order.service";
    public static String lstWportService = "lst/wport.service";
    public static String wpnewestWpurchaseService = "wpnewest/wpurchase.service";
    public static String lstAdsenseService = "lst/adsense.service";

    /**
     * Names the api classes and list screens use, each set to the path above that does the same job (a new
     * path only where none does). They copy the value when the class loads.
     */
    public static String ADDRESS_ADD = addAddressService;
    public static String ADDRESS_DELETE = delAddressService;
    public static String ADDRESS_LIST = lstAddressService;
    public static String ADDRESS_DETAIL = oneAddressService;
    public static String ADDRESS_SET_DEFAULT = setdefaultAddressService;
    public static String ADDRESS_UPDATE = updAddressService;
    /**
     * Copies lstAreasService (plural "areas"). lstAreaService and codelstAreasService are separate
     * paths.
     */
    public static String AREA_LIST = lstAreasService;
    public static String AFTER_SALE = addAsorderService;
    public static String AFTER_SALE_APPLY = updAsorderService;
    /**
     * Each after-sale alias holds exactly the path of the field it reads: SUBMIT gets the
     * refuserefund path, ROLE the confirmrefund path and APPLY the upd path. The alias name has no
     * bearing on the value.
     */
    public static String AFTER_SALE_SUBMIT = refuserefundAsorderService;
    public static String AFTER_SALE_ROLE = confirmrefundAsorderService;
    /**
     * AFTER_SALE_DETAIL and AFTER_SALE_CANCEL read two different fields that both hold
     * "del/asorder.service", so they resolve to the same path.
     */
    public static String AFTER_SALE_DETAIL = delAsorderService;
    public static String AFTER_SALE_CANCEL = delAsorderAltService;
    public static String AFTER_SALE_REASONS = reasonlstWorderService;
    public static String ORDER_LIST = lstnumWorderService;
    /**
     * ORDER_DETAIL and ORDER_PAYMENT both read onePaycertService, so the two names give the same
     * path.
     */
    public static String ORDER_DETAIL = onePaycertService;
    public static String ORDER_PAYMENT = onePaycertService;
    public static String ORDER_ASSIGN = oneWorderService;
    public static String ORDER_ROLE_SUBMIT = cancelWorderService;
    public static String ORDER_AFTER_SALES = delWorderService;
    public static String ORDER_STATUS = confirmWorderService;
    public static String ORDER_LOGISTICS = sendpackWorderService;
    /**
     * ORDER_CLOSE holds the worderwgoods list path and GOODS_PRICE_UPDATE the worderwgoods update
     * path: the same resource with different verbs.
     */
    public static String ORDER_CLOSE = lstWorderwgoodsService;
    public static String GOODS_PRICE_UPDATE = updWorderwgoodsService;
    public static String ORDER_AMOUNT_UPDATE = updWorderService;
    public static String WALLET_BALANCE = oneAccountService;
    /**
     * PAY_SUBMIT and ORDER_PAY_SUBMIT both name the porder add path. PAY_SUBMIT is the relative
     * form, while ORDER_PAY_SUBMIT is the V3.3 form with a leading "/", so they join to different
     * kinds of base.
     */
    public static String PAY_SUBMIT = addPorderService;
    public static String ORDER_PAY_SUBMIT = v33PorderAddPath;
    public static String BANKCARD_BIND = addBankcardService;
    public static String BANKCARD_SMS_VERIFY = confirmcardBankcardService;
    public static String BANKCARD_UNBIND = delBankcardService;
    public static String BANKCARD_LIST = lstBankcardService;
    public static String DEBIT_BANK_LIST = banklstBankcardService;
    public static String RECHARGE = addChargeService;
    public static String RECHARGE_STATUS = oneChargeService;
    public static String BILL_RECORDS = lstChargeService;
    public static String TRANSACTIONS = lstLedgerService;
    public static String PAYWORD_RESET = updpaywdAccountService;
    public static String WITHDRAW = cashAccountService;
    public static String PAY_SETTINGS = issetpaywdAccountService;
    /**
     * These three read the paybalance, paybankcard and payoffline porder paths in that order,
     * which are the same resource with different verbs.
     */
    public static String PAYWORD_VERIFY = paybalancePorderService;
    public static String PAYMENT_SMS_VERIFY = paybankcardPorderService;
    public static String THUMBS_UPLOAD = payofflinePorderService;
    public static String PAYMENT_ORDER = onePorderService;
    /**
     * APP_WGOODS holds the statistics list path and WGOODS_CATEGORY the compybankcard list path.
     * The values, not the names, decide the endpoint.
     */
    public static String APP_WGOODS = lstStatisticsService;
    public static String WGOODS_CATEGORY = lstCompybankcardService;
    public static String BANNER_LIST = lstAdsService;
    public static String BANNER_ITEMS = oneAdsService;
    public static String NEWS_LIST = lstNewsService;
    public static String BO_COLLECT_LIST = lstInfoCollectionService;
    public static String MY_COLLECT_LIST = lstFocusService;
    public static String SHOP_USER_INFO = gainMerchantService;
    public static String SHOP_INFO = oneMerchantService;
    public static String SAVE_SHOP_INFO = updMerchantService;
    public static String SHOP_CONTACT_CARD = detailMerchantService;
    public static String SHOP_BASICS = bgpicsMerchantService;
    public static String SHARE_SHOP = statisticsMerchantService;
    /**
     * GOODS_RECOMMEND and GOODS_LIST read two fields with the same literal, so they give one path.
     */
    public static String GOODS_RECOMMEND = urecommendWgoodsService;
    public static String GOODS_LIST = urecommendWgoodsAltService;
    /**
     * USER_ALBUM_PAGE, USER_ALBUM_PREVIEW and lstUserWgoodsService further down all copy
     * lstWonsaleService.
     */
    public static String USER_ALBUM_PAGE = lstWonsaleService;
    public static String USER_ALBUM_PREVIEW = lstWonsaleService;
    public static String ALBUM_UPLOAD = addUploadService;
    /**
     * The map aliases here copy the lst map paths. MAP_MARK_COUNT reads lstMapAreaAltService,
     * whose text matches lstMapAreaService.
     */
    public static String MAP_CONFIG = lstMapHotKeyService;
    public static String NEARBY_MERCHANTS = lstMapMerchantService;
    public static String CORPORATE_SEARCH = lstMapMerchantTitleService;
    public static String SEARCH_HISTORY = lstMapDataCollectionService;
    public static String MAP_MARK_COUNT = lstMapAreaAltService;
    /**
     * Holds the station-code search path read from searchStationcodeService.
     */
    public static String COMMENT_ADD = searchStationcodeService;
    /**
     * TRANSPORT_DEFAULT_LIST and TRANSPORT_METHOD take the trkMethod paths, and the rest of this
     * run, lstOrderLogistics included, takes trkOrder paths; TRANSPORT_QUERY holds the trkOrder
     * add path. Every value in the run begins with "/".
     */
    public static String TRANSPORT_DEFAULT_LIST = v33TrkMethodLstPath;
    public static String TRANSPORT_METHOD = v33TrkMethodOnePath;
    public static String TRANSPORT_QUERY = v33TrkOrderAddPath;
    public static String TRANSPORT_BY_TO_ID = v33TrkOrderOnePath;
    public static String TRANSPORT_SET_TOP = v33TrkOrderTopPath;
    public static String TRANSPORT_CANCEL_TOP = v33TrkOrderCancelTopPath;
    public static String TRANSPORT_DELETE = v33TrkOrderDelPath;
    public static String lstOrderLogistics = v33TrkOrderLstPath;
    /**
     * Deep links are matched by these substrings: a link to the goods or purchase detail page carries one.
     */
    public static String SOURCE_DETAIL_URL = wdetailWgoodsService;
    /**
     * Neither detail path is a substring of the other ("wdetail/wgoods.service" against
     * "wpdetail/wpurchase.service"), so one link cannot match both tests.
     */
    public static String PURCHASE_DETAIL_URL = wpdetailWpurchaseService;
    /**
     * publishWgoodsService copies the goods add path. The next two copy fields that hold the same
     * goods update path, so edit and status change share one path.
     */
    public static String publishWgoodsService = addWgoodsService;
    public static String editWgoodsService = updWgoodsAltService;
    public static String updWgoodsStatusService = updWgoodsAlt2Service;
    /**
     * lstCatWgoodsService reads the wconditions list path rather than a wgoods one. The aliases
     * after it read lstWonsaleService, lstWgoodsService, wnearbyWgoodsService and
     * chomeCategoryService in that order.
     */
    public static String lstCatWgoodsService = lstWconditionsService;
    public static String lstUserWgoodsService = lstWonsaleService;
    public static String allWgoodsService = lstWgoodsService;
    public static String areaWgoodsService = wnearbyWgoodsService;
    public static String catListService = chomeCategoryService;
    /**
     * Its "upd/wpaorder.service" text appears in no field above; the other wpaorder paths use the
     * add, lst and wpausernum verbs.
     */
    public static String updPurchaseOrderService = "upd/wpaorder.service";
    public static String uploadMarkService = addUploadService;
    /**
     * Reads oneMapMerchantService, a path with the "one" verb, though its name starts with "lst".
     * oneUserCertificationService likewise reads oneInfoCountPublishService.
     */
    public static String lstUserFavoriteService = oneMapMerchantService;
    public static String oneUserCertificationService = oneInfoCountPublishService;
    /**
     * These two copy the pay paths whose field names differ from their text, and
     * ljldataServiceV2Url copies dataServiceV2Url. All three keep the value copied at load even if
     * the source is later reassigned.
     */
    public static String ljlappinfoLjlpayService = appinfoPayService;
    public static String payinfoLjlpayService = payinfoPayService;
    public static String ljldataServiceV2Url = dataServiceV2Url;
    /**
     * These three are fresh literals, not copies, and their text appears nowhere above. The
     * "fastinfo" verb differs from fastaddWorderService's, and oneNoticeService pairs the "one"
     * verb with the notice resource that lstNoticeService lists.
     */
    public static String oneAuthService = "one/auth.service";
    public static String oneNoticeService = "one/notice.service";
    public static String fastinfoWorderService = "fastinfo/worder.service";
}
