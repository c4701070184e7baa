/*
 * Builds the user's personal center: a header with avatar, name and company, verification badges,
 * three account amounts with show/hide toggles, collection/supply/purchase counters, and entries
 * that open other screens. One onClick handles every tap by view id and sends logged-out users to
 * login for most entries. onResume and PersonalCenterEvent drive the refresh methods, which read
 * login state and the shared accountInfo and authInfos fields. Network requests report back
 * through callback objects that are given this fragment. Views must be bound by initViews and
 * initAccountViews before any refresh runs, because the refresh methods use those fields directly.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatia.emulian.R;
import com.lantatia.emulian.action.HomepageAction;
import com.lantatia.emulian.activity.AccountActivity;
import com.lantatia.emulian.activity.AddressListActivity;
import com.lantatia.emulian.activity.AfterSalesListActivity;
import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.activity.CheckUpdateActivity;
import com.lantatia.emulian.activity.HelpCenterActivity;
import com.lantatia.emulian.activity.LoginActivity;
import com.lantatia.emulian.activity.MyBusinessCardActivity;
import com.lantatia.emulian.activity.MyCollectActivity;
import com.lantatia.emulian.activity.MyPurchaseEditListActivity;
import com.lantatia.emulian.activity.MySupplyEditListActivity;
import com.lantatia.emulian.activity.NoticeActivity;
import com.lantatia.emulian.activity.OrderListNewActivity;
import com.lantatia.emulian.activity.PurchaseOrdersActivity;
import com.lantatia.emulian.activity.RegisterActivity;
import com.lantatia.emulian.activity.UserInfoActivity;
import com.lantatia.emulian.activity.auth.UserAuthActivity;
import com.lantatia.emulian.activity.message.MessageCenterActivity;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.api.GeneralApi;
import com.lantatia.emulian.api.ShipmentApi;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.bean.AccountInfo;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.event.PersonalCenterEvent;
import com.lantatia.emulian.utils.ImageLoader;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.utils.SpUtils;
import com.lantatia.emulian.utils.StatusBarUtils;
import com.lantatia.emulian.utils.SyncUtils;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.MyScrollView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的信息页面
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * loadBackground puts this into its loading state before the background request starts.
     */
    LoadingView loadingView;
    private Toolbar toolbar;
    AppBarLayout appBar;
    View toolbarShadow;
    RelativeLayout infoLayout;
    private SimpleDraweeView avatarIv;
    private TextView nameTv;
    /**
     * Doubles as the registration link: refreshUserHeader shows the company here when logged in
     * and "注册" when logged out, and onClick reacts to it only while logged out.
     */
    private TextView companyTv;
    /**
     * Visible only while logged out, when a tap opens login; refreshUserHeader hides it once a
     * user is logged in.
     */
    private TextView companyTv2;
    LinearLayout companyLayout;
    private View line;
    /**
     * Its text, enabled state and background alpha follow the truename result in
     * refreshAuthLabels; refreshUserHeader hides it when logged out.
     */
    private TextView vipTv;
    private View labelLayout;
    private ImageView labelTrueNameIv;
    private ImageView labelCompanyIv;
    private ImageView labelBankIv;
    /**
     * onResume hides this whenever no user is logged in.
     */
    TextView orderNumTv;
    private View balanceLayout;
    private TextView balanceTv;

    TextView collectionCountTv;
    TextView supplyCountTv;
    TextView purchaseCountTv;

    private TextView imNum;
    private ImageView myVisitCardIv;
    ImageView messageIcon;

    SimpleDraweeView placeholder;
    /**
     * Status bar flag that onHiddenChanged applies again each time the fragment is shown.
     */
    boolean lightWhite;

    /**
     * Inflated once and kept, so onCreateView can return the same hierarchy when the fragment's
     * view is created again instead of inflating a new one.
     */
    private View rootView;

    private View mAccountMonthDiff;
    private TextView mAccountBalanceTextView; // 可用余额
    private ImageView mAccountBalanceToggleImageView;  // 可用余额切换显示按钮
    private LinearLayout mAccountBalanceLayout;  // 可用余额区域
    private TextView mAccountMonthIncomeTextView; // 本月收入
    private ImageView mAccountMonthIncomeToggleImageView; // 本月收入切换显示按钮
    private LinearLayout mAccountMonthIncomeLayout;  // 本月收入区域
    private TextView mAccountMonthExpenditureTextView; // 本月支出
    private ImageView mAccountMonthExpenditureToggleImageView; // 本月支出切换显示按钮
    private LinearLayout mAccountMonthExpenditureLayout;  // 本月支出区域
    private LinearLayout mBalanceLayout;

    private RelativeLayout mOpenAfterSalesBtn; // 售后维权
    private RelativeLayout mCheckUpdateRv; // 检查更新

    MyScrollView my_Scrollview;
    ImageView mSettingIv;
    TextView mPersonalCenterTv;

    /**
     * Most entries require login and otherwise start LoginActivity for a result, using request
     * code 99 in every branch. Help, notice, about, update check and the homepage layout open
     * without a login check. The three toggle-icon cases flip a stored visibility flag and redraw
     * one amount at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_update_rv:
                CheckUpdateActivity.start(context);
                break;
            case R.id.setting_iv:
                if (!MainApplication.isLoggedIn()) {
                    LoginActivity.startForResult(getActivity(), 99);
                } else {
                    UserInfoActivity.launch(getActivity());
                }
                break;
            case R.id.open_after_sales_btn: // 查看售后中的订单
                if (!MainApplication.isLoggedIn()) {
                    LoginActivity.startForResult(getActivity(), 99);
                } else {
                    AfterSalesListActivity.start(context);
                }
                break;
            case R.id.user_info_layout:
                if (!MainApplication.isLoggedIn()) {
                    LoginActivity.startForResult(getActivity(), 99);
                } else {
                    UserInfoActivity.launch(context);
                }
                break;
            case R.id.label_true_name_layout:
                if (MainApplication.isLoggedIn()) {
                    UserAuthActivity.start(context, "truename");
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.label_company_layout:
                if (MainApplication.isLoggedIn()) {
                    UserAuthActivity.start(context, "company");
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.label_bank_layout:
                if (MainApplication.isLoggedIn()) {
                    // A failed company verification blocks the bank-account step: the user gets a
                    // long toast and is sent to company verification instead of corAccount.
                    if (BaseAuthInfo.isAuthFAILED("company", authInfos)) {
                        showToastWithDuration(getString(R.string.auth_cor_for_comp_tips), Toast.LENGTH_LONG);
                        UserAuthActivity.start(context, "company");
                    } else {
                        UserAuthActivity.start(context, "corAccount");
                    }
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.my_homepage_btn:
                if (MainApplication.isLoggedIn()) {
                    // Opens the current user's homepage field as a web page with the toolbar flag
                    // true; getCurrentUser is only read here after the login check.
                    BaseWebViewActivity.startWithToolbarFlag(context, MainApplication.getCurrentUser().homepage, true);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.my_supply_layout:
                if (MainApplication.isLoggedIn()) {
                    MySupplyEditListActivity.start(context);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.my_purchase_layout:
                if (MainApplication.isLoggedIn()) {
                    MyPurchaseEditListActivity.start(context);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.open_all_cart_btn:
                if (MainApplication.isLoggedIn()) {
                    PurchaseOrdersActivity.start(context);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.open_all_order_btn:
                if (MainApplication.isLoggedIn()) {
                    OrderListNewActivity.start(context);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.my_account_btn:
                if (MainApplication.isLoggedIn()) {
                    AccountActivity.start(context);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.credit_btn:
                if (MainApplication.isLoggedIn()) {
                    // Opens a fixed web address with the toolbar flag false, unlike the homepage
                    // entry, which passes true.
                    BaseWebViewActivity.startWithToolbarFlag(context, "http://wap.market.example/WareIndex", false);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.my_homepage_layout:
                // No login needed: when AppCache holds no user, the id passed is -1.
                HomepageAction.open(context, AppCache.getUser() != null ? AppCache.getUser().userid : -1);
                break;
            case R.id.my_visit_card_iv:
                if (MainApplication.isLoggedIn()) {
                    MyBusinessCardActivity.start(context);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.my_collection_layout:
                if (MainApplication.isLoggedIn()) {
                    MyCollectActivity.start(context);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            // Tapping any of the three amount areas opens the same account screen; the toggle
            // icons inside them have their own cases below.
            case R.id.my_account_balance:
            case R.id.my_account_balance_month_income:
            case R.id.my_account_balance_month_expenditure:
                if (MainApplication.isLoggedIn()) {
                    AccountActivity.start(context);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            // While logged out this text reads "注册" (set in refreshUserHeader) and opens
            // registration; while logged in the tap is ignored.
            case R.id.company_tv:
                if (!MainApplication.isLoggedIn()) {
                    RegisterActivity.start(context);
                }
                break;
            case R.id.company_tv2:
                if (!MainApplication.isLoggedIn()) {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.address_layout:
                // 收获地址
                if (MainApplication.isLoggedIn()) {
                    // Opens the address list in MANAGE_ADDRESS_TYPE mode.
                    AddressListActivity.start(context, AddressListActivity.MANAGE_ADDRESS_TYPE);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.help_layout:
                //帮助中心
                HelpCenterActivity.start(context);
                break;
            case R.id.notice_layout:
                NoticeActivity.start(context);
                break;
            case R.id.about_layout:
                // 关于我们
                BaseWebViewActivity.startWithUrl(context, AppConfig.ABOUT_US_URL);
                break;
            case R.id.message_btn:
                // 站内信息
                if (!MainApplication.isLoggedIn()) {
                    LoginActivity.startForResult(getActivity(), 99);
                } else {
                    MessageCenterActivity.start(context);
                }
                break;
            case R.id.my_account_balance_month_income_iv:
                // 显示切换本月收入
                boolean isShowIncome = SpUtils.getBoolean(context, "isShowIncome", true);
                SpUtils.putBoolean(context, "isShowIncome", !isShowIncome);
                MoneyUtils.showAmount(context, accountInfo != null ? MoneyUtils.formatAmount(MoneyUtils.fenToYuan(accountInfo.recentIncomeAmount)) : "0.00", mAccountMonthIncomeTextView, SpUtils.getBoolean(context, "isShowIncome", false), mAccountMonthIncomeToggleImageView);
                break;
            case R.id.my_account_balance_month_expenditure_iv:
                // 显示切换本月支出
                boolean isShowExpenditure = SpUtils.getBoolean(context, "isShowExpenditure", true);
                SpUtils.putBoolean(context, "isShowExpenditure", !isShowExpenditure);
                MoneyUtils.showAmount(context, accountInfo != null ? MoneyUtils.formatAmount(MoneyUtils.fenToYuan(accountInfo.recentExpendAmount)) : "0.00", mAccountMonthExpenditureTextView, SpUtils.getBoolean(context, "isShowExpenditure", false), mAccountMonthExpenditureToggleImageView);
                break;
            case R.id.account_balance_iv:
                // 显示切换可用余额
                boolean isShowAccountBalance = SpUtils.getBoolean(context, "isshowAccountBalance", true);
                SpUtils.putBoolean(context, "isshowAccountBalance", !isShowAccountBalance);
                MoneyUtils.showAmount(context, accountInfo != null ? MoneyUtils.formatAmount(MoneyUtils.fenToYuan(accountInfo.amount)) : "0.00", mAccountBalanceTextView, SpUtils.getBoolean(context, "isshowAccountBalance", false), mAccountBalanceToggleImageView);
                break;
            default:
                break;
        }
    }

    /**
     * autoInit records whether this call inflated a new hierarchy (true) or reused the kept
     * rootView (false).
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            this.autoInit = true;
            rootView = inflater.inflate(R.layout.fragment_me, container, false);
        } else {
            this.autoInit = false;
        }
        // A reused rootView can still be attached to the previous container, and Android allows a
        // View only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Binds the account views again on every call, including reuse; the lookups and listener
        // assignments can be repeated, and initViews calls this as well.
        initAccountViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Leaves the default EventBus before destruction so that onEvent no longer receives
        // PersonalCenterEvent.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread because it touches views. Clearing accountInfo first makes
     * refreshAccountViews draw zero amounts until a new fetch fills the field; the header, labels,
     * order statistics and counters are then refreshed in turn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalCenterEvent event) {
        accountInfo = null;
        refreshAccountViews();
        refreshAuthLabels();
        refreshUserHeader();
        loadShopStatistics();
        refreshCounters();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The status bar style belongs to the host activity's window, not to this fragment, so it
        // is set again whenever this fragment becomes visible.
        if (!hidden) {
            StatusBarUtils.setLightStatusBar(lightWhite, getActivity());
        }
    }

    /**
     * The header is refreshed in both states. When logged in, this starts the balance,
     * verification list, sync and order statistics requests. When logged out, it clears
     * accountInfo, draws zero amounts and unapproved labels without any request, and hides the
     * order count.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserHeader();
        if (MainApplication.isLoggedIn()) {
            refreshAccountInfo();
            loadAuthList();
            SyncUtils.sync(context);
            loadShopStatistics();
        } else {
            accountInfo = null;
            refreshAccountViews();
            refreshAuthLabels();
            orderNumTv.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the current verification list; the result goes to AuthListCallback, which holds
     * this fragment.
     */
    private void loadAuthList() {
        AuthApi.getCurrentValidateList(context, new AuthListCallback(this));
    }

    /**
     * Shows the loading view, then requests the background list under the key
     * "homepageBackground".
     */
    private void loadBackground() {
        loadingView.loading();

        GeneralApi.getBackgroundList(context, "homepageBackground", new BackgroundConfigCallback(this));
    }

    /**
     * Verification records read by refreshAuthLabels and by the bank label click, checked through
     * BaseAuthInfo with a type name such as "truename", "company" or "corAccount".
     */
    List<BaseAuthInfo> authInfos;

    /**
     * Stops with a short network-error toast when no network is available; otherwise requests
     * details for the current user's id. Call it only while logged in, since getCurrentUser is
     * dereferenced.
     */
    private void loadUserDetail() {
        if (!NetworkUtils.isNetworkAvailable(context, false)) {
            Toast.makeText(context, R.string.net_err, Toast.LENGTH_SHORT).show();
            return;
        }
        AuthApi.getUserInfo(context, MainApplication.getCurrentUser().userid, new UserDetailCallback(this));
    }

    /**
     * Passes scroll events from the content scroll view to a HeaderScrollListener that holds this
     * fragment.
     */
    private void setScrollListener() {
        my_Scrollview.setOnScrollListener(new HeaderScrollListener(this));
    }

    /**
     * 账户金额相关
     */
    AccountInfo accountInfo;

    /**
     * Refreshes the counters first, then the three amounts. When logged in, each amount comes from
     * accountInfo, or 0 when it is null, so a null accountInfo shows the same zeros as the
     * logged-out state. When logged out, the fixed "0" is formatted directly and the balance
     * caption is reset. Visibility flags are read with default true, matching the toggle cases in
     * onClick.
     */
    final void refreshAccountViews() {
        refreshCounters();
        if (MainApplication.isLoggedIn()) {
            MoneyUtils.showAmount(context, MoneyUtils.formatAmount(MoneyUtils.fenToYuan(accountInfo == null ? 0L : accountInfo.amount)), mAccountBalanceTextView, SpUtils.getBoolean(context, "isshowAccountBalance", true), mAccountBalanceToggleImageView);
            MoneyUtils.showAmount(context, MoneyUtils.formatAmount(MoneyUtils.fenToYuan(accountInfo == null ? 0L : accountInfo.recentIncomeAmount)), mAccountMonthIncomeTextView, SpUtils.getBoolean(context, "isShowIncome", true), mAccountMonthIncomeToggleImageView);
            MoneyUtils.showAmount(context, MoneyUtils.formatAmount(MoneyUtils.fenToYuan(accountInfo != null ? accountInfo.recentExpendAmount : 0L)), mAccountMonthExpenditureTextView, SpUtils.getBoolean(context, "isShowExpenditure", true), mAccountMonthExpenditureToggleImageView);
            if (accountInfo != null) {
                // Account name and company replace the header text only when non-empty, so an
                // empty value keeps what refreshUserHeader set.
                if (!TextUtils.isEmpty(accountInfo.truename)) {
                    nameTv.setText(accountInfo.truename);
                }
                if (!TextUtils.isEmpty(accountInfo.company)) {
                    companyTv.setText(accountInfo.company);
                }
                // Here vtruename is compared with the number 1; the avatar is enabled only on that
                // value.
                if (accountInfo.vtruename == 1) {
                    avatarIv.setEnabled(true);
                } else {
                    avatarIv.setEnabled(false);
                }
                // This copies creditType into the in-memory user, so other readers of
                // MainApplication.getCurrentUser() see the latest account value.
                MainApplication.getCurrentUser().creditType = accountInfo.creditType; // 更新creditType
            }
        } else {
            balanceTv.setText(R.string.balance);
            MoneyUtils.showAmount(context, MoneyUtils.formatAmount("0"), mAccountBalanceTextView, SpUtils.getBoolean(context, "isshowAccountBalance", true), mAccountBalanceToggleImageView);
            MoneyUtils.showAmount(context, MoneyUtils.formatAmount("0"), mAccountMonthIncomeTextView, SpUtils.getBoolean(context, "isShowIncome", true), mAccountMonthIncomeToggleImageView);
            MoneyUtils.showAmount(context, MoneyUtils.formatAmount("0"), mAccountMonthExpenditureTextView, SpUtils.getBoolean(context, "isShowExpenditure", true), mAccountMonthExpenditureToggleImageView);
        }
    }

    /**
     * Each badge counts as approved only when a user is logged in and BaseAuthInfo reports that
     * type approved in authInfos, so all three show their false icons when logged out. The VIP tag
     * follows only the truename result: approved gives it full background alpha 255, otherwise
     * alpha 180 and disabled.
     */
    final void refreshAuthLabels() {
        boolean trueNameAuth = MainApplication.isLoggedIn() && BaseAuthInfo.isAuthApproved("truename", authInfos);
        boolean coAuth = MainApplication.isLoggedIn() && BaseAuthInfo.isAuthApproved("company", authInfos);
        boolean coAccountAuth = MainApplication.isLoggedIn() && BaseAuthInfo.isAuthApproved("corAccount", authInfos);
        labelTrueNameIv.setImageResource(trueNameAuth ? R.drawable.icon_auth_true : R.drawable.icon_auth_false);
        labelCompanyIv.setImageResource(coAuth ? R.drawable.icon_company_true : R.drawable.icon_company_false);
        labelBankIv.setImageResource(coAccountAuth ? R.drawable.icon_public_true : R.drawable.icon_public_false);
        if (trueNameAuth) {
            vipTv.setEnabled(true);
            vipTv.setText(getString(R.string.is_vip));
            vipTv.getBackground().setAlpha(255);
        } else {
            vipTv.setText(getString(R.string.no_vip));
            vipTv.setEnabled(false);
            vipTv.getBackground().setAlpha(180);
        }
    }

    /**
     * Requests the user's order statistics; OrderStatisticsCallback receives the result along with
     * this fragment.
     */
    private void loadShopStatistics() {
        ShipmentApi.loadUserOrders(context, new OrderStatisticsCallback(this));
    }

    /**
     * When logged in, draws the header from MainApplication's current user, preferring truename
     * and falling back to nickname. When logged out, it clears the avatar, hides the name, VIP tag
     * and card icon, shows "注册" with the login text below it, and adds 24 pixels of bottom padding
     * to the company row, which the logged-in branch resets to zero.
     */
    void refreshUserHeader() {
        if (MainApplication.isLoggedIn()) {
            nameTv.setVisibility(View.VISIBLE);
            User user = MainApplication.getCurrentUser();
            ImageLoader.load(avatarIv, user.thumb);
            if (!TextUtils.isEmpty(user.truename)) {
                nameTv.setText(user.truename);
            } else {
                nameTv.setText(user.nickname);
            }
            companyTv.setText(user.company);
            vipTv.setVisibility(View.VISIBLE);
            // On User, vtruename is a string; the avatar is enabled only when it equals "1".
            if (user.vtruename.equals("1")) {
                avatarIv.setEnabled(true);
            } else {
                avatarIv.setEnabled(false);
            }
            // The badge row stays visible in both states; when logged out it shows the unapproved
            // icons set by refreshAuthLabels.
            labelLayout.setVisibility(View.VISIBLE);
            companyLayout.setPadding(0, 0, 0, 0);
            line.setVisibility(View.GONE);
            companyTv2.setVisibility(View.GONE);
            myVisitCardIv.setVisibility(View.VISIBLE);
        } else {
            avatarIv.setEnabled(false);
            ImageLoader.load(avatarIv, null);
            nameTv.setVisibility(View.GONE);
            companyTv.setText("注册");
            line.setVisibility(View.VISIBLE);
            companyTv2.setVisibility(View.VISIBLE);
            companyLayout.setPadding(0, 0, 0, 24);
            vipTv.setVisibility(View.GONE);
            labelLayout.setVisibility(View.VISIBLE);
            myVisitCardIv.setVisibility(View.GONE);
        }
    }

    /**
     * Same network guard as loadUserDetail, reported through showToast; otherwise requests company
     * info for the current user's id.
     */
    private void loadCompanyInfo() {
        if (!NetworkUtils.isNetworkAvailable(context, false)) {
            showToast(context.getString(R.string.net_err));
            return;
        }
        AuthApi.getCompanyInfo(context, MainApplication.getCurrentUser().userid, new CompanyInfoCallback(this));
    }

    /**
     * Draws the account area and badges from whatever state exists at this point, then starts the
     * background request.
     */
    @Override
    protected void initEvents() {
        refreshAccountViews();
        refreshAuthLabels();
        loadBackground();
    }

    /**
     * Applies the status bar style with false, then attaches the scroll listener; my_Scrollview
     * must already be bound by initAccountViews.
     */
    @Override
    protected void initData() {
        initPlaceholder();

        StatusBarUtils.setLightStatusBar(false, getActivity());
        setScrollListener();
    }

    /**
     * Fetches the balance for the current user's id; AccountInfoCallback receives the result.
     * onResume calls this only when logged in, because getCurrentUser is dereferenced.
     */
    public void refreshAccountInfo() {
        WalletApi.fetchBalance(context, MainApplication.getCurrentUser().userid, new AccountInfoCallback(this));
    }

    /** The account data last fetched (null until a fetch returns); the fetch started here keeps it current. */
    public AccountInfo getAccountInfo() {
        final AccountInfo[] returnValue = new AccountInfo[1];
        WalletApi.fetchBalance(context, MainApplication.getCurrentUser().userid, new AccountInfoResultCallback(this, returnValue));
        return accountInfo;
    }

    // 收藏、供应、采购数量
    public void refreshCounters() {
        // When logged out, all three counters are set to "0" and no request is made; when logged
        // in, the counts arrive through CountersCallback. refreshAccountViews calls this as its
        // first step.
        if (!MainApplication.isLoggedIn()) {
            collectionCountTv.setText("0");
            supplyCountTv.setText("0");
            purchaseCountTv.setText("0");
            return;
        }
        WalletApi.fetchAppWgoods(context, "", "", new CountersCallback(this));
    }

    /**
     * 初始化账户相关的控件
     */
    private void initAccountViews(View root) {
        // Looks up each account view and makes this fragment the click listener for the amount
        // areas and their toggles, the balance layout, the after-sales and update-check rows and
        // the settings icon; onClick tells them apart by id.
        mAccountBalanceTextView = root.findViewById(R.id.account_balance_tv);
        mAccountBalanceToggleImageView = root.findViewById(R.id.account_balance_iv);
        mAccountBalanceToggleImageView.setOnClickListener(this);
        mAccountBalanceLayout = root.findViewById(R.id.my_account_balance);
        mAccountBalanceLayout.setOnClickListener(this);
        mAccountMonthIncomeTextView = root.findViewById(R.id.my_account_balance_month_income_tv);
        mAccountMonthIncomeToggleImageView = root.findViewById(R.id.my_account_balance_month_income_iv);
        mAccountMonthIncomeToggleImageView.setOnClickListener(this);
        mAccountMonthIncomeLayout = root.findViewById(R.id.my_account_balance_month_income);
        mAccountMonthIncomeLayout.setOnClickListener(this);
        mAccountMonthExpenditureTextView = root.findViewById(R.id.my_account_balance_month_expenditure_tv);
        mAccountMonthExpenditureToggleImageView = root.findViewById(R.id.my_account_balance_month_expenditure_iv);
        mAccountMonthExpenditureToggleImageView.setOnClickListener(this);
        mAccountMonthExpenditureLayout = root.findViewById(R.id.my_account_balance_month_expenditure);
        mAccountMonthExpenditureLayout.setOnClickListener(this);
        mBalanceLayout =  root.findViewById(R.id.balance_layout);
        mBalanceLayout.setOnClickListener(this);

        mOpenAfterSalesBtn = root.findViewById(R.id.open_after_sales_btn);
        mOpenAfterSalesBtn.setOnClickListener(this);

        mCheckUpdateRv = root.findViewById(R.id.check_update_rv);
        mCheckUpdateRv.setOnClickListener(this);

        // This is the content_layout view, read later by setScrollListener.
        my_Scrollview = root.findViewById(R.id.content_layout);

        mSettingIv = root.findViewById(R.id.setting_iv);
        mSettingIv.setOnClickListener(this);

        mPersonalCenterTv = root.findViewById(R.id.personal_center);
    }

    /**
     * Binds the header, badges, counters and entry rows and sets this fragment as their click
     * listener, then finishes with initAccountViews. Every view field used by the refresh methods
     * is assigned here or in initAccountViews.
     */
    @Override
    protected void initViews(View root) {
        loadingView = root.findViewById(R.id.loading_view);
        toolbar = root.findViewById(R.id.toolbar);
        appBar = root.findViewById(R.id.appbar);
        appBar.setBackgroundColor(getResources().getColor(R.color.none));
        toolbarShadow = root.findViewById(R.id.toolbar_shadow);
        infoLayout = root.findViewById(R.id.info_layout);
        avatarIv = root.findViewById(R.id.icon_iv);
        nameTv = root.findViewById(R.id.name_tv);
        companyTv = root.findViewById(R.id.company_tv);
        companyTv2 = root.findViewById(R.id.company_tv2);
        companyLayout = root.findViewById(R.id.ll_company);
        line = root.findViewById(R.id.line);
        vipTv = root.findViewById(R.id.vip_tv);
        labelLayout = root.findViewById(R.id.label_layout);
        labelTrueNameIv = root.findViewById(R.id.label_true_name_iv);
        labelCompanyIv = root.findViewById(R.id.label_company_iv);
        labelBankIv = root.findViewById(R.id.label_bank_iv);
        orderNumTv = root.findViewById(R.id.order_num_tv);
        balanceLayout = root.findViewById(R.id.balance_layout);
        balanceTv = root.findViewById(R.id.balance_tv);
        collectionCountTv = root.findViewById(R.id.my_collection_tv);
        supplyCountTv = root.findViewById(R.id.my_supply_tv);
        purchaseCountTv = root.findViewById(R.id.my_purchase_tv);
        // The message icon has the message_btn id, so its taps reach the site-message case of
        // onClick.
        messageIcon = (ImageView) root.findViewById(R.id.message_btn);
        messageIcon.setOnClickListener(this);
        myVisitCardIv = root.findViewById(R.id.my_visit_card_iv);

        companyTv.setOnClickListener(this);
        companyTv2.setOnClickListener(this);
        root.findViewById(R.id.user_info_layout).setOnClickListener(this);
        root.findViewById(R.id.label_true_name_layout).setOnClickListener(this);
        root.findViewById(R.id.label_company_layout).setOnClickListener(this);
        root.findViewById(R.id.label_bank_layout).setOnClickListener(this);

        root.findViewById(R.id.my_homepage_btn).setOnClickListener(this);
        root.findViewById(R.id.my_supply_layout).setOnClickListener(this);
        root.findViewById(R.id.my_purchase_layout).setOnClickListener(this);

        root.findViewById(R.id.open_all_cart_btn).setOnClickListener(this);
        root.findViewById(R.id.open_all_order_btn).setOnClickListener(this);

        root.findViewById(R.id.my_account_btn).setOnClickListener(this);
        root.findViewById(R.id.about_layout).setOnClickListener(this);
        root.findViewById(R.id.help_layout).setOnClickListener(this);
        root.findViewById(R.id.notice_layout).setOnClickListener(this);
        root.findViewById(R.id.address_layout).setOnClickListener(this);
        root.findViewById(R.id.credit_btn).setOnClickListener(this);
        root.findViewById(R.id.focus_layout).setOnClickListener(this);

        root.findViewById(R.id.my_collection_layout).setOnClickListener(this);
        root.findViewById(R.id.my_homepage_layout).setOnClickListener(this);
        root.findViewById(R.id.my_visit_card_iv).setOnClickListener(this);
        initAccountViews(root);

    }

    private void initPlaceholder() {
    }
}
