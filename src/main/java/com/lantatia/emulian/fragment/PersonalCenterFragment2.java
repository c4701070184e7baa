/*
 * Renders the personal-center screen: avatar, name and company, three certification badges, order
 * count, wallet balance with this month's income and expenditure, and collection, supply and
 * purchase counts. Taps on each area open the matching activity. onResume drives refreshing: it
 * redraws the header from the current user. When logged in, it requests account, certification and
 * order data, whose callbacks store results in accountInfo and authInfoList and redraw; when
 * logged out, it clears them and draws placeholders. A PersonalCenterEvent from EventBus triggers
 * the same reset, and scrolling past the header switches the toolbar style, which is remembered in
 * isToolbarDark.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.lantatia.emulian.R;
import com.lantatia.emulian.action.ActionRouter;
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
import com.lantatia.emulian.activity.xmcredit.CreditAccountActivity;
import com.lantatia.emulian.activity.xmcredit.CreditApplyActivity;
import com.lantatia.emulian.activity.xmcredit.CreditResultActivity;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.api.GeneralApi;
import com.lantatia.emulian.api.CredentialLoader;
import com.lantatia.emulian.api.ShipmentApi;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.api.XmCreditApi;
import com.lantatia.emulian.bean.AccountInfo;
import com.lantatia.emulian.bean.BackgroundInfo;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.bean.PurchaseSupplyCollectionAmountBean;
import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.bean.WOrderNum;
import com.lantatia.emulian.bean.xmcredit.CreAccountInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.PersonalCenterEvent;
import com.lantatia.emulian.utils.AuthUtils;
import com.lantatia.emulian.utils.DrawableLoadTask;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.utils.ScrollUtils;
import com.lantatia.emulian.utils.SpUtils;
import com.lantatia.emulian.utils.StatusBarUtils;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.MyScrollView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 个人中心
 */
public class PersonalCenterFragment2 extends BaseFragment implements View.OnClickListener {
    /**
     * Shown while the background image request is in flight and hidden on both success and
     * failure.
     */
    private LoadingView loadingView;                            // 加载中

    private Toolbar toolbar;                                    // 标题栏
    /**
     * Its background starts as R.color.none and is switched between that and white by the scroll
     * listener.
     */
    private AppBarLayout appBar;
    /**
     * Made visible only while the toolbar is in its white state.
     */
    private View toolbarShadow;                                 // 标题下阴影图像

    private RelativeLayout infoLayout;                          // 信息区
    private SimpleDraweeView avatarIv;                          // 头像
    private TextView nameTv;                                    // 姓名
    private TextView companyTv;                                 // 公司
    private TextView companyTv2;
    /**
     * Its bottom padding is 0 when logged in and 24 when logged out, to make room for the second
     * login link.
     */
    LinearLayout companyLayout;
    /**
     * Separator shown only when logged out, between the register and login links.
     */
    private View lineView;

    /**
     * Text, enabled state and background alpha follow the real-name certification result in
     * refreshAuthStatus.
     */
    private TextView vipTv;
    SimpleDraweeView draweeView;

    private View labelLayout;                                   // 标签区
    private ImageView trueNameLabelIv;                          // 实名标签
    private ImageView companyLabelIv;                           // 公司标签
    private ImageView bankLabelIv;                              // 银行标签

    private TextView orderNumTv;                                // 订单数量
    private View balanceLayout;                                 // 余额区
    private TextView balanceTv;                                 // 余额
    MyScrollView contentScrollView;
    /**
     * True once scrolling has passed the header threshold; onHiddenChanged reads it to restore the
     * matching status bar mode when the fragment is shown again.
     */
    private boolean isToolbarDark;

    /**
     * Null until a balance request succeeds, and reset to null on logout or on a
     * PersonalCenterEvent; refreshAccountBalance treats null as zero amounts.
     */
    private AccountInfo accountInfo;                            // 账户信息
    /**
     * Replaced wholesale by each successful loadAuthInfo response and passed to BaseAuthInfo
     * checks by refreshAuthStatus and the bank label click.
     */
    private List<BaseAuthInfo> authInfoList;                    // 认证信息列表

    /**
     * Inflated once and kept, so returning to this fragment reuses the same view tree instead of
     * inflating again.
     */
    private View rootView;
    private TextView my_collection_tv, my_supply_tv, my_purchase_tv;
    private ImageView my_visit_card_iv;                                // 我的名片
    private ImageView messageBtnIv;
    private ImageView settingIv;


    private TextView personalCenterTv, right_notice;
    private View dividerView;
    private LinearLayout my_account_balance_month_income, my_account_balance, my_account_balance_month_expenditure, credit_layout_v;
    private ImageView account_balance_iv, my_account_balance_month_income_iv, my_account_balance_month_expenditure_iv;
    private TextView account_balance_tv, my_account_balance_month_income_tv, my_account_balance_month_expenditure_tv;
    private RelativeLayout open_after_sales_v, check_update_v;


    @Override
    protected void initView(View view) {
        // Looks up every header and body view from the inflated layout and registers this fragment
        // as the click listener for each tappable area, so all taps are dispatched by view id in
        // onClick.
        loadingView = view.findViewById(R.id.loading_view);

        toolbar = view.findViewById(R.id.toolbar);
        appBar = view.findViewById(R.id.appbar);
        appBar.setBackgroundColor(getResources().getColor(R.color.none));
        toolbarShadow = view.findViewById(R.id.toolbar_shadow);

        infoLayout = view.findViewById(R.id.info_layout);
        avatarIv = view.findViewById(R.id.icon_iv);
        nameTv = view.findViewById(R.id.name_tv);
        companyTv = view.findViewById(R.id.company_tv);
        companyTv2 = view.findViewById(R.id.company_tv2);
        companyLayout = view.findViewById(R.id.ll_company);
        lineView = view.findViewById(R.id.line);
        vipTv = view.findViewById(R.id.vip_tv);
        labelLayout = view.findViewById(R.id.label_layout);
        trueNameLabelIv = view.findViewById(R.id.label_true_name_iv);
        companyLabelIv = view.findViewById(R.id.label_company_iv);
        bankLabelIv = view.findViewById(R.id.label_bank_iv);

        orderNumTv = view.findViewById(R.id.order_num_tv);
        balanceLayout = view.findViewById(R.id.balance_layout);
        balanceTv = view.findViewById(R.id.balance_tv);

        my_collection_tv = view.findViewById(R.id.my_collection_tv);
        my_supply_tv = view.findViewById(R.id.my_supply_tv);
        my_purchase_tv = view.findViewById(R.id.my_purchase_tv);
        my_visit_card_iv = view.findViewById(R.id.my_visit_card_iv);
        messageBtnIv = view.findViewById(R.id.message_btn);

        // The message and settings icons also get their images swapped by the scroll listener, so
        // these references must stay bound.
        messageBtnIv.setOnClickListener(this);

        companyTv.setOnClickListener(this);
        companyTv2.setOnClickListener(this);
        view.findViewById(R.id.user_info_layout).setOnClickListener(this);//个人信息
        view.findViewById(R.id.label_true_name_layout).setOnClickListener(this);//实名认证
        view.findViewById(R.id.label_company_layout).setOnClickListener(this);//公司认证
        view.findViewById(R.id.label_bank_layout).setOnClickListener(this);//对公认证
        view.findViewById(R.id.my_homepage_btn).setOnClickListener(this);//我的主页
        view.findViewById(R.id.my_supply_layout).setOnClickListener(this);//我的供应
        view.findViewById(R.id.my_purchase_layout).setOnClickListener(this);//我的采购
        view.findViewById(R.id.open_all_cart_btn).setOnClickListener(this);//购物车
        view.findViewById(R.id.open_all_order_btn).setOnClickListener(this);//全部订单
        view.findViewById(R.id.my_account_btn).setOnClickListener(this);//我的账户

        view.findViewById(R.id.about_layout).setOnClickListener(this);
        view.findViewById(R.id.help_layout).setOnClickListener(this);
        view.findViewById(R.id.private_layout).setOnClickListener(this);
        view.findViewById(R.id.notice_layout).setOnClickListener(this);
        view.findViewById(R.id.address_layout).setOnClickListener(this);
        view.findViewById(R.id.credit_btn).setOnClickListener(this);

        view.findViewById(R.id.focus_layout).setOnClickListener(this);
        view.findViewById(R.id.my_collection_layout).setOnClickListener(this);
        view.findViewById(R.id.my_homepage_layout).setOnClickListener(this);
        view.findViewById(R.id.my_visit_card_iv).setOnClickListener(this);
        // Account-area views are bound in a separate method because onCreateView also calls it on
        // every view creation.
        bindAccountViews(view);
    }

    /**
     * Binds the balance, income and expenditure rows with their eye icons, the after-sales and
     * update rows, the scroll view and the settings icon, attaching this as the click listener
     * where needed.
     */
    private void bindAccountViews(View view) {
        account_balance_tv = view.findViewById(R.id.account_balance_tv);
        account_balance_iv = view.findViewById(R.id.account_balance_iv);
        account_balance_iv.setOnClickListener(this);
        my_account_balance = view.findViewById(R.id.my_account_balance);
        my_account_balance.setOnClickListener(this);
        my_account_balance_month_income_tv = view.findViewById(R.id.my_account_balance_month_income_tv);
        my_account_balance_month_income_iv = view.findViewById(R.id.my_account_balance_month_income_iv);
        my_account_balance_month_income_iv.setOnClickListener(this);
        my_account_balance_month_income = view.findViewById(R.id.my_account_balance_month_income);
        my_account_balance_month_income.setOnClickListener(this);
        my_account_balance_month_expenditure_tv = view.findViewById(R.id.my_account_balance_month_expenditure_tv);
        my_account_balance_month_expenditure_iv = view.findViewById(R.id.my_account_balance_month_expenditure_iv);
        my_account_balance_month_expenditure_iv.setOnClickListener(this);
        my_account_balance_month_expenditure = view.findViewById(R.id.my_account_balance_month_expenditure);
        my_account_balance_month_expenditure.setOnClickListener(this);
        // Uses the same layout id as balanceLayout, so both fields refer to the same view.
        credit_layout_v = view.findViewById(R.id.balance_layout);
        credit_layout_v.setOnClickListener(this);

        open_after_sales_v = view.findViewById(R.id.open_after_sales_btn);
        open_after_sales_v.setOnClickListener(this);
        check_update_v = view.findViewById(R.id.check_update_rv);
        check_update_v.setOnClickListener(this);

        // Its scroll callbacks drive the toolbar style change set up in setupScrollListener.
        contentScrollView = view.findViewById(R.id.content_layout);
        settingIv = view.findViewById(R.id.setting_iv);
        settingIv.setOnClickListener(this);
        personalCenterTv = view.findViewById(R.id.personal_center);

    }

    private void initToolbar() {
    }

    /**
     * Draws an initial state before any network data arrives: with accountInfo and authInfoList
     * not yet loaded, balances show zero and badges show unapproved, then the header background is
     * requested.
     */
    @Override
    protected void initEvents() {
        refreshAccountBalance();
        refreshAuthStatus();
        loadBackground();
    }

    /**
     * Fetches the "homepageBackground" entry; if it has a non-empty thumb, a DrawableLoadTask
     * loads that image into the info area. A failure leaves the existing background unchanged.
     */
    private void loadBackground() {
        loadingView.loading();
        GeneralApi.getBackgroundList(activityContext, "homepageBackground", new ApiClient.Callback() {

            @Override
            public void onFail(String err) {
                loadingView.hide();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                // An empty or unparsable thumb skips the image load, but the loading view is still
                // hidden below.
                BackgroundInfo info = GsonProvider.getGson().fromJson(result, BackgroundInfo.class);
                if (info != null && !TextUtils.isEmpty(info.thumb)) {
                    new DrawableLoadTask(infoLayout).execute(info.thumb);
                }
                loadingView.hide();
            }
        });
    }

    /**
     * Starts with light status bar mode off to match the transparent toolbar over the header, then
     * installs the scroll listener that switches it.
     */
    @Override
    protected void loadData() {
        initToolbar();
        StatusBarUtils.setStatusBarLightModeAuto(false, getActivity());
        setupScrollListener();
    }

    /**
     * Chooses between two toolbar styles on every scroll event: past the threshold, the app bar is
     * white with dark icons, a title and a shadow; otherwise it is transparent with light icons.
     */
    private void setupScrollListener() {
        contentScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // scrollY is converted to dp and back to px before the comparison, so the test is
                // done in pixels. The threshold is 60% of the screen width minus the toolbar and
                // status bar heights. For example, with a 1080 px width, a 168 px toolbar and a 72
                // px status bar, it is 648 − 168 − 72 = 408 px.
                scrollY = ScrollUtils.pxToDp(activityContext, scrollY);
                // 滚动超过头部区域后，标题栏切换为白底深色图标
                if (ScrollUtils.dpToPx(activityContext, scrollY) > (int) (MainApplication.screenWidth * 0.6F) - getResources().getDimensionPixelSize(R.dimen.toolbar_height) - getResources().getDimensionPixelSize(R.dimen.status_bar_height)) {
                    // Every scroll event past the threshold re-applies all six view changes, not
                    // only the first one that crosses it.
                    isToolbarDark = true;
                    StatusBarUtils.setStatusBarLightModeAuto(true, getActivity());
                    appBar.setBackgroundColor(getResources().getColor(R.color.white));
                    personalCenterTv.setVisibility(View.VISIBLE);
                    settingIv.setImageResource(R.drawable.icon_set_dark);
                    messageBtnIv.setImageResource(R.drawable.icon_message_dark);
                    toolbarShadow.setVisibility(View.VISIBLE);
                } else {
                    isToolbarDark = false;
                    StatusBarUtils.setStatusBarLightModeAuto(false, getActivity());
                    appBar.setBackgroundColor(getResources().getColor(R.color.none));
                    personalCenterTv.setVisibility(View.GONE);
                    settingIv.setImageResource(R.drawable.icon_set);
                    messageBtnIv.setImageResource(R.drawable.icon_message);
                    toolbarShadow.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Dispatches taps by view id. Most entries open their activity only when logged in and
     * otherwise start LoginActivity for result with request code 99. About, help, privacy, notice,
     * update and the homepage layout open without a login check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_btn://消息
                if (MainApplication.isLoggedIn()) {
                    MessageCenterActivity.start(activityContext);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.setting_iv://设置
                if (MainApplication.isLoggedIn()) {
                    UserInfoActivity.launch(getActivity());
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.user_info_layout://用户信息
                if (MainApplication.isLoggedIn()) {
                    UserInfoActivity.launch(activityContext);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;

            case R.id.label_true_name_layout:
                if (MainApplication.isLoggedIn()) {
                    UserAuthActivity.start(activityContext, "truename");
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;

            case R.id.label_company_layout:
                if (MainApplication.isLoggedIn()) {
                    UserAuthActivity.start(activityContext, "company");
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;

            case R.id.label_bank_layout://银行
                if (MainApplication.isLoggedIn()) {
                    // If company certification has failed, a long toast is shown and the user is
                    // sent to company certification instead of corporate-account certification.
                    if (BaseAuthInfo.isAuthFAILED("company", authInfoList)) {
                        showToastWithDuration(getString(R.string.auth_cor_for_comp_tips), Toast.LENGTH_LONG);
                        UserAuthActivity.start(activityContext, "company");
                    } else {
                        UserAuthActivity.start(activityContext, "corAccount");
                    }
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;

            // The company text doubles as a register link while logged out; once logged in it
            // shows the company name and a tap does nothing.
            case R.id.company_tv://注册
                if (!MainApplication.isLoggedIn()) {
                    RegisterActivity.start(activityContext);
                }
                break;

            case R.id.company_tv2://登录
                if (!MainApplication.isLoggedIn()) {
                    LoginActivity.startForResult(getActivity(), 99);

                }
                break;

            case R.id.my_homepage_btn://进入我的主页
                if (MainApplication.isLoggedIn()) {
                    // Opens the current user's homepage URL in a web view with the toolbar flag
                    // set to true.
                    BaseWebViewActivity.startWithToolbarFlag(activityContext, MainApplication.getCurrentUser().homepage, true);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;

            case R.id.my_supply_layout://我的供应
                if (MainApplication.isLoggedIn()) {
                    MySupplyEditListActivity.start(activityContext);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;

            case R.id.my_purchase_layout://我的采购
                if (MainApplication.isLoggedIn()) {
                    MyPurchaseEditListActivity.start(activityContext);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;

            case R.id.open_all_cart_btn://购物车
                if (MainApplication.isLoggedIn()) {
                    PurchaseOrdersActivity.start(activityContext);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;

            case R.id.open_all_order_btn://全部订单
                if (MainApplication.isLoggedIn()) {
                    OrderListNewActivity.start(activityContext);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;

            case R.id.my_account_btn:
                if (MainApplication.isLoggedIn()) {
                    AccountActivity.start(activityContext);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;

            case R.id.my_collection_layout://收藏
                if (MainApplication.isLoggedIn()) {
                    MyCollectActivity.start(activityContext);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;

            case R.id.my_homepage_layout://我的主页
                // Passes the cached user's id, or -1 when AppCache holds no user info.
                ActionRouter.openUserWebPage(activityContext, AppCache.getUserInfo() != null ? AppCache.getUserInfo().userid : -1);
                break;
            case R.id.my_visit_card_iv://我的名片
                if (MainApplication.isLoggedIn()) {
                    MyBusinessCardActivity.start(activityContext);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            // Each eye icon flips its stored visibility flag, which is taken as true when never
            // set. It then redraws that one amount, using "0.00" when accountInfo has not loaded.
            case R.id.my_account_balance_month_income_iv://是否显示本月收入
                SpUtils.putBoolean(activityContext, "isShowIncome", !SpUtils.getBoolean(activityContext, "isShowIncome", true));
                MoneyUtils.setAmountVisibility(activityContext,
                        accountInfo != null ? MoneyUtils.formatFenWithSeparators(MoneyUtils.formatCentsAsYuan(accountInfo.recentIncomeAmount)) : "0.00",
                        my_account_balance_month_income_tv, SpUtils.getBoolean(activityContext, "isShowIncome", false),
                        my_account_balance_month_income_iv);
                break;
            case R.id.my_account_balance_month_expenditure_iv://是否显示本月支出
                SpUtils.putBoolean(activityContext, "isShowExpenditure", !SpUtils.getBoolean(activityContext, "isShowExpenditure", true));
                MoneyUtils.setAmountVisibility(activityContext,
                        accountInfo != null ? MoneyUtils.formatFenWithSeparators(MoneyUtils.formatCentsAsYuan(accountInfo.recentExpendAmount)) : "0.00",
                        my_account_balance_month_expenditure_tv, SpUtils.getBoolean(activityContext, "isShowExpenditure", false),
                        my_account_balance_month_expenditure_iv);
                break;
            case R.id.account_balance_iv://是否显示账户余额总额
                // The same key is used by refreshAccountBalance, so the choice persists across
                // screens and restarts.
                SpUtils.putBoolean(activityContext, "isshowAccountBalance", !SpUtils.getBoolean(activityContext, "isshowAccountBalance", true));
                MoneyUtils.setAmountVisibility(activityContext,
                        accountInfo != null ? MoneyUtils.formatFenWithSeparators(MoneyUtils.formatCentsAsYuan(accountInfo == null ? 0L : accountInfo.amount)) : "0.00",
                        account_balance_tv, SpUtils.getBoolean(activityContext, "isshowAccountBalance", false),
                        account_balance_iv);
                break;
            // The balance, income and expenditure rows all open the account details screen.
            case R.id.my_account_balance://我的账户
            case R.id.my_account_balance_month_income:
            case R.id.my_account_balance_month_expenditure:
                //我的账户详情
                if (MainApplication.isLoggedIn()) {
                    AccountActivity.start(activityContext);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.about_layout://关于我们
                BaseWebViewActivity.startWithUrl(activityContext, AppConfig.ABOUT_US_URL);
                break;


            case R.id.help_layout://帮助中心
                HelpCenterActivity.start(activityContext);
                break;
            case R.id.private_layout://用户隐私政策
                BaseWebViewActivity.startWithUrl(activityContext, AppConfig.USER_PRIVACY_PROTOCOL_URL);
                break;
            case R.id.notice_layout://公告
                NoticeActivity.start(activityContext);
                break;
            case R.id.address_layout://收获地址
                if (MainApplication.isLoggedIn()) {
                    AddressListActivity.start(activityContext, AddressListActivity.MANAGE_ADDRESS_TYPE);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.credit_btn:
                if (MainApplication.isLoggedIn()) {
                    // Opens a fixed URL in a web view with the toolbar flag set to false.
                    BaseWebViewActivity.startWithToolbarFlag(activityContext, "http://wap.market.example/WareIndex", false);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.open_after_sales_btn:
                if (MainApplication.isLoggedIn()) {
                    AfterSalesListActivity.start(activityContext);
                } else {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.check_update_rv:
                CheckUpdateActivity.start(activityContext);
                break;
        }
    }

    /**
     * On the first call, inflates the layout and sets autoInitViews so the base class initializes
     * views. Later calls reuse rootView with the flag cleared.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == rootView) {
            autoInitViews = true;//需要加载控件
            rootView = inflater.inflate(R.layout.fragment_me, container, false);
        } else {
            autoInitViews = false;
        }
        // A reused rootView may still be attached to the previous container, and Android throws
        // IllegalStateException when adding a view that already has a parent, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        bindAccountViews(rootView);
        return rootView;
    }

    /**
     * Runs on every resume so the screen reflects logins, logouts and certification changes made
     * in other activities.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
        if (MainApplication.isLoggedIn()) {
            loadAccountInfo();
            loadAuthInfo();
            AuthUtils.refreshAuthStatus(activityContext);//重新获取认证信息
            loadOrderCount();
        } else {
            // Clearing the cached account before redrawing makes the balance rows fall back to
            // their logged-out zeros.
            accountInfo = null;
            refreshAccountBalance();
            refreshAuthStatus();
            orderNumTv.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新用户信息显示
     */
    private void refreshUserInfo() {
        // Rebuilds the header from MainApplication's current user. Logged in shows the name,
        // company, VIP tag and business-card icon; logged out shows register and login links with
        // no name.
        if (MainApplication.isLoggedIn()) {


            nameTv.setVisibility(View.VISIBLE);
            User user = MainApplication.getCurrentUser();
            FrescoUtil.setImageUrl(avatarIv, user.thumb);
            // The real name takes priority; the nickname is used only when the real name is empty.
            if (!TextUtils.isEmpty(user.truename)) {//优先显示实名信息
                nameTv.setText(user.truename);
            } else {//暂不实名
                nameTv.setText(user.nickname);
            }
            companyTv.setText(user.company);
            vipTv.setVisibility(View.VISIBLE);
            // The avatar is enabled only when the user's vtruename string equals "1".
            if (user.vtruename.equals("1")) {
                avatarIv.setEnabled(true);
            } else {
                avatarIv.setEnabled(false);
            }
            labelLayout.setVisibility(View.VISIBLE);
            companyLayout.setPadding(0, 0, 0, 0);
            lineView.setVisibility(View.GONE);
            companyTv2.setVisibility(View.GONE);
            my_visit_card_iv.setVisibility(View.VISIBLE);
        } else {
            // Passing null clears any previously loaded avatar image.
            avatarIv.setEnabled(false);
            FrescoUtil.setImageUrl(avatarIv, null);
            nameTv.setVisibility(View.GONE);
            companyTv.setText("注册");
            lineView.setVisibility(View.VISIBLE);
            companyTv2.setVisibility(View.VISIBLE);
            companyLayout.setPadding(0, 0, 0, 24);
            vipTv.setVisibility(View.GONE);
            labelLayout.setVisibility(View.VISIBLE);
            my_visit_card_iv.setVisibility(View.GONE);
        }
    }

    /**
     * 加载订单数量
     */
    private void loadOrderCount() {
        // Shows the order badge only for a positive total. Counts above 99 are shown as an
        // ellipsis: 42 shows "42" and 150 shows "…". An empty response leaves the badge as it was,
        // and a failure is ignored.
        ShipmentApi.loadUserOrders(activityContext, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                if (TextUtils.isEmpty(result)) return;
                WOrderNum wOrderNum = GsonProvider.getGson().fromJson(result, WOrderNum.class);
                // A zero or negative total hides the badge.
                if (wOrderNum == null || wOrderNum.totalNum <= 0) {
                    orderNumTv.setVisibility(View.GONE);
                    return;
                }
                orderNumTv.setVisibility(View.VISIBLE);

                if (wOrderNum.totalNum > 99) {
                    orderNumTv.setText("…");
                } else {
                    orderNumTv.setText(String.valueOf(wOrderNum.totalNum));
                }
            }

            @Override
            public void onFail(String err) {

            }
        });
    }

    /**
     * 获取账户信息
     */
    public void loadAccountInfo() {
        // Stores the parsed wallet response in accountInfo and redraws the balance area; a failed
        // request leaves the previous accountInfo in place.
        WalletApi.fetchBalance(activityContext, MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                accountInfo = GsonProvider.getGson().fromJson(result, AccountInfo.class);
                refreshAccountBalance();
            }

            @Override
            public void onFail(String err) {
            }
        });
    }

    /**
     * The one-element array lets the anonymous callback write into a local, since Java lambdas and
     * inner classes can capture only effectively final variables. The method returns whatever slot
     * 0 holds when fetchBalance returns.
     */
    public AccountInfo fetchAccountInfo() {
        final AccountInfo[] result = new AccountInfo[1];
        WalletApi.fetchBalance(activityContext, MainApplication.getCurrentUser().userid, new ApiClient.Callback() {

            @Override
            public void onSuccess(String result1) throws JSONException {
                result[0] = GsonProvider.getGson().fromJson(result1, AccountInfo.class);
            }

            @Override
            public void onFail(String err) {
            }
        });
        return result[0];
    }

    /**
     * Logged out, all three counts are set to "0" without a request. Logged in, the counts are
     * read from the response list by position.
     */
    public void loadCollectionAmounts() {
        if (!MainApplication.isLoggedIn()) {
            my_collection_tv.setText("0");
            my_supply_tv.setText("0");
            my_purchase_tv.setText("0");
            return;
        }
        WalletApi.fetchAppWgoods(activityContext, "", "", new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                // The response must contain at least 20 entries; a shorter list makes get(16) or
                // get(19) throw IndexOutOfBoundsException.
                List<PurchaseSupplyCollectionAmountBean.DataBean> beans = GsonProvider.getGson().fromJson(result, new TypeToken<List<PurchaseSupplyCollectionAmountBean.DataBean>>() {
                }.getType());
                // 收藏、供应、采购数量分别位于返回列表的固定位置
                my_collection_tv.setText(String.valueOf(beans.get(0).getValue()));
                my_supply_tv.setText(String.valueOf(beans.get(16).getValue()));
                my_purchase_tv.setText(String.valueOf(beans.get(19).getValue()));
            }

            @Override
            public void onFail(String err) {

            }
        });
    }

    // 刷新账户余额信息
    private void refreshAccountBalance() {
        // Every balance refresh also re-requests the collection, supply and purchase counts.
        loadCollectionAmounts();

        if (MainApplication.isLoggedIn()) {
            // Each amount goes through formatCentsAsYuan and then formatFenWithSeparators, and is
            // shown or masked by its stored flag, which is taken as true when never set. A null
            // accountInfo contributes 0.
            MoneyUtils.setAmountVisibility(activityContext, MoneyUtils.formatFenWithSeparators(MoneyUtils.formatCentsAsYuan(accountInfo == null ? 0L : accountInfo.amount)), account_balance_tv,
                    SpUtils.getBoolean(activityContext, "isshowAccountBalance", true), account_balance_iv);
            MoneyUtils.setAmountVisibility(activityContext, MoneyUtils.formatFenWithSeparators(MoneyUtils.formatCentsAsYuan(accountInfo == null ? 0L : accountInfo.recentIncomeAmount)), my_account_balance_month_income_tv,
                    SpUtils.getBoolean(activityContext, "isShowIncome", true), my_account_balance_month_income_iv);
            MoneyUtils.setAmountVisibility(activityContext, MoneyUtils.formatFenWithSeparators(MoneyUtils.formatCentsAsYuan(accountInfo != null ? accountInfo.recentExpendAmount : 0L)), my_account_balance_month_expenditure_tv,
                    SpUtils.getBoolean(activityContext, "isShowExpenditure", true), my_account_balance_month_expenditure_iv);
            // Non-empty real name and company from the wallet response override what
            // refreshUserInfo set from the current user. The avatar's enabled state is reapplied
            // from the numeric vtruename.
            if (accountInfo != null) {
                if (!TextUtils.isEmpty(accountInfo.truename)) {
                    nameTv.setText(accountInfo.truename);
                }
                if (!TextUtils.isEmpty(accountInfo.company)) {
                    companyTv.setText(accountInfo.company);
                }

                if (accountInfo.vtruename == 1) {
                    avatarIv.setEnabled(true);
                } else {
                    avatarIv.setEnabled(false);
                }
                // Copies creditType onto the shared current-user object, so other screens reading
                // it see the latest value.
                MainApplication.getCurrentUser().creditType = accountInfo.creditType;
            }


        } else {
            // Logged out, the balance label is reset and all three amounts are drawn from "0",
            // still honouring each stored visibility flag.
            balanceTv.setText(R.string.balance);
            MoneyUtils.setAmountVisibility(activityContext, MoneyUtils.formatFenWithSeparators("0"), account_balance_tv,
                    SpUtils.getBoolean(activityContext, "isshowAccountBalance", true), account_balance_iv);
            MoneyUtils.setAmountVisibility(activityContext, MoneyUtils.formatFenWithSeparators("0"), my_account_balance_month_income_tv,
                    SpUtils.getBoolean(activityContext, "isShowIncome", true), my_account_balance_month_income_iv);
            MoneyUtils.setAmountVisibility(activityContext, MoneyUtils.formatFenWithSeparators("0"), my_account_balance_month_expenditure_tv,
                    SpUtils.getBoolean(activityContext, "isShowExpenditure", true), my_account_balance_month_expenditure_iv);
        }
    }

    /**
     * 刷新用户认证显示
     */
    private void refreshAuthStatus() {
        // When logged out, every badge is drawn as unapproved whatever authInfoList still holds.
        boolean isTn = MainApplication.isLoggedIn() && BaseAuthInfo.isAuthApproved("truename", authInfoList);
        boolean isCn = MainApplication.isLoggedIn() && BaseAuthInfo.isAuthApproved("company", authInfoList);
        boolean isCorn = MainApplication.isLoggedIn() && BaseAuthInfo.isAuthApproved("corAccount", authInfoList);

        // Each badge has one drawable for approved and one for not approved.
        trueNameLabelIv.setImageResource(isTn ? R.drawable.icon_auth_true : R.drawable.icon_auth_false);
        companyLabelIv.setImageResource(isCn ? R.drawable.icon_company_true : R.drawable.icon_company_false);
        bankLabelIv.setImageResource(isCorn ? R.drawable.icon_public_true : R.drawable.icon_public_false);

        // Only real-name approval decides the VIP tag. Without it, the tag is disabled, shows the
        // no-VIP text and its background alpha is 180 out of 255; with it, alpha is fully opaque
        // at 255.
        if (isTn == false) {
            vipTv.setText(getString(R.string.no_vip));
            vipTv.setEnabled(false);
            vipTv.getBackground().setAlpha(180);
        } else {
            vipTv.setEnabled(true);
            vipTv.setText(getString(R.string.is_vip));
            vipTv.getBackground().setAlpha(255);
        }
    }

    /**
     * 获取用户认证信息
     */
    private void loadAuthInfo() {
        // Replaces authInfoList with the parsed response and redraws the badges; a failure keeps
        // the previous list.
        AuthApi.getCurrentValidateList(activityContext, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                authInfoList = GsonProvider.getGson().fromJson(result, new TypeToken<List<BaseAuthInfo>>() {
                }.getType());
                refreshAuthStatus();
            }

            @Override
            public void onFail(String err) {
            }
        });
    }

    /**
     * 打开商品额度
     */
    private void openGoodsCredit() {
        // Checks connectivity first and shows a network-error toast instead of requesting. On
        // success, the returned string is opened as a URL in a titled web view; a failure is
        // silent.
        if (!NetworkUtils.isNetworkConnected(activityContext, false)) {
            showToast(activityContext.getString(R.string.net_err));
            return;
        }

        CredentialLoader.updateAccount(activityContext, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                BaseWebViewActivity.startWithUrlTitleFlag(activityContext, result, getString(R.string.goods_credit), false);
            }

            @Override
            public void onFail(String err) {

            }
        });
    }

    /**
     * 打开信贷页面
     */
    private void openCreditPage() {
        // Returns early with a network-error toast when offline. Otherwise it picks the next
        // screen from the credit status returned for the current user.
        if (!NetworkUtils.isNetworkConnected(activityContext, false)) {
            Toast.makeText(activityContext, R.string.net_err, Toast.LENGTH_SHORT).show();
            return;
        }
        XmCreditApi.queryCreditStatus(activityContext, MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                CreAccountInfo info = GsonProvider.getGson().fromJson(result, CreAccountInfo.class);
                // Status 2 opens the account screen; -1 and 1 open the apply screen when
                // isChecking is 0 and the result screen otherwise; any other status opens the
                // result screen.
                switch (info.infoCheckStatus) {
                    case 2:
                        CreditAccountActivity.start(activityContext, info);
                        break;
                    case -1:
                    case 1:
                        if (info.isChecking == 0) {
                            CreditApplyActivity.start(activityContext, info);
                        } else {
                            CreditResultActivity.start(activityContext, info);
                        }
                        break;
                    default:
                        CreditResultActivity.start(activityContext, info);
                }
            }

            @Override
            public void onFail(String err) {
                // A failed status request still opens the apply screen, passing null account info.
                CreditApplyActivity.start(activityContext, null);
            }
        });
    }

    /**
     * Delivered on the main thread, so the view updates below are made on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalCenterEvent event) {
        // Drops the cached account before redrawing, then refreshes the header, badges, order
        // count and collection counts from current state.
        accountInfo = null;
        refreshAccountBalance();
        refreshAuthStatus();
        refreshUserInfo();
        loadOrderCount();
        loadCollectionAmounts();
    }

    /**
     * Being hidden and shown again does not trigger the scroll listener, so the status bar mode is
     * restored from isToolbarDark when the fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarUtils.setStatusBarLightModeAuto(isToolbarDark, getActivity());
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the default EventBus before the base teardown, so no
        // PersonalCenterEvent reaches this fragment after destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
