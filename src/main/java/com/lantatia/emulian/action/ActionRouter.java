/*
 * Turns an ActionItem into navigation: route reads the item's type id and opens the matching
 * screen, often with its value as the argument. The TYPE_ROUTE type hands the value to openByKey,
 * and TYPE_MY_TAB switches on the value as a key. Many branches check MainApplication.isLoggedIn()
 * first and open LoginActivity instead when nobody is signed in. The credit key chooses
 * openGoodsCredit or openCreditCheck by the current user's creditType. Both first test the network
 * and then open a screen from an asynchronous API callback. All methods are static and the class
 * keeps no state of its own.
 */
package com.lantatia.emulian.action;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.AccountActivity;
import com.lantatia.emulian.activity.BOMerchantListActivity;
import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.activity.DemandOrderActivity;
import com.lantatia.emulian.activity.LoginActivity;
import com.lantatia.emulian.activity.MainActivity;
import com.lantatia.emulian.activity.OrderListNewActivity;
import com.lantatia.emulian.activity.PurchaseDetailActivity;
import com.lantatia.emulian.activity.PurchaseListActivity;
import com.lantatia.emulian.activity.PurchaseOrdersActivity;
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.activity.auth.UserAuthActivity;
import com.lantatia.emulian.activity.logistic.LogisticHomeActivity;
import com.lantatia.emulian.activity.publish.PublishAndUpdatePurchaseActivity;
import com.lantatia.emulian.activity.xmcredit.CreditAccountActivity;
import com.lantatia.emulian.activity.xmcredit.CreditApplyActivity;
import com.lantatia.emulian.activity.xmcredit.CreditResultActivity;
import com.lantatia.emulian.api.CredentialLoader;
import com.lantatia.emulian.api.ShopApi;
import com.lantatia.emulian.api.XmCreditApi;
import com.lantatia.emulian.bean.xmcredit.CreAccountInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.AuthUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.utils.StringUtils;

import org.json.JSONException;

/**
 * APP内跳转路由
 */
public class ActionRouter {

    public static void route(Context context, ActionItem action) {
        // TextUtils.isEmpty is true for null too, so this returns early even for types such as
        // TYPE_MAIN or TYPE_PURCHASE_LIST that never read the value. It also makes the later
        // string switch on the value run on a non-null string.
        if (action == null || TextUtils.isEmpty(action.getValue()))
            return;

        // Type ids with no case, TYPE_NONE among them, reach the end of the switch and open
        // nothing.
        switch (action.getTypeId()) {
            case ActionItem.TYPE_WEB_VIEW:
                BaseWebViewActivity.startWithToolbarFlag(context, action.getValue(), action.showToolbar());
                break;
            case ActionItem.TYPE_ROUTE:
                openByKey(context, action.getValue());
                break;
            case ActionItem.TYPE_MAIN:
                // The action value is not used here; the market opens on the category ids held in
                // AppCache.
                MainActivity.startMarketCategory(context, AppCache.getSourceCatIds());
                break;
            case ActionItem.TYPE_SOURCE_DETAIL:
                // The value must be two comma-separated integers: "12,34" splits to {"12","34"}
                // and calls startByGoods(context, 12, 34). Fewer than two parts opens nothing, and
                // parts after the second are ignored. A part that is not a number makes
                // Integer.parseInt throw NumberFormatException.
                String[] sourceParam = action.getValue().split(",");
                if (sourceParam.length < 2)
                    break;
                SourceDetailActivity.startByGoods(context, Integer.parseInt(sourceParam[0]), Integer.parseInt(sourceParam[1]));
                break;
            case ActionItem.TYPE_PURCHASE_LIST:
                PurchaseListActivity.start(context, -1);
                break;
            case ActionItem.TYPE_PURCHASE_DETAIL:
                // This uses the same "int,int" format as the source detail case: "5,9" gives
                // PurchaseDetailActivity.start(context, 5, 9), and a value without a comma opens
                // nothing.
                String[] purchaseParam = action.getValue().split(",");
                if (purchaseParam.length < 2)
                    break;
                PurchaseDetailActivity.start(context, Integer.parseInt(purchaseParam[0]), Integer.parseInt(purchaseParam[1]));
                break;
            case ActionItem.TYPE_LOGISTIC:
                if (MainApplication.isLoggedIn()) {
                    LogisticHomeActivity.start(context);
                } else {
                    LoginActivity.start(context);
                }
                break;
            case ActionItem.TYPE_MY_TAB:
                String value = action.getValue();
                // Keys not listed below open nothing. The value is known to be non-null here
                // because of the empty check at the top of route.
                switch (value) {
                    case ActionItem.KEY_ADD_GOODS:
                        if (MainApplication.isLoggedIn()) {
                            AuthUtils.publishWithAuth(context);
                        } else {
                            LoginActivity.start(context);
                        }
                        break;
                    case ActionItem.KEY_ADD_PURCHASE:
                        if (MainApplication.isLoggedIn()) {
                            PublishAndUpdatePurchaseActivity.start(context);
                        } else {
                            LoginActivity.start(context);
                        }
                        break;
                    case ActionItem.KEY_ORDER:
                        if (MainApplication.isLoggedIn()) {
                            OrderListNewActivity.start(context);
                        } else {
                            LoginActivity.start(context);
                        }
                        break;
                    case ActionItem.KEY_ACCOUNT:
                        if (MainApplication.isLoggedIn()) {
                            AccountActivity.start(context);
                        } else {
                            LoginActivity.start(context);
                        }
                        break;
                    case ActionItem.KEY_TRUENAME:
                        // The two identity cases pass their own key on, with no login check in
                        // this method.
                        UserAuthActivity.start(context, ActionItem.KEY_TRUENAME);
                        break;
                    case ActionItem.KEY_COMPANY:
                        UserAuthActivity.start(context, ActionItem.KEY_COMPANY);
                        break;
                    case ActionItem.KEY_BANK:
                        // The bank key is not passed on as it is; UserAuthActivity receives the
                        // literal "corAccount".
                        UserAuthActivity.start(context, "corAccount");
                        break;
                    case ActionItem.KEY_HOMEPAGE:
                        // When AppCache holds no user info, -1 is passed as the user id. The login
                        // check in openUserWebPage still runs.
                        openUserWebPage(context, AppCache.getUserInfo() != null ? AppCache.getUserInfo().userid : -1);
                        break;
                    case ActionItem.KEY_PURCHASE_ORDER:
                        if (MainApplication.isLoggedIn())
                            PurchaseOrdersActivity.start(context);
                        else
                            LoginActivity.start(context);
                        break;
                    case ActionItem.KEY_MERCHANTS_LIST:
                        if (MainApplication.isLoggedIn())
                            BOMerchantListActivity.start(context);
                        else
                            LoginActivity.start(context);
                        break;
                }
                break;
        }
    }

    /**
     * When the user is signed in, this fetches shop info for userid and opens the returned path
     * under WOOD_GOODS_URL in a web view with a toolbar. Otherwise it opens LoginActivity. In the
     * signed-in path, context must be a BaseActivity because it is cast to show and clear the
     * waiting indicator.
     */
    public static void openUserWebPage(final Context context, int userid) {
        if (MainApplication.isLoggedIn()) {
            ((BaseActivity) context).waitingSomething(context.getString(R.string.working));
            ShopApi.fetchUserInfo(context, userid, new ApiClient.Callback() {
                @Override
                public void onSuccess(String content) throws JSONException {
                    ((BaseActivity) context).stopWaiting();
                    // The response body is read as a JSON string. An empty result shows a toast,
                    // and any other result is appended to AppConfig.WOOD_GOODS_URL.
                    String r = GsonProvider.getGson().fromJson(content, String.class);
                    if (StringUtils.isEmpty(r)) {
                        Toast.makeText(context, "暂无信息请稍后重试！", Toast.LENGTH_SHORT).show();
                    } else {
                        BaseWebViewActivity.startWithToolbarFlag(context, AppConfig.WOOD_GOODS_URL + r, true);
                    }
                }

                @Override
                public void onFail(String message) {
                    ((BaseActivity) context).stopWaiting();
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            LoginActivity.start(context);
        }
    }

    /**
     * Sends the current user to a credit screen chosen by the remote check status. Status 2 opens
     * the account screen. Status -1 or 1 opens the apply form when isChecking is 0 and the result
     * screen otherwise; for example, status 1 with isChecking 0 opens CreditApplyActivity. Any
     * other status opens the result screen.
     */
    private static void openCreditCheck(final Context context) {
        // With no connection, only a net_err toast is shown and no request is sent.
        if (!NetworkUtils.isNetworkConnected(context, false)) {
            Toast.makeText(context, R.string.net_err, Toast.LENGTH_SHORT).show();
            return;
        }

        // getCurrentUser() is dereferenced without a null check; the only caller, openByKey,
        // checks the login state first.
        XmCreditApi.queryCreditStatus(context, MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
            @Override
            public void onSuccess(String content) throws JSONException {
                CreAccountInfo cai = GsonProvider.getGson().fromJson(content, CreAccountInfo.class);
                int status = cai.infoCheckStatus;
                if (status == 2) {
                    CreditAccountActivity.start(context, cai);
                } else if (status == -1 || status == 1) {
                    if (cai.isChecking == 0) {
                        CreditApplyActivity.start(context, cai);
                    } else {
                        CreditResultActivity.start(context, cai);
                    }
                } else {
                    CreditResultActivity.start(context, cai);
                }
            }

            @Override
            public void onFail(String message) {
                // A failed query still opens the apply form, passing null in place of account
                // info.
                CreditApplyActivity.start(context, null);
            }
        });
    }

    /**
     * Requests an account update; the success callback's content is used as the URL of a web view
     * titled goods_credit, with false passed as the final flag.
     */
    private static void openGoodsCredit(final Context context) {
        if (!NetworkUtils.isNetworkConnected(context, false)) {
            Toast.makeText(context, R.string.net_err, Toast.LENGTH_SHORT).show();
            return;
        }
        CredentialLoader.updateAccount(context, new ApiClient.Callback() {
            @Override
            public void onSuccess(String url) throws JSONException {
                BaseWebViewActivity.startWithUrlTitleFlag(context, url, context.getString(R.string.goods_credit), false);
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The key comes from a TYPE_ROUTE action value. Keys without a case fall to default and open
     * nothing.
     */
    private static void openByKey(Context context, String key) {
        switch (key) {
            case ActionItem.KEY_PRICE_TODAY:
                BaseWebViewActivity.startWithUrl(context, AppConfig.ERLIANHAOTE_URL);
                break;
            case ActionItem.KEY_EMU_CREDIT:
                // The checks run in order: login, then a non-empty creditType, then the exact
                // value. "LJL" opens goods credit, "XM" opens the credit check, and any other
                // non-empty value opens nothing.
                if (!MainApplication.isLoggedIn()) {
                    LoginActivity.start(context);
                    break;
                }
                // This test runs before equals is called, so a null or empty creditType ends the
                // case instead of throwing.
                if (TextUtils.isEmpty(MainApplication.getCurrentUser().creditType)) {
                    break;
                }
                if (MainApplication.getCurrentUser().creditType.equals("LJL")) {
                    openGoodsCredit(context);
                } else if (MainApplication.getCurrentUser().creditType.equals("XM")) {
                    openCreditCheck(context);
                }
                break;
            case ActionItem.KEY_SPEC_ORDER:
                DemandOrderActivity.start(context);
                break;
            default:
                break;
        }
    }
}
