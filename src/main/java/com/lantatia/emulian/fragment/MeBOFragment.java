/*
 * Drives the personal-center tab: a header with avatar, name, company and VIP label, three
 * certification badges, entry rows, and a message button with an unread badge. refreshUserInfo
 * draws the header from the cached current user, while refreshAccountInfo and refreshAuthBadges
 * apply accountInfo and authInfos and re-request the collection and publish counts. onResume
 * redraws the header each time. It then either starts the VIP, balance and shortcut requests when
 * logged in, or clears the account data when logged out; a PersonalCenterEvent forces the same
 * clearing. Most clicks open their screen only when logged in and start login for result
 * otherwise.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.api.GeneralApi;
import com.lantatia.emulian.api.InfoApi;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.action.HomepageAction;
import com.lantatia.emulian.activity.BOMyPublishListActivity;
import com.lantatia.emulian.activity.BaseWebViewActivity;
import com.lantatia.emulian.activity.CheckUpdateActivity;
import com.lantatia.emulian.activity.HelpCenterActivity;
import com.lantatia.emulian.activity.LoginActivity;
import com.lantatia.emulian.activity.MyBusinessCardActivity;
import com.lantatia.emulian.activity.MyBusinessManageActivity;
import com.lantatia.emulian.activity.MyCollectActivity;
import com.lantatia.emulian.activity.RegisterActivity;
import com.lantatia.emulian.activity.UserInfoActivity;
import com.lantatia.emulian.activity.auth.UserAuthActivity;
import com.lantatia.emulian.activity.message.MessageCenterActivity;
import com.lantatia.emulian.bean.AccountInfo;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.bean.User;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.AppConfig;
import com.lantatia.emulian.event.PersonalCenterEvent;
import com.lantatia.emulian.utils.ImageLoader;
import com.lantatia.emulian.utils.ShortcutHelper;
import com.lantatia.emulian.utils.StatusBarUtils;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.MyScrollView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心
 */
public class MeBOFragment extends BaseFragment implements View.OnClickListener {
    RelativeLayout infoLayout;
    private LinearLayout userInfoLayout;
    private SimpleDraweeView iconIv;
    private TextView nameTv;
    private TextView vipTv;
    private ImageView visitCardIv;          //我的名片

    private LinearLayout loginRegisterLayout;
    private TextView registerCompanyTv;
    private View dividerView;
    private TextView loginBtn;

    private LinearLayout labelLayout;
    private LinearLayout trueNameLayout;
    private ImageView trueNameIv;
    private LinearLayout companyLayout;
    private ImageView companyIv;
    private LinearLayout bankLayout;
    private ImageView bankIv;
    private LinearLayout homepageLayout;
    private LinearLayout collectionLayout;
    private LinearLayout publishLayout;
    private LinearLayout businessLayout;
    private RelativeLayout creditBtn;
    private RelativeLayout helpLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout checkUpdateLayout;

    ImageView messageBtn;

    private RelativeLayout settingLayout;
    ImageView settingIv;
    TextView personalCenterTv;
    View toolbarShadow;
    private RelativeLayout volumeCalcLayout;            //材积计算小程序入口
    /**
     * Put into its loading state by loadBackground just before the background list is requested.
     */
    LoadingView loadingView;

    private FrameLayout messageUnreadLayout;
    private TextView messageUnreadTv;
    private ImageView updateVersionIv;      //检查更新小圆点

    private TextView homepageTv;
    TextView publishTv;
    private TextView businessTv;
    TextView collectionTv;

    AppBarLayout appBar;
    private Toolbar toolbar;
    private MyScrollView scrollView;

    /**
     * Within this class accountInfo is only ever cleared. Whenever something has set it,
     * refreshAccountInfo copies its name, company, verification flag and creditType into the
     * header and the current user.
     */
    AccountInfo accountInfo;
    /**
     * Read by refreshAuthBadges and by the bank badge click, which look up the types truename,
     * company and corAccount in it.
     */
    List<BaseAuthInfo> authInfos;
    /**
     * Applied again by onHiddenChanged when the tab is shown. It starts false, matching the light
     * status bar that initData sets.
     */
    boolean statusBarDark;

    /**
     * Cached in the same way as in MarketFragment2, so the view tree and every field bound by
     * initViews stay valid when onCreateView runs again.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only once. autoInit is true for a fresh view and false when the cached one is
        // handed back.
        if (rootView == null) {
            autoInit = true;
            rootView = inflater.inflate(R.layout.fragment_me_bo, container, false);
        } else {
            autoInit = false;
        }

        // The cached view can still be attached to its old container, and a view may have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters from the default EventBus before the base teardown, so onEvent is no longer
        // delivered after destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalCenterEvent event) {
        accountInfo = null;
        refreshAccountInfo();
        refreshAuthBadges();
        refreshUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Hide and show switching skips onResume, so the stored statusBarDark is applied again
            // whenever the tab becomes visible.
            StatusBarUtils.setDarkMode(statusBarDark, getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so a login or logout done in another screen shows up as soon as
        // the user returns here.
        refreshUserInfo();

        if (MainApplication.isLoggedIn()) {
            // Both requests read the current user's id, which is why they sit inside the login
            // check.
            loadVipInfo();
            loadAuthList();

            ShortcutHelper.refresh(context);
        } else {
            // Logged-out path: with accountInfo cleared, refreshAccountInfo hides both counts
            // without requesting them, and refreshAuthBadges shows all three badges as not
            // approved with the VIP label dimmed.
            accountInfo = null;
            refreshAccountInfo();
            refreshAuthBadges();
        }
    }

    /**
     * Prefers the real name and falls back to the nickname. When logged out, the company label
     * shows a register prompt and acts as the register entry, the login button and divider appear,
     * and the header gains bottom padding.
     */
    private void refreshUserInfo() {
        if (MainApplication.isLoggedIn()) {
            nameTv.setVisibility(View.VISIBLE);
            User user = MainApplication.getCurrentUser();
            ImageLoader.load(iconIv, user.thumb);
            if (!TextUtils.isEmpty(user.truename)) {
                nameTv.setText(user.truename);
            } else {
                nameTv.setText(user.nickname);
            }
            registerCompanyTv.setText(user.company);
            vipTv.setVisibility(View.VISIBLE);
            // Compared here as the string "1", while refreshAccountInfo compares
            // accountInfo.vtruename as the int 1; both decide whether the avatar view is enabled.
            iconIv.setEnabled(user.vtruename.equals("1"));

            labelLayout.setVisibility(View.VISIBLE);
            loginRegisterLayout.setPadding(0,0,0,0);
            dividerView.setVisibility(View.GONE);
            loginBtn.setVisibility(View.GONE);

            visitCardIv.setVisibility(View.VISIBLE);
        } else {
            iconIv.setEnabled(false);
            ImageLoader.load(iconIv, null);
            nameTv.setVisibility(View.GONE);
            registerCompanyTv.setText("注册");
            dividerView.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.VISIBLE);

            // setPadding takes pixels, so this bottom padding of 24 is not scaled by screen
            // density.
            loginRegisterLayout.setPadding(0,0,0,24);
            vipTv.setVisibility(View.GONE);
            // The badge row stays visible when logged out too, showing the not-approved icons
            // chosen by refreshAuthBadges.
            labelLayout.setVisibility(View.VISIBLE);
            visitCardIv.setVisibility(View.GONE);
        }
    }

    /**
     * When logged out, the count view is hidden and no request is sent; otherwise the reply goes
     * to a CollectionCountCallback that holds this fragment.
     */
    private void loadCollectionCount() {
        if (!MainApplication.isLoggedIn()) {
            collectionTv.setVisibility(View.GONE);
            return;
        }

        WalletApi.fetchAppWgoods(context, "", "", new CollectionCountCallback(this));
    }

    /**
     * Calls WalletApi.fetchBalance for the current user and hands the reply to an
     * AccountInfoCallback. The user id is read without a login check, so callers must make sure a
     * user is logged in, as onResume does.
     */
    private void loadAuthList() {
        WalletApi.fetchBalance(context, MainApplication.getCurrentUser().userid, new AccountInfoCallback(this));
    }

    /**
     * Shows the loading state first, then requests the list under the key homepageBackground with
     * a BackgroundCallback that holds this fragment.
     */
    private void loadBackground() {
        loadingView.loading();
        GeneralApi.getBackgroundList(context, "homepageBackground", new BackgroundCallback(this));
    }

    private void loadPublishCount() {
        if (!MainApplication.isLoggedIn()) {
            publishTv.setVisibility(View.GONE);
            return;
        }

        // Takes the id from AppCache.getUser() rather than MainApplication.getCurrentUser(), and
        // passes the reply to a PublishCountCallback.
        InfoApi.getUserCertification(context, AppCache.getUser().userid, new PublishCountCallback(this));
    }

    private void setupScrollListener() {
        scrollView.setOnScrollListener(new ScrollCallback(this));
    }

    /**
     * Re-requests the collection and publish counts on every call. Only when a user is logged in
     * and accountInfo is set does it replace the name and company with non-empty values from
     * accountInfo and update the avatar state; empty fields leave what refreshUserInfo wrote. It
     * also writes creditType onto the object returned by getCurrentUser().
     */
    final void refreshAccountInfo() {
        loadCollectionCount();
        loadPublishCount();

        if (MainApplication.isLoggedIn() && accountInfo != null) {
            if (!TextUtils.isEmpty(accountInfo.truename)) {
                nameTv.setText(accountInfo.truename);
            }

            if (!TextUtils.isEmpty(accountInfo.company)) {
                registerCompanyTv.setText(accountInfo.company);
            }

            iconIv.setEnabled(accountInfo.vtruename == 1);

            MainApplication.getCurrentUser().creditType = accountInfo.creditType;
        }
    }

    /**
     * A badge counts as approved only when a user is logged in and BaseAuthInfo.isAuthApproved
     * matches its type in authInfos, so a logged-out user sees all three off even if authInfos is
     * still filled. The VIP label follows the real-name result alone. For example, company
     * approved but truename not approved gives the no-VIP text, a disabled label and a background
     * alpha of 180 out of 255.
     */
    final void refreshAuthBadges() {
        boolean truename = MainApplication.isLoggedIn() && BaseAuthInfo.isAuthApproved("truename", authInfos);
        boolean company = MainApplication.isLoggedIn() && BaseAuthInfo.isAuthApproved("company", authInfos);
        boolean bank = MainApplication.isLoggedIn() && BaseAuthInfo.isAuthApproved("corAccount", authInfos);

        trueNameIv.setImageResource(truename ? R.drawable.icon_auth_true : R.drawable.icon_auth_false);
        companyIv.setImageResource(company ? R.drawable.icon_company_true : R.drawable.icon_company_false);
        bankIv.setImageResource(bank ? R.drawable.icon_public_true : R.drawable.icon_public_false);

        if (!truename) {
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
     * Binds every view and makes this fragment the click listener for each entry. refreshUserInfo,
     * refreshAccountInfo and refreshAuthBadges dereference these fields, so this must run before
     * any of them.
     */
    @Override
    protected void initViews(View v) {
        scrollView = (MyScrollView) v.findViewById(R.id.content_layout);

        infoLayout = (RelativeLayout) v.findViewById(R.id.info_layout);

        userInfoLayout = (LinearLayout) v.findViewById(R.id.user_info_layout);

        iconIv = (SimpleDraweeView) v.findViewById(R.id.icon_iv);

        nameTv = (TextView) v.findViewById(R.id.name_tv);

        vipTv = (TextView) v.findViewById(R.id.vip_tv);

        visitCardIv = (ImageView) v.findViewById(R.id.my_visit_card_iv);

        loginRegisterLayout = (LinearLayout) v.findViewById(R.id.login_regsiter_compangy_layout);
        registerCompanyTv = (TextView) v.findViewById(R.id.regsiter_compangy_tv);
        dividerView = v.findViewById(R.id.divider_regsiter_login_line_view);
        loginBtn = (TextView) v.findViewById(R.id.login_btn);

        labelLayout = (LinearLayout) v.findViewById(R.id.label_layout);
        trueNameLayout = (LinearLayout) v.findViewById(R.id.label_true_name_layout);
        trueNameIv = (ImageView) v.findViewById(R.id.label_true_name_iv);
        companyLayout = (LinearLayout) v.findViewById(R.id.label_company_layout);
        companyIv = (ImageView) v.findViewById(R.id.label_company_iv);
        bankLayout = (LinearLayout) v.findViewById(R.id.label_bank_layout);
        bankIv = (ImageView) v.findViewById(R.id.label_bank_iv);

        homepageLayout = (LinearLayout) v.findViewById(R.id.my_homepage_layout);
        homepageTv = (TextView) v.findViewById(R.id.my_homepage_tv);

        collectionLayout = (LinearLayout) v.findViewById(R.id.my_collection_layout);
        collectionTv = (TextView) v.findViewById(R.id.my_collection_tv);

        publishLayout = (LinearLayout) v.findViewById(R.id.my_bo_publish_layout);
        publishTv = (TextView) v.findViewById(R.id.my_bo_publish_tv);

        businessLayout = (LinearLayout) v.findViewById(R.id.my_business_layout);
        businessTv = (TextView) v.findViewById(R.id.my_business_tv);

        creditBtn = (RelativeLayout) v.findViewById(R.id.credit_btn);

        helpLayout = (RelativeLayout) v.findViewById(R.id.help_layout);
        aboutLayout = (RelativeLayout) v.findViewById(R.id.about_layout);
        checkUpdateLayout = (RelativeLayout) v.findViewById(R.id.check_update_layout);

        appBar = (AppBarLayout) v.findViewById(R.id.appbar);

        toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        messageBtn = (ImageView) v.findViewById(R.id.message_btn);

        settingLayout = (RelativeLayout) v.findViewById(R.id.setting_Rl);
        settingIv = (ImageView) v.findViewById(R.id.setting_iv);
        updateVersionIv = (ImageView) v.findViewById(R.id.update_version);
        personalCenterTv = (TextView) v.findViewById(R.id.personal_center);
        toolbarShadow = v.findViewById(R.id.toolbar_shadow);
        loadingView = (LoadingView) v.findViewById(R.id.loading_view);

        messageUnreadLayout = (FrameLayout) v.findViewById(R.id.message_unread_count_layout);
        messageUnreadTv = (TextView) v.findViewById(R.id.message_unread_count_tv);

        volumeCalcLayout = (RelativeLayout) v.findViewById(R.id.to_volume_calculation_layout);

        userInfoLayout.setOnClickListener(this);
        trueNameLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        homepageLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        publishLayout.setOnClickListener(this);
        businessLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        settingIv.setOnClickListener(this);
        registerCompanyTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        visitCardIv.setOnClickListener(this);
        messageBtn.setOnClickListener(this);
        volumeCalcLayout.setOnClickListener(this);
    }

    /**
     * Draws the account header and badges from whatever accountInfo and authInfos hold at this
     * moment, then starts the background request.
     */
    @Override
    protected void initEvents() {
        refreshAccountInfo();

        refreshAuthBadges();

        loadBackground();
    }

    /**
     * Sets a light status bar directly without updating statusBarDark, then attaches a
     * ScrollCallback that holds this fragment to the scroll view.
     */
    @Override
    protected void initData() {
        StatusBarUtils.setDarkMode(false, getActivity());

        setupScrollListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_info_layout:
                if (MainApplication.isLoggedIn()) {
                    UserInfoActivity.launch(context);
                }else{
                    // A logged-out user is sent to login for result with request code 99; the
                    // other guarded cases below do the same.
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.label_true_name_layout:
                if (MainApplication.isLoggedIn()) {
                    UserAuthActivity.start(context, "truename");
                }else{
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.label_company_layout:
                if (MainApplication.isLoggedIn()) {
                    UserAuthActivity.start(context, "company");
                }else{
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.label_bank_layout:
                if (MainApplication.isLoggedIn()) {
                    // While company certification is reported as failed, the bank badge shows a
                    // long toast and opens company certification instead of corAccount.
                    if (BaseAuthInfo.isAuthFAILED("company", authInfos)) {
                        showToastWithDuration(getString(R.string.auth_cor_for_comp_tips),Toast.LENGTH_LONG);
                        UserAuthActivity.start(context, "company");
                    }else {
                        UserAuthActivity.start(context, "corAccount");
                    }
                }else{
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.my_homepage_layout:
                // Opens the homepage even when logged out, passing -1 as the user id when AppCache
                // has no user.
                HomepageAction.open(context, AppCache.getUser() != null ? AppCache.getUser().userid : -1);
                break;
            case R.id.my_collection_layout:
                if (MainApplication.isLoggedIn()) {
                    MyCollectActivity.start(context);
                }else{
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.my_bo_publish_layout:
                if (MainApplication.isLoggedIn()) {
                    BOMyPublishListActivity.start(context);
                }else{
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.my_business_layout:
                if (MainApplication.isLoggedIn()) {
                    MyBusinessManageActivity.start(context);
                }else{
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.about_layout:
                BaseWebViewActivity.startWithUrl(context, AppConfig.ABOUT_US_URL);
                break;
            case R.id.help_layout:
                HelpCenterActivity.start(context);
                break;
            case R.id.check_update_layout:
                CheckUpdateActivity.start(context);
                break;
            case R.id.setting_iv:
                if (MainApplication.isLoggedIn()) {
                    UserInfoActivity.launch(getActivity());
                }else{
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.regsiter_compangy_tv:
                // Acts only when logged out, because once logged in this label shows the company
                // name instead of the register prompt.
                if (!MainApplication.isLoggedIn()) {
                    RegisterActivity.start(context);
                }
                break;
            case R.id.login_btn:
                if (!MainApplication.isLoggedIn()) {
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            case R.id.message_btn:
                if (!MainApplication.isLoggedIn()) {
                    LoginActivity.startForResult(getActivity(), 99);
                }else{
                    MessageCenterActivity.start(context);
                }
                break;
            case R.id.my_visit_card_iv:             //我的名片
                if (MainApplication.isLoggedIn()){
                    MyBusinessCardActivity.start(context);
                }else{
                    LoginActivity.startForResult(getActivity(), 99);
                }
                break;
            // Launches the release version of a WeChat mini program through the WeChat OpenSDK,
            // creating a new IWXAPI instance on each tap.
            case R.id.to_volume_calculation_layout:
                // 通过WXAPIFactory工厂，获取IWXAPI的实例
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                //拉起小程序页面
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                api.sendReq(req);
                break;
        }
    }

    /**
     * Hands the validation-list reply to a VipInfoCallback that holds this fragment.
     */
    public void loadVipInfo() {
        // Reads the user id without a login check. onResume calls it only after isLoggedIn() is true.
        AuthApi.getValidateList(context, MainApplication.getCurrentUser().userid, new VipInfoCallback(this));
    }

    /**
     * Does nothing until initViews has bound the views. Counts above 99 are capped, so 150 shows
     * "99" and 7 shows "7"; zero or a negative count hides the badge.
     */
    public void setMessageUnreadCount(int count) {
        if (messageUnreadTv == null) {
            return;
        }

        if (count > 0) {
            messageUnreadLayout.setVisibility(View.VISIBLE);
            messageUnreadTv.setText(count > 99 ? "99" : (count + ""));
        } else {
            messageUnreadLayout.setVisibility(View.GONE);
        }
    }

}
