/*
 * Shows the user's personal center: a profile header, verification badges, counts of collected and
 * published items, and menu entries that open other screens. initView binds the views, and the
 * lifecycle and event handlers all lead into the same render methods. updateUserInfo draws the
 * header from the cached User, refreshAccountInfo overlays server account data and starts the
 * count requests, and updateAuthLabels draws the badges from authInfoList. onResume fetches
 * account and verification data when logged in; otherwise it clears accountInfo and re-renders the
 * logged-out state. Scrolling switches the toolbar between a transparent and a white style, and
 * isTitleBarDark keeps that choice so the status bar can be restored when the fragment is shown
 * again.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lantatia.emulian.R;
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
import com.lantatia.emulian.api.AuthApi;
import com.lantatia.emulian.api.GeneralApi;
import com.lantatia.emulian.api.InfoApi;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.bean.AccountInfo;
import com.lantatia.emulian.bean.BackgroundInfo;
import com.lantatia.emulian.bean.BaseAuthInfo;
import com.lantatia.emulian.bean.PurchaseSupplyCollectionAmountBean;
import com.lantatia.emulian.bean.User;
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
import com.lantatia.emulian.utils.ScrollUtils;
import com.lantatia.emulian.utils.StatusBarUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.MyScrollView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated layout kept across view re-creation; onCreateView returns it again instead of
     * inflating a new one, so the view fields bound from it keep pointing at the views that are
     * shown.
     */
    private View rootView;

    //-----------个人信息Layout---------------
    private MyScrollView contentScrollView;
    private LoadingView loadingView;
    private RelativeLayout infoLayout;
    private LinearLayout userInfoLayout;
    private SimpleDraweeView iconIv;
    private TextView nameTv;
    private TextView vipTv;
    private ImageView visitCardIv;
    private LinearLayout loginRegisterLayout;
    private TextView companyTv;
    private View dividerView;
    private TextView loginBtn;

    //认证
    private LinearLayout labelLayout;
    private LinearLayout trueNameLabelLayout;
    private LinearLayout companyLabelLayout;
    private LinearLayout bankLabelLayout;

    private ImageView trueNameLabelIv;
    private ImageView companyLabelIv;
    private ImageView bankLabelIv;

    //------------账户Layout------------------
    private RelativeLayout volumeCalculationLayout; //小程序容量计算功能
    private LinearLayout myHomepageLayout; //我的主页
    private LinearLayout myCollectionLayout;//我的收藏
    private LinearLayout myPublishLayout; //发布的信息
    private LinearLayout myBusinessLayout;//我的业务
    private RelativeLayout creditBtn;   //我的积分

    private TextView myHomepageTv;
    private TextView collectionCountTv;
    private TextView publishCountTv;
    private TextView myBusinessTv;

    //------------其他Layout---------------------
    private RelativeLayout helpLayout; //帮助中心
    private RelativeLayout aboutLayout; //关于我们
    private RelativeLayout checkUpdateLayout; //检查更新

    //-----------------个人中心标题-------------------
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private ImageView messageBtn;
    private TextView personalCenterTitle;
    private View toolbarShadow;
    private RelativeLayout settingLayout;
    private ImageView settingIv;
    private ImageView updateVersionView;
    private FrameLayout messageUnreadLayout;
    private TextView messageUnreadTv;

    /**
     * Latest account data from fetchBalance. When it is null, refreshAccountInfo leaves the header
     * as updateUserInfo drew it. onEvent and the logged-out branch of onResume reset it to null.
     */
    private AccountInfo accountInfo;
    /**
     * Verification records from getCurrentValidateList. updateAuthLabels looks them up by the type
     * keys "truename", "company" and "corAccount", and onClick checks them for the bank badge; the
     * field stays null until the first successful response.
     */
    private List<BaseAuthInfo> authInfoList;

    /**
     * True while the scroll listener has switched the toolbar to its white style; onHiddenChanged
     * uses it to reapply the matching status bar mode.
     */
    private boolean isTitleBarDark;

    //获取会员信息
    public void loadAccountInfo() {
        // Reads userid from AppCache.getUserInfo() without a null check; within this class it is
        // called only from onResume after isLoggedIn() returns true. On success the parsed
        // AccountInfo replaces the field and refreshAccountInfo re-renders; on failure the
        // previous value and display are left unchanged.
        WalletApi.fetchBalance(activityContext, AppCache.getUserInfo().userid, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                accountInfo = GsonProvider.getGson().fromJson(result, AccountInfo.class);
                refreshAccountInfo();
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    //获取已认证信息
    private void loadAuthInfo() {
        // On success the whole list is replaced and the badges redrawn; a failed request keeps the
        // previous list, so the badges reflect the last successful response.
        AuthApi.getCurrentValidateList(activityContext, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                authInfoList = GsonProvider.getGson().fromJson(result,
                        new com.google.gson.reflect.TypeToken<List<BaseAuthInfo>>() {
                        }.getType());
                updateAuthLabels();
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }

    /**
     * Draws the header from the cached User only; refreshAccountInfo may later override the name,
     * the company and the avatar's enabled state with server values.
     */
    private void updateUserInfo() {
        if (MainApplication.isLoggedIn()) {
            nameTv.setVisibility(View.VISIBLE);
            User user = MainApplication.getCurrentUser();
            FrescoUtil.setImageUrl(iconIv, user.thumb);
            // Prefers the real name and falls back to the nickname when truename is null or empty,
            // since TextUtils.isEmpty covers both.
            if (!TextUtils.isEmpty(user.truename)) {
                nameTv.setText(user.truename);
            } else {
                nameTv.setText(user.nickname);
            }
            companyTv.setText(user.company);
            vipTv.setVisibility(View.VISIBLE);
            // The avatar is enabled only when vtruename is the string "1"; refreshAccountInfo
            // later applies the same rule to the int field from AccountInfo.
            iconIv.setEnabled(user.vtruename.equals("1") ? true : false);
            labelLayout.setVisibility(View.VISIBLE);
            loginRegisterLayout.setPadding(0, 0, 0, 0);
            dividerView.setVisibility(View.GONE);
            loginBtn.setVisibility(View.GONE);
            visitCardIv.setVisibility(View.VISIBLE);
        } else {
            // Logged-out layout: no avatar image, the company line shows the register text and
            // acts as a register link in onClick, and the login button and its divider appear; the
            // 24px bottom padding is set only in this state.
            iconIv.setEnabled(false);
            FrescoUtil.setImageUrl(iconIv, null);
            nameTv.setVisibility(View.GONE);
            companyTv.setText("注册");
            dividerView.setVisibility(View.VISIBLE);
            loginBtn.setVisibility(View.VISIBLE);
            loginRegisterLayout.setPadding(0, 0, 0, 24);
            vipTv.setVisibility(View.GONE);
            labelLayout.setVisibility(View.VISIBLE);
            visitCardIv.setVisibility(View.GONE);
        }
    }

    /**
     * 加载 我的收藏 数量
     */
    private void loadCollectionCount() {
        // Logged-out users send no request and the badge is hidden, so a count from a previous
        // session is not left on screen.
        if (!MainApplication.isLoggedIn()) {
            collectionCountTv.setVisibility(View.GONE);
            return;
        }
        WalletApi.fetchAppWgoods(activityContext, "", "", new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                java.util.List<PurchaseSupplyCollectionAmountBean.DataBean> rdList = com.lantatia.emulian.utils.GsonProvider.getGson().fromJson(result, new com.google.gson.reflect.TypeToken<java.util.List<PurchaseSupplyCollectionAmountBean.DataBean>>() {
                }.getType());
                // Only the first element's value is shown; an empty list hides the badge instead
                // of showing zero.
                if (rdList.isEmpty()) {
                    collectionCountTv.setVisibility(View.GONE);
                    return;
                }
                collectionCountTv.setVisibility(View.VISIBLE);
                collectionCountTv.setText(String.valueOf(rdList.get(0).getValue()));
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    /**
     * 加载 发布的信息 数量
     */
    private void loadPublishCount() {
        if (!MainApplication.isLoggedIn()) {
            publishCountTv.setVisibility(View.GONE);
            return;
        }
        // Unlike the collection count, the response body is shown as it is, and a body that
        // StringUtils.isEmpty reports as empty is shown as "0".
        InfoApi.getUserCertification(activityContext, AppCache.getUserInfo().userid, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                publishCountTv.setVisibility(View.VISIBLE);
                publishCountTv.setText(StringUtils.isEmpty(result) ? "0" : result);
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    //加载个人信息背景图
    private void loadBackground() {
        // The loading view is hidden in both the success and the failure callback, including when
        // the result has no usable thumb.
        loadingView.loading();
        GeneralApi.getBackgroundList(activityContext, "homepageBackground", new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                BackgroundInfo backgroundInfo = GsonProvider.getGson().fromJson(result, BackgroundInfo.class);
                // Only a non-null result with a non-empty thumb URL starts a DrawableLoadTask
                // bound to infoLayout; otherwise this method changes nothing on the layout.
                if (backgroundInfo != null && !TextUtils.isEmpty(backgroundInfo.thumb)) {
                    DrawableLoadTask task = new DrawableLoadTask(infoLayout);
                    task.execute(backgroundInfo.thumb);
                }
                loadingView.hide();
            }

            @Override
            public void onFail(String errorMsg) {
                loadingView.hide();
            }
        });
    }

    private void refreshAccountInfo() {
        // The counts are reloaded before the early return, so they refresh even when accountInfo
        // is null or the user is logged out; in that last case both loaders hide their badges.
        loadCollectionCount();
        loadPublishCount();
        if (!MainApplication.isLoggedIn() || accountInfo == null) {
            return;
        }

        // Server values replace the header text only when they are non-empty, so a blank field
        // keeps what updateUserInfo set from the cached User.
        if (!TextUtils.isEmpty(accountInfo.truename)) {
            nameTv.setText(accountInfo.truename);
        }

        if (!TextUtils.isEmpty(accountInfo.company)) {
            companyTv.setText(accountInfo.company);
        }

        // Same avatar rule as updateUserInfo, here taken from the int vtruename: 1 enables the
        // avatar and any other value disables it.
        iconIv.setEnabled(accountInfo.vtruename == 1 ? true : false);

        // Writes creditType into the shared current-user object from MainApplication, so the value
        // is kept beyond this fragment's accountInfo field.
        User user = MainApplication.getCurrentUser();
        user.creditType = accountInfo.creditType;

    }

    /**
     * Each badge shows its approved icon only when the user is logged in and
     * BaseAuthInfo.isAuthApproved matches its type key in authInfoList; when logged out, all three
     * show the unapproved icons.
     */
    private void updateAuthLabels() {
        boolean truename = false;
        if (MainApplication.isLoggedIn() && BaseAuthInfo.isAuthApproved("truename", authInfoList)) {
            trueNameLabelIv.setImageResource(R.drawable.icon_auth_true);
            truename = true;
        } else {
            trueNameLabelIv.setImageResource(R.drawable.icon_auth_false);
        }

        if (MainApplication.isLoggedIn() && BaseAuthInfo.isAuthApproved("company", authInfoList)) {
            companyLabelIv.setImageResource(R.drawable.icon_company_true);
        } else {
            companyLabelIv.setImageResource(R.drawable.icon_company_false);
        }

        if (MainApplication.isLoggedIn() && BaseAuthInfo.isAuthApproved("corAccount", authInfoList)) {
            bankLabelIv.setImageResource(R.drawable.icon_public_true);
        } else {
            bankLabelIv.setImageResource(R.drawable.icon_public_false);
        }


        // The VIP label follows real-name approval only. Approved gives the is_vip text, an
        // enabled view and an opaque background (alpha 255); otherwise it gives no_vip, a disabled
        // view and alpha 180 of 255, about 70% opacity.
        if (truename) {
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
     * Binds each view from the inflated layout, then attaches the click listeners and the EventBus
     * registration; onDestroy unregisters from EventBus.
     */
    @Override
    protected void initView(View view) {
        contentScrollView = (MyScrollView) view.findViewById(R.id.content_layout);
        infoLayout = view.findViewById(R.id.info_layout);
        userInfoLayout = view.findViewById(R.id.user_info_layout);
        iconIv = view.findViewById(R.id.icon_iv);
        nameTv = view.findViewById(R.id.name_tv);
        vipTv = view.findViewById(R.id.vip_tv);
        visitCardIv = (ImageView) view.findViewById(R.id.my_visit_card_iv);
        loginRegisterLayout = view.findViewById(R.id.login_regsiter_compangy_layout);
        companyTv = view.findViewById(R.id.regsiter_compangy_tv);
        dividerView = view.findViewById(R.id.divider_regsiter_login_line_view);
        loginBtn = view.findViewById(R.id.login_btn);

        labelLayout = view.findViewById(R.id.label_layout);
        trueNameLabelLayout = view.findViewById(R.id.label_true_name_layout);
        trueNameLabelIv = view.findViewById(R.id.label_true_name_iv);
        companyLabelLayout = view.findViewById(R.id.label_company_layout);
        companyLabelIv = view.findViewById(R.id.label_company_iv);
        bankLabelLayout = view.findViewById(R.id.label_bank_layout);
        bankLabelIv = view.findViewById(R.id.label_bank_iv);

        myHomepageLayout = view.findViewById(R.id.my_homepage_layout);
        myHomepageTv = view.findViewById(R.id.my_homepage_tv);
        myCollectionLayout = view.findViewById(R.id.my_collection_layout);
        collectionCountTv = view.findViewById(R.id.my_collection_tv);
        myPublishLayout = view.findViewById(R.id.my_bo_publish_layout);
        publishCountTv = view.findViewById(R.id.my_bo_publish_tv);
        myBusinessLayout = view.findViewById(R.id.my_business_layout);
        myBusinessTv = view.findViewById(R.id.my_business_tv);
        creditBtn = view.findViewById(R.id.credit_btn);

        helpLayout = view.findViewById(R.id.help_layout);
        aboutLayout = view.findViewById(R.id.about_layout);
        checkUpdateLayout = view.findViewById(R.id.check_update_layout);

        appBarLayout = view.findViewById(R.id.appbar);
        toolbar = view.findViewById(R.id.toolbar);
        messageBtn = view.findViewById(R.id.message_btn);
        settingLayout = view.findViewById(R.id.setting_Rl);
        settingIv = view.findViewById(R.id.setting_iv);
        updateVersionView = view.findViewById(R.id.update_version);
        personalCenterTitle = view.findViewById(R.id.personal_center);
        toolbarShadow = view.findViewById(R.id.toolbar_shadow);
        loadingView = view.findViewById(R.id.loading_view);

        messageUnreadLayout = view.findViewById(R.id.message_unread_count_layout);
        messageUnreadTv = view.findViewById(R.id.message_unread_count_tv);

        volumeCalculationLayout = view.findViewById(R.id.to_volume_calculation_layout);

        userInfoLayout.setOnClickListener(this);
        trueNameLabelLayout.setOnClickListener(this);
        companyLabelLayout.setOnClickListener(this);
        bankLabelLayout.setOnClickListener(this);
        myHomepageLayout.setOnClickListener(this);
        myCollectionLayout.setOnClickListener(this);
        myPublishLayout.setOnClickListener(this);
        myBusinessLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        // The privacy entry is not kept in a field; it is looked up only to attach the click
        // listener.
        view.findViewById(R.id.private_layout).setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        settingIv.setOnClickListener(this);
        companyTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        visitCardIv.setOnClickListener(this);
        messageBtn.setOnClickListener(this);
        volumeCalculationLayout.setOnClickListener(this);
        // Registration lets onEvent receive PersonalCenterEvent posts on the main thread until
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Renders from whatever state already exists before any response arrives, then starts the
     * background request.
     */
    @Override
    protected void initEvents() {
        refreshAccountInfo();
        updateAuthLabels();
        loadBackground();
    }

    @Override
    protected void loadData() {
        // Starts in non-light status bar mode, which matches the transparent toolbar used before
        // the scroll threshold is passed.
        StatusBarUtils.setStatusBarLightModeAuto(false, getActivity());
        setScrollListener();
    }

    private void setScrollListener() {
        contentScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // The scroll position is passed through ScrollUtils.toScrollDistance and then back
                // through toPixelOffset before it is compared.
                int scrollDistance = ScrollUtils.toScrollDistance(activityContext, scrollY);
                // The threshold is 60% of the screen width minus the toolbar and status bar
                // heights. For example, a 1080px wide screen with a 168px toolbar and a 72px
                // status bar gives 648 - 168 - 72 = 408px.
                int i = (int) (MainApplication.screenWidth * 0.6f) - getResources().getDimensionPixelSize(R.dimen.toolbar_height) - getResources().getDimensionPixelSize(R.dimen.status_bar_height);
                // Past the threshold, the toolbar turns white with dark icons, a visible title and
                // a shadow, and the status bar switches to light mode so its icons stay readable.
                // At or below the threshold, all of this reverts. Both branches run on every
                // scroll callback.
                if (ScrollUtils.toPixelOffset(activityContext, scrollDistance) > i) {
                    isTitleBarDark = true;
                    StatusBarUtils.setStatusBarLightModeAuto(true, getActivity());
                    appBarLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    personalCenterTitle.setVisibility(View.VISIBLE);
                    settingIv.setImageResource(R.drawable.icon_set_dark);
                    messageBtn.setImageResource(R.drawable.icon_message_dark);
                    toolbarShadow.setVisibility(View.VISIBLE);
                } else {
                    isTitleBarDark = false;
                    StatusBarUtils.setStatusBarLightModeAuto(false, getActivity());
                    appBarLayout.setBackgroundColor(getResources().getColor(R.color.none));
                    personalCenterTitle.setVisibility(View.GONE);
                    settingIv.setImageResource(R.drawable.icon_set);
                    messageBtn.setImageResource(R.drawable.icon_message);
                    toolbarShadow.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. When the user is logged out, entries that need an account instead
        // start LoginActivity for a result from the host activity with request code 99.
        int id = v.getId();
        if (id == R.id.user_info_layout) {
            if (MainApplication.isLoggedIn()) {
                UserInfoActivity.launch(activityContext);
            } else {
                LoginActivity.startForResult(getActivity(), 99);
            }
        } else if (id == R.id.label_true_name_layout) {
            if (MainApplication.isLoggedIn()) {
                UserAuthActivity.start(activityContext, "truename");
            } else {
                LoginActivity.startForResult(getActivity(), 99);
            }
        } else if (id == R.id.label_company_layout) {
            if (MainApplication.isLoggedIn()) {
                UserAuthActivity.start(activityContext, "company");
            } else {
                LoginActivity.startForResult(getActivity(), 99);
            }
        } else if (id == R.id.label_bank_layout) {
            if (MainApplication.isLoggedIn()) {
                // For the corporate account badge, a failed company verification first shows the
                // auth_cor_for_comp_tips toast and opens company verification instead.
                if (BaseAuthInfo.isAuthFAILED("company", authInfoList)) {
                    this.showToast(getString(R.string.auth_cor_for_comp_tips), 1);
                    UserAuthActivity.start(activityContext, "company");
                } else {
                    UserAuthActivity.start(activityContext, "corAccount");
                }
            } else {
                LoginActivity.startForResult(getActivity(), 99);
            }
        } else if (id == R.id.my_homepage_layout) {
            // Opens the homepage even when logged out, passing -1 as the user id when there is no
            // cached user info.
            HomepageAction.open(activityContext, AppCache.getUserInfo() != null ? AppCache.getUserInfo().userid : -1);
        } else if (id == R.id.my_collection_layout) {
            if (MainApplication.isLoggedIn()) {
                MyCollectActivity.start(activityContext);
            } else {
                LoginActivity.startForResult(getActivity(), 99);
            }
        } else if (id == R.id.my_bo_publish_layout) {
            if (MainApplication.isLoggedIn()) {
                BOMyPublishListActivity.start(activityContext);
            } else {
                LoginActivity.startForResult(getActivity(), 99);
            }
        } else if (id == R.id.my_business_layout) {
            if (MainApplication.isLoggedIn()) {
                MyBusinessManageActivity.start(activityContext);
            } else {
                LoginActivity.startForResult(getActivity(), 99);
            }
        } else if (id == R.id.private_layout) {
            BaseWebViewActivity.startWithUrl(activityContext, AppConfig.USER_PRIVACY_PROTOCOL_URL);
        } else if (id == R.id.about_layout) {
            BaseWebViewActivity.startWithUrl(activityContext, AppConfig.ABOUT_US_URL);
        } else if (id == R.id.help_layout) {
            HelpCenterActivity.start(activityContext);
        } else if (id == R.id.check_update_layout) {
            CheckUpdateActivity.start(activityContext);
        } else if (id == R.id.setting_iv) {
            if (MainApplication.isLoggedIn()) {
                UserInfoActivity.launch(getActivity());
            } else {
                LoginActivity.startForResult(getActivity(), 99);
            }
        } else if (id == R.id.regsiter_compangy_tv) {
            // The company line acts as the register link only while logged out; when logged in it
            // shows the company name and a tap does nothing.
            if (!MainApplication.isLoggedIn()) {
                RegisterActivity.start(activityContext);
            }
        } else if (id == R.id.login_btn) {
            if (!MainApplication.isLoggedIn()) {
                LoginActivity.startForResult(getActivity(), 99);
            }
        } else if (id == R.id.message_btn) {
            if (!MainApplication.isLoggedIn()) {
                LoginActivity.startForResult(getActivity(), 99);
            } else {
                MessageCenterActivity.start(activityContext);
            }
        } else if (id == R.id.my_visit_card_iv) {
            if (!MainApplication.isLoggedIn()) {
                LoginActivity.startForResult(getActivity(), 99);
            } else {
                MyBusinessCardActivity.start(activityContext);
            }
        } else if (id == R.id.to_volume_calculation_layout) {
            //填一个你自己的AppID
            IWXAPI api = WXAPIFactory.createWXAPI(activityContext, "YOUR_WECHAT_APP_ID");

            // Builds a request to open the mini program in its release type and sends it through
            // the IWXAPI created with the app id above.
            final WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates fragment_me_bo and sets autoInitViews to true; later calls
        // return the cached rootView with autoInitViews set to false.
        if (rootView == null) {
            autoInitViews = true;
            rootView = inflater.inflate(R.layout.fragment_me_bo, container, false);
        } else {
            autoInitViews = false;
        }
        // A cached view may still be attached to the container from an earlier view lifecycle.
        // Android throws IllegalStateException when a child that already has a parent is added, so
        // the view is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregistered in onDestroy rather than when the view goes away, which matches the cached
        // rootView that outlives single view lifecycles.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalCenterEvent event) {
        // Clearing accountInfo makes refreshAccountInfo skip the server overlay and only reload
        // the counts; the badges and header are then redrawn from authInfoList and the cached
        // User.
        accountInfo = null;
        refreshAccountInfo();
        updateAuthLabels();
        updateUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Status bar appearance applies to the whole window, so on becoming visible again this
        // reapplies the mode that the last scroll chose.
        if (!hidden) {
            StatusBarUtils.setStatusBarLightModeAuto(isTitleBarDark, getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is drawn from the cached User at once. When logged in, fresh account and
        // verification data follow asynchronously, and AuthUtils.refreshAuthStatus is also
        // started.
        updateUserInfo();
        if (MainApplication.isLoggedIn()) {
            loadAccountInfo();
            loadAuthInfo();
            AuthUtils.refreshAuthStatus(activityContext);
        } else {
            // Logged out: drops any account data from the previous session and renders the
            // logged-out counts and badges.
            accountInfo = null;
            refreshAccountInfo();
            updateAuthLabels();
        }
    }

    public void setUnreadMessageCount(int unread) {
        // Returns early when called before initView has bound the views.
        if (messageUnreadTv == null) {
            return;
        }
        if (unread > 0) {
            messageUnreadLayout.setVisibility(View.VISIBLE);
            // Counts above 99 are capped at "99", so 150 shows 99; zero or a negative count hides
            // the badge.
            messageUnreadTv.setText(unread > 99 ? "99" : unread + "");
        } else {
            messageUnreadLayout.setVisibility(View.GONE);
        }
    }
}
