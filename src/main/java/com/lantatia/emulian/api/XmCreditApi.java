/*
 * Turns app-side data into flat key-value requests for a credit-account and loan backend, and
 * passes each one with the caller's callback to ApiClient.request. Every request method except
 * fetchCreditList adds creditType "xm", version "3.4" and an account id under "xmcaccId". That id
 * comes from the caller in queryCreditAccount, queryCreditStatus and payCredit. In
 * submitCreditInfo and the three loan methods it comes from MainApplication.getCurrentUser().
 * submitCreditInfo flattens a nested CreAccountInfo into one parameter set, using resolveCityCode
 * for both the residence and company city. No state is kept between calls.
 */
package com.lantatia.emulian.api;

import android.content.Context;

import com.lantatia.emulian.bean.xmcredit.CreAccountInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.MoneyUtils;

/**
 * Module: XmCreditApi <BR>
 * Description: xm 信用贷款相关接口方法 <BR>
 */

public class XmCreditApi {

    /**
     * 提交信用账户个人信息
     */
    public static void submitCreditInfo(Context context, CreAccountInfo info, ApiClient.Callback cb) {

        // The account id and phone come from the logged-in user, not from info. getCurrentUser()
        // must return a non-null user, or dereferencing it throws NullPointerException.
        int xmcaccId = MainApplication.getCurrentUser().userid;
        String custType = info.custType;
        String custPhone = MainApplication.getCurrentUser().mobile;
        // The house, marry, car, bankcard and work sections of info are read without checks. A
        // null section throws NullPointerException before any request is built.
        String resType = info.mbXMCreditInfoHouse.resideType;
        String resPro = info.mbXMCreditInfoHouse.residePro;
        // Example: residePro "110000" sends resCity "110000" whatever resideCity holds. Example:
        // residePro "440000" with resideCity "440100" sends "440100".
        String resCity = resolveCityCode(resPro, info.mbXMCreditInfoHouse.resideCity);
        String resArea = info.mbXMCreditInfoHouse.resideArea;
        String resAddr = info.mbXMCreditInfoHouse.resideAddr;
        String custEmail = info.custEmail;
        String bizCode = info.bizCode;
        String cpName = info.mbXMCreditInfoMarry.coupleName;
        String cpPhone = info.mbXMCreditInfoMarry.couplePhone;
        String cpPid = info.mbXMCreditInfoMarry.couplePid;
        String hasChild = info.mbXMCreditInfoMarry.hasChild;
        String carNum = info.mbXMCreditInfoCar.carNum;
        // Reading indexes 0 and 1 needs at least two contacts. The first becomes
        // name1/conPhone1/relation1 and the second name2/conPhone2/relation2. Any further contacts
        // are ignored.
        String name1 = info.contacts.get(0).name;
        String conPhone1 = info.contacts.get(0).phone;
        String relation1 = info.contacts.get(0).relation;
        String name2 = info.contacts.get(1).name;
        String conPhone2 = info.contacts.get(1).phone;
        String relation2 = info.contacts.get(1).relation;
        String bankName = info.mbXMCreditInfoBankcard.bankName;
        String bankcardNum = info.mbXMCreditInfoBankcard.bankcardNum;
        String bankPhone = info.mbXMCreditInfoBankcard.bankPhone;
        String bankBranch = info.mbXMCreditInfoBankcard.bankBranch;
        String creBankName = info.mbXMCreditInfoBankcard.creditBankName;
        String creBankCard = info.mbXMCreditInfoBankcard.creditCardNum;
        String crePhone = info.mbXMCreditInfoBankcard.creditPhone;
        String creLimit = info.mbXMCreditInfoBankcard.creditLimit;
        String authDate = info.mbXMCreditInfoBankcard.authDate;
        String comName = info.mbXMCreditInfoWork.comName;
        String comPhone = info.mbXMCreditInfoWork.comPhone;
        String comPro = info.mbXMCreditInfoWork.comPro;
        // The company city goes through the same province override as the residence city, keyed on
        // comPro.
        String comCity = resolveCityCode(comPro, info.mbXMCreditInfoWork.comCity);
        String comArea = info.mbXMCreditInfoWork.comArea;
        String comLoc = info.mbXMCreditInfoWork.comLoc;
        String workLife = info.mbXMCreditInfoWork.workLife;
        // These two constants repeat as literals in the loan methods. Changing the version here
        // does not change it elsewhere.
        String v = "3.4";
        String creditType = "xm";
        String licenseProof = info.licenseProof;
        String bankCardPositive = info.bankCardPositive;
        String bankCardNegative = info.bankCardNegative;
        String shopBackground = info.shopBackground;
        String rightProof = info.rightProof;

        // The string keys are what is sent. Renaming a local variable has no effect on the
        // request, but editing a key changes the field the backend receives.
        RequestParams requestParams = new RequestParams();
        requestParams.putString("creditType", creditType);
        requestParams.putInt("xmcaccId", xmcaccId);
        requestParams.putString("v", v);
        requestParams.putString("custType", custType);
        requestParams.putString("custPhone", custPhone);
        requestParams.putString("resType", resType);
        requestParams.putString("resPro", resPro);
        requestParams.putString("resCity", resCity);
        requestParams.putString("resArea", resArea);
        requestParams.putString("resAddr", resAddr);
        requestParams.putString("custEmail", custEmail);
        requestParams.putString("bizCode", bizCode);
        requestParams.putString("cpName", cpName);
        requestParams.putString("cpPhone", cpPhone);
        requestParams.putString("cpPid", cpPid);
        requestParams.putString("hasChild", hasChild);
        requestParams.putString("carNum", carNum);
        requestParams.putString("name1", name1);
        requestParams.putString("conPhone1", conPhone1);
        requestParams.putString("relation1", relation1);
        requestParams.putString("name2", name2);
        requestParams.putString("conPhone2", conPhone2);
        requestParams.putString("relation2", relation2);
        requestParams.putString("bankName", bankName);
        requestParams.putString("bankcardNum", bankcardNum);
        requestParams.putString("bankPhone", bankPhone);
        requestParams.putString("bankBranch", bankBranch);
        requestParams.putString("creBankName", creBankName);
        requestParams.putString("creBankCard", creBankCard);
        requestParams.putString("crePhone", crePhone);
        requestParams.putString("creLimit", creLimit);
        requestParams.putString("authDate", authDate);
        requestParams.putString("comName", comName);
        requestParams.putString("comPhone", comPhone);
        requestParams.putString("comPro", comPro);
        requestParams.putString("comCity", comCity);
        requestParams.putString("comArea", comArea);
        requestParams.putString("comLoc", comLoc);
        requestParams.putString("workLife", workLife);
        // Income is the only field not sent as a plain string. MoneyUtils.yuanToCents converts it
        // to cents, and it is added through putAmount.
        requestParams.putAmount("income", MoneyUtils.yuanToCents(info.mbXMCreditInfoWork.income));
        requestParams.putString("licenseProof", licenseProof);
		requestParams.putString("bankCardPositive", bankCardPositive);
		requestParams.putString("bankCardNegative", bankCardNegative);
		requestParams.putString("shopBackground", shopBackground);
		requestParams.putString("rightProof", rightProof);

        // The whole credit profile goes out in a single request to addCreditaccountService.
        ApiClient.request(context, ApiEndpoints.addCreditaccountService, requestParams, cb);
    }

    /**
     * 检查信用信息
     */
    public static void queryCreditAccount(Context context, int xmcaccId, ApiClient.Callback cb) {
        // The account id here is a parameter, so the caller may check an account other than the
        // logged-in user's.
        RequestParams requestParams = new RequestParams();
        requestParams.putString("creditType", "xm");
        requestParams.putInt("xmcaccId", xmcaccId);
        requestParams.putString("v", "3.4");
        ApiClient.request(context, ApiEndpoints.ccheckCreditinfoService, requestParams, cb);
    }

    /**
     * 查询信用账户信息
     */
    public static void queryCreditStatus(Context ctx, int xmcaccId, ApiClient.Callback cb) {
        // The parameters match queryCreditAccount exactly; only the endpoint,
        // oneCreditaccountService, differs.
        RequestParams requestParams = new RequestParams();
        requestParams.putString("creditType", "xm");
        requestParams.putInt("xmcaccId", xmcaccId);
        requestParams.putString("v", "3.4");
        ApiClient.request(ctx, ApiEndpoints.oneCreditaccountService, requestParams, cb);
    }

    /**
     * 使用支付密码提交借款订单
     */
    public static void payCredit(Context ctx, int accountId, String payword, int poId, ApiClient.Callback cb) {
        // accountId is sent under "xmcaccId" and poId under the lowercase key "poid". The payment
        // password goes in the parameters as passed in.
        RequestParams requestParams = new RequestParams();
        requestParams.putString("creditType", "xm");
        requestParams.putInt("xmcaccId", accountId);
        requestParams.putInt("poid", poId);
        requestParams.putString("payword", payword);
        requestParams.putString("v", "3.4");
        ApiClient.request(ctx, ApiEndpoints.addLorderService, requestParams, cb);
    }


    /**
     * 获取省市区列表
     */
    public static void fetchCreditList(Context ctx, ApiClient.Callback cb) {
        // The request carries no creditType, version or account id, only an empty parameter set
        // sent to codelstAreasService.
        RequestParams requestParams = new RequestParams();
        ApiClient.request(ctx, ApiEndpoints.codelstAreasService, requestParams, cb);
    }


    /**
     * 省编码为直辖市（110000、120000、310000、500000）时返回省编码，否则返回市/区编码。
     *
     * @param pro  省/市编码
     * @param city 市/区编码
     * @return 每种情况下的市/区编码
     */
    public static String resolveCityCode(String pro, String city) {
        // pro must be non-null because equals is called on it. city may be null and is then
        // returned as null. Example: ("500000", "500100") returns "500000"; ("320000", "320100")
        // returns "320100".
        return (pro.equals("110000") || pro.equals("120000")
                || pro.equals("310000") || pro.equals("500000") ? pro : city);
    }

    /**
     * 查询借款详情
     */
    public static void queryLoanDetail(Context context, int loid, ApiClient.Callback cb) {
        String creditType = "xm";
        // The loan id comes from the caller and the account id from the current user, so a null
        // current user throws here.
        int xmcaccId = MainApplication.getCurrentUser().userid;
        String v = "3.4";

        RequestParams requestParams = new RequestParams();
        requestParams.putString("creditType", creditType);
        requestParams.putInt("loid", loid);
        requestParams.putInt("xmcaccId", xmcaccId);
        requestParams.putString("v", v);

        ApiClient.request(context, ApiEndpoints.oneLorderService, requestParams, cb);
    }

    /**
     * 提交借款还款
     */
    public static void queryLoanProgress(Context ctx, int loid, ApiClient.Callback cb) {
        // The parameters are the same as in queryLoanDetail; only the target,
        // addLrepaymentService, is different.
        String creditType = "xm";
        int xmcaccId = MainApplication.getCurrentUser().userid;
        String v = "3.4";

        RequestParams requestParams = new RequestParams();
        requestParams.putString("creditType", creditType);
        requestParams.putInt("loid", loid);
        requestParams.putInt("xmcaccId", xmcaccId);
        requestParams.putString("v", v);

        ApiClient.request(ctx, ApiEndpoints.addLrepaymentService, requestParams, cb);
    }


    /**
     * 预查询借款还款信息
     */
    public static void queryLoanOffer(Context ctx, int loid, ApiClient.Callback cb) {

        // The same creditType, loid, current-user xmcaccId and version set is built a third time,
        // here for prequeryLrepaymentService.
        String creditType = "xm";
        int xmcaccId = MainApplication.getCurrentUser().userid;
        String v = "3.4";


        RequestParams requestParams = new RequestParams();
        requestParams.putString("creditType", creditType);
        requestParams.putInt("loid", loid);
        requestParams.putInt("xmcaccId", xmcaccId);
        requestParams.putString("v", v);

        ApiClient.request(ctx, ApiEndpoints.prequeryLrepaymentService, requestParams, cb);
    }
}
