/*
 * Wraps wallet and payment requests as static methods. Each fills RequestParams and hands it to
 * ApiClient with an ApiEndpoints constant. The calls cover balance, order payment, bank card
 * binding and SMS checks, recharge, bill and transaction paging, pay password, withdrawal, payment
 * orders and goods catalogue lookups. The two pay-submit methods compare ptype against
 * TYPE_BANKCARD to decide whether card fields are added. Two private statics supply defaults:
 * defaultPageSize sets the page size for the bill and transaction lists, and defaultBank sets the
 * recharge channel. Only submitOrderPayment uses requestJson; the rest use request.
 */
package com.lantatia.emulian.api;

import android.content.Context;

import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.net.RequestParams;

import java.util.List;

/**
 * 易米支付的相关接口
 */

public class WalletApi {
    /**
     * These are the payment type strings sent as ptype. Within this class only TYPE_BANKCARD is
     * compared; callers pass the others.
     */
    public final static String TYPE_BALANCE = "balance";
    public final static String TYPE_BANKCARD = "bankcard";
    public final static String TYPE_ALIPAY = "alipay";
    public final static String TYPE_WGOODS = "wgoods";
    public final static String TYPE_CREDIT = "credit";
    public final static String TYPE_OFFLINE = "offline";
    public final static String TYPE_ZERO = "zero";//余额(0元实际支付)
    public final static String TYPE_TRK = "trk";

    /**
     * fetchBillRecords and fetchTransactions share this page size, so changing it changes both
     * lists.
     */
    private static int defaultPageSize = 10;

    //默认充值方式
    private static String defaultBank = "alipay";

    public static final String TRK_ORDER_TYPE = "TRK_ORDER";

    /**
     * 获取账户余额
     *
     * @param context
     * @param userId
     * @param callback
     */
    public static void fetchBalance(Context context, int userId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("userId", userId);
        ApiClient.request(context, ApiEndpoints.WALLET_BALANCE, params, callback);
    }

    /**
     * 发起订单支付
     *
     * @param context
     * @param userId
     * @param oid：订单id
     * @param ptype：支付类型，balance 余额，bankcard 选择已绑定的银行卡
     * @param bankcardId：银行卡id
     */
    public static void submitPayment(Context context, int userId, int oid, String ptype, int bankcardId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("userId", userId);
        params.putInt("oid", oid);
        params.putString("ptype", ptype);
        // bankcardId is added only when ptype equals bankcard, so for balance it is ignored. ptype
        // must be non-null, since equals is called on it.
        if (ptype.equals(TYPE_BANKCARD)) {
            params.putInt("bankcardId", bankcardId);
        }
        ApiClient.request(context, ApiEndpoints.PAY_SUBMIT, params, callback);
    }

    /**
     * 发起订单支付
     *
     * @param context
     * @param oid：订单id
     * @param type：获取支付参数的获取道
     * @param ptype：支付类型，balance 余额，bankcard 选择已绑定的银行卡
     * @param bankcardId：银行卡id
     */
    public static void submitOrderPayment(Context context, int oid, String type, String ptype, String pBizType, String pAmount, String mobile, int bankcardId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("oid", oid);
        // The type argument is sent under the key pBiz, and the amount goes as a string.
        params.putString("pBiz", type);
        params.putString("ptype", ptype);
        params.putString("pBizType", pBizType);
        params.putString("pAmount", pAmount);
        // Card payments add both bankcardId and the mobile number. For any other ptype, mobile is
        // dropped even if given, and ptype must be non-null here too.
        if (ptype.equals(TYPE_BANKCARD)) {
            params.putInt("bankcardId", bankcardId);
            params.putString("mobile", mobile);
        }
        // This is the only call in this class sent through requestJson rather than request.
        ApiClient.requestJson(context, ApiEndpoints.ORDER_PAY_SUBMIT, params, callback);
    }

    /**
     * 绑定银行卡
     *
     * @param context
     * @param userId
     * @param bankCode
     * @param bankType
     * @param cardPersonId
     * @param bankMobile：银行预留手机号
     * @param truename：持卡人姓名
     * @param cardNo
     * @param bankBranch：支行名称，可选
     * @param callback
     */
    public static void bindBankCard(Context context, int userId, String bankCode, String bankType, String cardPersonId, String bankMobile, String truename, String cardNo, String bankBranch, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("userId", userId);
        params.putString("bankCode", bankCode);
        params.putString("bankType", bankType);
        params.putString("bankMobile", bankMobile);
        params.putString("truename", truename);
        params.putString("cardNo", cardNo);
        params.putString("cardPersonId", cardPersonId);
        // bankBranch is always put, even though it is optional.
        params.putString("bankBranch", bankBranch);
        ApiClient.request(context, ApiEndpoints.BANKCARD_BIND, params, callback);
    }

    /**
     * 验证短信
     *
     * @param context
     * @param bankcardId
     * @param smsCode
     * @param callback
     */
    public static void verifyBankCardSms(Context context, int bankcardId, String smsCode, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("bankcardId", bankcardId);
        params.putString("smsCode", smsCode);
        ApiClient.request(context, ApiEndpoints.BANKCARD_SMS_VERIFY, params, callback);
    }

    /**
     * 解绑易付通绑定的银行卡
     *
     * @param context
     * @param bankcardId
     * @param callback
     */
    public static void unbindBankCard(Context context, int bankcardId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("bankcardId", bankcardId);
        ApiClient.request(context, ApiEndpoints.BANKCARD_UNBIND, params, callback);
    }

    /**
     * 获取已绑定的易付通银行卡列表
     *
     * @param context
     * @param userId
     * @param callback
     */
    public static void fetchBankCards(Context context, int userId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("userId", userId);
        ApiClient.request(context, ApiEndpoints.BANKCARD_LIST, params, callback);
    }


    /**
     * 易付通发起充值
     *
     * @param context
     * @param username
     * @param amount
     * @param mobile
     * @param callback
     */
    public static void recharge(Context context, String username, int amount, String mobile, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        // recharge, fetchOrderStatus, fetchBillRecords and fetchTransactions all send the same
        // fixed mid value of 2.
        params.putString("mid", "2");
        params.putString("username", username);
        // The channel always comes from defaultBank, which is alipay, so callers cannot choose it.
        params.putString("bank", defaultBank);
        // Amount is left out when it is zero or negative, and mobile is left out when null. For
        // example, recharge(ctx, name, 0, null, cb) sends only mid, username and bank.
        if (amount > 0) {
            params.putInt("amount", amount);
        }
        if (mobile != null) {
            params.putString("mobile", mobile);
        }
        ApiClient.request(context, ApiEndpoints.RECHARGE, params, callback);
    }

    /**
     * 易付通查询充值订单状态
     *
     * @param context
     * @param orderSeqId
     * @param callback
     */

    public static void fetchOrderStatus(Context context, String orderSeqId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("mid", "2");
        params.putString("order_seq_id", orderSeqId);
        ApiClient.request(context, ApiEndpoints.RECHARGE_STATUS, params, callback);
    }

    /**
     * 获取交易记录(易付通和流水混合在一起了)
     *
     * @param context
     * @param username
     * @param page
     * @param callback
     */
    public static void fetchBillRecords(Context context, String username, int page, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("mid", "2");
        params.putString("username", username);
        params.putInt("page", page);
        // The page size is fixed at defaultPageSize (10), so only the page number changes between
        // calls.
        params.putInt("pagesize", defaultPageSize);
        ApiClient.request(context, ApiEndpoints.BILL_RECORDS, params, callback);
    }

    /**
     * 易付通获取账单明细
     *
     * @param context
     * @param username
     * @param page
     * @param callback
     */
    public static void fetchTransactions(Context context, String username, int page, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putString("mid", "2");
        params.putString("username", username);
        params.putInt("page", page);
        // Uses the same paging as fetchBillRecords, against the TRANSACTIONS endpoint.
        params.putInt("pagesize", defaultPageSize);
        ApiClient.request(context, ApiEndpoints.TRANSACTIONS, params, callback);
    }

    /**
     * 重置支付密码
     *
     * @param context
     * @param userId
     * @param resetMobile
     * @param smsCode
     * @param paywd
     * @param callback
     */
    public static void resetPayPassword(Context context, int userId, String resetMobile, String smsCode, String paywd, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("userId", userId);
        // The reset mobile goes under mobile and the new password under newPaywd.
        params.putString("mobile", resetMobile);
        params.putString("smsCode", smsCode);
        params.putString("newPaywd", paywd);
        ApiClient.request(context, ApiEndpoints.PAYWORD_RESET, params, callback);
    }

    /**
     * 易付通提现
     *
     * @param context
     * @param userId
     * @param accountId
     * @param amount
     * @param paywd
     * @param callback
     */
    public static void withdraw(Context context, int userId, int accountId, long amount, String paywd, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("userId", userId);
        // accountId is sent under the key bankcardId. The long amount is sent as text, so 1500L
        // becomes "1500" with no narrowing to int.
        params.putInt("bankcardId", accountId);
        params.putString("amount", String.valueOf(amount));
        // The password key is payWord here, payword in verifyPayword and newPaywd in
        // resetPayPassword. Each endpoint reads its own spelling, so keep them as written.
        params.putString("payWord", paywd);
        ApiClient.request(context, ApiEndpoints.WITHDRAW, params, callback);
    }

    /**
     * 获取支付设置
     *
     * @param context
     * @param userId
     * @param callback
     */
    public static void fetchPaySettings(Context context, int userId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("userId", userId);
        ApiClient.request(context, ApiEndpoints.PAY_SETTINGS, params, callback);
    }

    /**
     * 获取订单信息
     *
     * @param context
     * @param oid
     * @param callback
     */
    public static void fetchOrderDetail(Context context, int oid, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("oid", oid);
        ApiClient.request(context, ApiEndpoints.ORDER_DETAIL, params, callback);
    }

    /**
     * 验证支付密码
     *
     * @param context
     * @param userId
     * @param paywd
     * @param poid
     * @param callback
     */
    public static void verifyPayword(Context context, int userId, String paywd, int poid, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("userId", userId);
        params.putString("payword", paywd);
        params.putInt("poid", poid);
        ApiClient.request(context, ApiEndpoints.PAYWORD_VERIFY, params, callback);
    }

    /**
     * 验证是否通过短信验证(跨域)
     *
     * @param context
     * @param userId
     * @param smsCode
     * @param poid
     * @param callback
     */
    public static void verifyPaymentSms(Context context, int userId, String smsCode, int poid, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("userId", userId);
        params.putString("smsCode", smsCode);
        params.putInt("poid", poid);
        ApiClient.request(context, ApiEndpoints.PAYMENT_SMS_VERIFY, params, callback);
    }

    /**
     * 上传截图
     *
     * @param context
     * @param userId
     * @param fileIds
     * @param pooid
     * @param callback
     */
    public static void uploadThumbs(Context context, int userId, List<String> fileIds, int pooid, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        params.putInt("userId", userId);
        // The pooid argument is sent under the key poid.
        params.putInt("poid", pooid);
        // File ids are numbered from 1 in list order, so three ids become thumb1, thumb2 and
        // thumb3. An empty list sends only userId and poid.
        for (int i = 0; i < fileIds.size(); i++) {
            params.putString("thumb" + (i + 1), fileIds.get(i));
        }
        ApiClient.request(context, ApiEndpoints.THUMBS_UPLOAD, params, callback);
    }


    /**
     * 获取支付订单详情
     *
     * @param context
     * @param poId    支付订单id
     */
    public static void fetchPaymentOrder(Context context, String poId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        // Unlike verifyPayword and uploadThumbs, poid is sent here as a string.
        params.putString("poid", poId);
        ApiClient.request(context, ApiEndpoints.PAYMENT_ORDER, params, callback);
    }

    /**
     * 获取银行卡列表（易米联通支付渠道接入提供的接口查询）
     *
     * @param context
     * @param bankMark     （可选）
     * @param callback
     */
    public static void fetchDebitBankCards(Context context, String bankMark, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        // The card type is fixed to debit, and bankMark is always put even though it is optional.
        params.putString("bankcardType", "debit");
        params.putString("bankMark", bankMark);
        ApiClient.request(context, ApiEndpoints.DEBIT_BANK_LIST, params, callback);
    }

    /**
     * 获取app的目录(目前只针对供应版)
     *
     * @param context
     * @param catId
     * @param wgoodsId
     * @param callback
     */
    public static void fetchAppWgoods(Context context, String catId, String wgoodsId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        // The version 1.0 and type app are fixed, and catId and wgoodsId are passed through as
        // strings.
        params.putString("v", "1.0");
        params.putString("type", "app");
        params.putString("catId", catId);
        params.putString("wgoodsId", wgoodsId);
        ApiClient.request(context, ApiEndpoints.APP_WGOODS, params, callback);
    }

    /**
     * 查询指定类目信息
     *
     * @param context
     * @param targetCatId
     * @param ownerWgoodsId
     */
    public static void queryWgoodsCategory(Context context, int targetCatId, int ownerWgoodsId, ApiClient.Callback callback) {
        RequestParams params = new RequestParams();
        // Uses the same catId and wgoodsId keys as fetchAppWgoods, but sends them as integers.
        params.putInt("catId", targetCatId);
        params.putInt("wgoodsId", ownerWgoodsId);
        ApiClient.request(context, ApiEndpoints.WGOODS_CATEGORY, params, callback);
    }
}
