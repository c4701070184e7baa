/*
 * Home screen fragment that, on each reload, fires six independent network requests and writes
 * each response straight into its own views and fields: button background, banner slides, menu
 * grid, exchange rates, extension ad and purchase ad. The inflated root view is kept for the life
 * of the instance. The header's location, search and message views are looked up inside the app
 * bar only in loadData, so methods that touch them earlier do nothing because of their null
 * checks. Login-gated publish buttons either open their screen directly or start login for a
 * result, and onActivityResult opens that screen once login returns OK. The scroll position
 * switches the app bar between a translucent and a solid style, and titleBarDark records which one
 * applies for when the fragment is shown again.
 */
package com.lantatia.emulian.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.action.ActionRouter;
import com.lantatia.emulian.activity.CityListActivity;
import com.lantatia.emulian.activity.LoginActivity;
import com.lantatia.emulian.activity.PurchaseListActivity;
import com.lantatia.emulian.activity.SearchActivity;
import com.lantatia.emulian.activity.message.MessageCenterActivity;
import com.lantatia.emulian.activity.publish.PublishAndUpdatePurchaseActivity;
import com.lantatia.emulian.activity.publish.PublishSourceActivity;
import com.lantatia.emulian.adapter.GalleryAdapter;
import com.lantatia.emulian.api.BannerApi;
import com.lantatia.emulian.api.GeneralApi;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.bean.AdvertisementInfo;
import com.lantatia.emulian.bean.AreaInfo;
import com.lantatia.emulian.bean.BackgroundInfo;
import com.lantatia.emulian.bean.SlideInfo;
import com.lantatia.emulian.constant.PageId;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AreaCache;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.fragment.home.HomeExchangeRateFragment;
import com.lantatia.emulian.fragment.home.HomeNewPurchaseFragment;
import com.lantatia.emulian.fragment.home.HomeNewSourceFragment;
import com.lantatia.emulian.myhomebutton.adapter.MenuGridAdapter;
import com.lantatia.emulian.holder.StringHolder;
import com.lantatia.emulian.myhomebutton.entity.MenuEntity;
import com.lantatia.emulian.myhomebutton.ui.MenuManageActivity;
import com.lantatia.emulian.myhomebutton.widget.LineGridView;
import com.lantatia.emulian.utils.DrawableLoadTask;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.LogUtils;
import com.lantatia.emulian.utils.StatusBarUtils;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshBase;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshNestedScrollView;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */

public class HomeFragment extends BaseFragment {

    /**
     * Static, so one value is shared by every instance; onCreateView reassigns it each time, and
     * loadMenus uses it to persist the menu lists.
     */
    private static MainApplication mainApplication;


    /**
     * Request codes used only with LoginActivity.startForResult; onActivityResult maps each one
     * back to the publish screen the user tapped before being sent to log in.
     */
    private static final int REQUEST_PUBLISH_SOURCE = 1;
    private static final int REQUEST_PUBLISH_PURCHASE = 2;
    private LoadingView loadingView;
    private LineGridView gridView;
    ImageView adImage;
    LinearLayout seeMoreLayout;
    LinearLayout exchangeRateLayout;
    TextView todayExchangeRate;
    LinearLayout homeButtonLayout;
    SimpleDraweeView purchaseAdView;
    SimpleDraweeView adDraweeView;

    /**
     * The server's "myhomepage" entries, holding the same objects as homeMenus but without the
     * trailing "更多" entry, so grid positions map directly onto this list for every cell except the
     * last.
     */
    List<MenuEntity> userMenus;

    /**
     * Filled by loadAppExtension and read by the img_advisement click; it is null until that
     * request succeeds.
     */
    AdvertisementInfo advertisement;
    /**
     * Filled by loadPurchaseAd and read by the purchase_ad click; it is null until that request
     * returns a non-empty array.
     */
    AdvertisementInfo purchaseAdvertisement;

    View toolbarShadow;

    private View rootView;

    private AppBarLayout appBar;
    private TextView locationText;
    private TextView searchText;
    private View messagePoint;
    private ImageView messageIcon;

    private PullToRefreshNestedScrollView refreshView;

    private BannerFragment bannerFragment;
    private HomeNewSourceFragment newSourceFragment;
    private HomeNewPurchaseFragment newPurchaseFragment;
    private HomeExchangeRateFragment exchangeRateFragment;

    private TextView publishSupplyButton, publishPurchaseButton;

    private MenuGridAdapter menuAdapter;
    /**
     * Every entry of the six category arrays, appended in response order; passed to the menu
     * manager and cached under "All".
     */
    private List<MenuEntity> allMenus;
    /**
     * The grid's data source: the "myhomepage" entries followed by one synthetic "更多" entry.
     */
    private List<MenuEntity> homeMenus;

    /**
     * True once the content has scrolled past the threshold; onHiddenChanged reapplies it so the
     * status bar matches this header each time the fragment becomes visible again.
     */
    private boolean titleBarDark;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the host application to be a MainApplication.
        mainApplication = (MainApplication) getActivity().getApplication();
        // The view can be created more than once for the same instance, so this guard stops a
        // second registration; onDestroy unregisters once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Inflate only on the first call and reuse the cached rootView afterwards; autoInitViews
        // is true only for a fresh inflation.
        if (rootView == null) {
            autoInitViews = true;
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        } else {
            autoInitViews = false;
        }
        // A reused root view may still be attached to its previous container, and a View can have
        // only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    protected void initView(View view) {

        // Only body views are resolved here; the header views inside the app bar are resolved
        // later in findViews.
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        gridView = (LineGridView) view.findViewById(R.id.grid_view);
        homeButtonLayout = (LinearLayout) view.findViewById(R.id.home_button_ll);
        adImage = (ImageView) view.findViewById(R.id.img_advisement);
        purchaseAdView = (SimpleDraweeView) view.findViewById(R.id.purchase_ad);
        adImage.setOnClickListener(this);
        purchaseAdView.setOnClickListener(this);
        seeMoreLayout = (LinearLayout) view.findViewById(R.id.rl_see_more);
        seeMoreLayout.setOnClickListener(this);
        exchangeRateLayout = (LinearLayout) view.findViewById(R.id.ll_today_exchange_rate);
        // Stays hidden until loadExchangeRate gets a successful response.
        exchangeRateLayout.setVisibility(View.GONE);
        todayExchangeRate = (TextView) view.findViewById(R.id.today_exchange_rate);
        todayExchangeRate.setSelected(true);


        appBar = (AppBarLayout) view.findViewById(R.id.appbar);
        toolbarShadow = view.findViewById(R.id.toolbar_shadow);

        refreshView = (PullToRefreshNestedScrollView) view.findViewById(R.id.refresh_view);

        // The child fragments come from the layout, so they are found by id rather than created;
        // refresh() null-checks each one before use.
        bannerFragment = (BannerFragment) getChildFragmentManager().findFragmentById(R.id.banner_frag);
        exchangeRateFragment = (HomeExchangeRateFragment) getChildFragmentManager().findFragmentById(R.id.exchange_rate_frag);
        newSourceFragment = (HomeNewSourceFragment) getChildFragmentManager().findFragmentById(R.id.new_source_frag);
        newPurchaseFragment = (HomeNewPurchaseFragment) getChildFragmentManager().findFragmentById(R.id.new_purchase_frag);

        publishSupplyButton = (TextView) view.findViewById(R.id.publish_supply_btn);
        publishPurchaseButton = (TextView) view.findViewById(R.id.publish_purchase_btn);


        //采购广告
        purchaseAdView = (SimpleDraweeView) view.findViewById(R.id.purchase_ad);
        purchaseAdView.setOnClickListener(this);

    }

    @Override
    protected void initEvents() {
        // reloadAll first calls loadingView.loading(), so loadingView must already have been set
        // by initView.
        reloadAll();
    }

    @Override
    protected void loadData() {
        // Retry reruns the whole reload, not just the request that failed.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadAll();
            }
        });

        // findViews must run before the header is restyled by the scroll listener from
        // initRefreshView, which writes to messageIcon, searchText and locationText.
        findViews();
        initRefreshView();

        publishSupplyButton.setOnClickListener(this);
        publishPurchaseButton.setOnClickListener(this);

        // SCROLL_THRESHOLD in initRefreshView uses the same 0.75 factor of the screen width.
        bannerFragment.setAspectRatio(0.75f);
        bannerFragment.setItemClickListener(new GalleryAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position, Object info) {
                // Only SlideInfo items are routed; any other item type is ignored.
                if (info instanceof SlideInfo) {
                    ActionRouter.route(getActivity(), (SlideInfo) info);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both request codes are only ever passed to LoginActivity.startForResult, so RESULT_OK
        // here means login finished and the publish screen originally tapped should now open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PUBLISH_SOURCE) {
                PublishSourceActivity.start(activityContext);
            } else if (requestCode == REQUEST_PUBLISH_PURCHASE) {
                PublishAndUpdatePurchaseActivity.start(activityContext);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_tv:
                CityListActivity.start(activityContext);
                break;
            case R.id.message_iv:
                // Tapping the icon clears the unread dot and reports the message-centre page id to
                // the host activity, which must be a BaseActivity. This happens before, and
                // regardless of, the login check.
                if (messagePoint.getVisibility() == View.VISIBLE) {
                    hideMessagePoint();
                    ((BaseActivity) getActivity()).updPointStatus(PageId.MESSAGE_CENTRE.getId());
                }
                if (MainApplication.isLoggedIn()) {
                    MessageCenterActivity.start(activityContext);
                } else {
                    LoginActivity.start(activityContext);
                }
                break;
            case R.id.publish_supply_btn:
                // Logged-in users go straight to publishing; others go to login for a result, and
                // onActivityResult completes the trip.
                if (MainApplication.isLoggedIn()) {
                    PublishSourceActivity.start(activityContext);
                } else {
                    LoginActivity.startForResult(this, REQUEST_PUBLISH_SOURCE);
                }
                break;
            case R.id.publish_purchase_btn:
                if (MainApplication.isLoggedIn()) {
                    PublishAndUpdatePurchaseActivity.start(activityContext);
                } else {
                    LoginActivity.startForResult(this, REQUEST_PUBLISH_PURCHASE);
                }
                break;
            case R.id.search_tv:
                activityContext.startActivity(new Intent(activityContext, SearchActivity.class));
                break;
            case R.id.img_advisement:
                ActionRouter.route(activityContext, advertisement);
                break;
            case R.id.purchase_ad:
                ActionRouter.route(activityContext, purchaseAdvertisement);
                break;
            case R.id.rl_see_more:
                PurchaseListActivity.start(getActivity(),-1);
                break;
        }
    }

    /**
     * 隐藏消息点
     */
    public void hideMessagePoint() {
        // messagePoint is assigned in findViews during loadData, so a call made before then does
        // nothing.
        if (messagePoint == null) return;
        messagePoint.setVisibility(View.GONE);
    }

    /**
     * 设置地址
     */
    public void setLocationText(String location) {
        // locationText is set in findViews, so calls made before loadData are ignored.
        if (locationText == null) return;
        locationText.setText(location);
    }

    /**
     * 显示消息点
     */
    public void showMessagePoint() {
        // Same guard as hideMessagePoint: nothing happens before findViews has run.
        if (messagePoint == null) return;
        messagePoint.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新页面
     */
    public void refresh() {
        // A pull-to-refresh only calls reloadAll. This method also refreshes the exchange-rate and
        // new-purchase child fragments and puts the new-source list back on its first page.
        reloadAll();
        if (exchangeRateFragment != null) {
            exchangeRateFragment.refresh();
        }
        if (newSourceFragment != null) {
            newSourceFragment.resetToFirstPage();
        }
        if (newPurchaseFragment != null) {
            newPurchaseFragment.refresh();
        }
    }

    private void loadBackground() {
        // A failed request is ignored, and the current background stays.
        GeneralApi.getBackgroundList(activityContext, "buttonBackground", new ApiClient.Callback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                BackgroundInfo backgroundInfo = GsonProvider.getGson().fromJson(response, BackgroundInfo.class);
                // Only a non-empty thumb URL starts a DrawableLoadTask for homeButtonLayout.
                if (backgroundInfo != null && !TextUtils.isEmpty(backgroundInfo.thumb)) {
                    DrawableLoadTask task = new DrawableLoadTask(homeButtonLayout);
                    task.execute(backgroundInfo.thumb);
                }
            }

            @Override
            public void onFail(String response) {

            }
        });
    }

    /**
     * Any StringHolder posted on the bus triggers a full reload on the poster's thread, because of
     * POSTING mode; the payload itself is not read.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(StringHolder entity) {
        reloadAll();
    }

    private void initRefreshView() {
        // Lets the user scroll while a refresh runs and keeps the header layout in place.
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<NestedScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<NestedScrollView> refreshView) {
                reloadAll();
            }
        });

        refreshView.setOnPullScrollChangeListener(new PullToRefreshBase.OnPullScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Scrolls the app bar's content to the negated pull offset, keeping the header in
                // step with the pull gesture.
                appBar.scrollTo(0, -t);
            }
        });

        // The threshold is 75% of the screen width minus the toolbar and status bar heights. For
        // example, a 1080 px screen with a 168 px toolbar and a 72 px status bar gives 810 - 168 -
        // 72 = 570 px.
        final int SCROLL_THRESHOLD = (int) (MainApplication.screenWidth * 0.75F)
                - getResources().getDimensionPixelSize(R.dimen.toolbar_height)
                - getResources().getDimensionPixelSize(R.dimen.status_bar_height);

        refreshView.getRefreshableView().setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Below the threshold the header gets a gradient background, no shadow, light
                // icons and white location text. At or past it, the header gets the primary
                // colour, a shadow and dark icons and text. Every scroll event reapplies the full
                // style.
                boolean transbg = scrollY < SCROLL_THRESHOLD;
                if (transbg) {
                    StatusBarUtils.setStatusBarLightModeAuto(false, getActivity());
                    titleBarDark = false;

                    appBar.setBackgroundResource(R.drawable.bg_gradient_black_to_white_);
                    toolbarShadow.setVisibility(View.GONE);
                    messageIcon.setImageResource(R.drawable.icon_message);
                    searchText.setBackgroundResource(R.drawable.bg_round_white_translucence);
                    locationText.setTextColor(getResources().getColor(R.color.white));
                    // Relative compound drawables need API 17, so on older devices the location
                    // icon is left unchanged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        locationText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                getResources().getDrawable(R.drawable.icon_home_place2), null,
                                null, null);
                    }
                } else {
                    StatusBarUtils.setStatusBarLightModeAuto(true, getActivity());
                    titleBarDark = true;

                    appBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    toolbarShadow.setVisibility(View.VISIBLE);
                    messageIcon.setImageResource(R.drawable.icon_message_dark);
                    searchText.setBackgroundResource(R.drawable.bg_round_gray_50tran);
                    locationText.setTextColor(getResources().getColor(R.color.title_color));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        locationText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                getResources().getDrawable(R.drawable.icon_home_place), null,
                                null, null);
                    }
                }
            }
        });
    }

    private void findViews() {
        // These lookups are scoped to the app bar; until this runs, locationText, messagePoint,
        // searchText and messageIcon are null.
        locationText = (TextView) appBar.findViewById(R.id.location_tv);
        messagePoint = appBar.findViewById(R.id.message_point);
        searchText = (TextView) appBar.findViewById(R.id.search_tv);
        messageIcon = (ImageView) appBar.findViewById(R.id.message_iv);

        locationText.setOnClickListener(this);
        appBar.findViewById(R.id.search_tv).setOnClickListener(this);
        appBar.findViewById(R.id.message_iv).setOnClickListener(this);
    }

    private void loadAppExtension() {
        GeneralApi.getAdsList(activityContext, "appExtension", new ApiClient.Callback() {

            @Override
            public void onSuccess(String response) throws JSONException {
                // Only the first array entry is used. Its image_src goes into adImage, and its
                // typeid, value and isTitleBar form the advertisement routed on click.
                JSONArray jsonArray = new JSONArray(response);
                JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                String imgsrc = jsonObject.getString("image_src");
                Glide.with(activityContext).load(imgsrc).into(adImage);

                advertisement = new AdvertisementInfo();
                advertisement.typeid = jsonObject.getString("typeid");
                advertisement.value = jsonObject.getString("value");
                advertisement.isTitleBar = jsonObject.getInt("isTitleBar");
                // This request alone hides the loading view, on success or failure, so the loading
                // state set by reloadAll lasts until this call returns.
                loadingView.hide();

            }

            @Override
            public void onFail(String response) {
                loadingView.hide();
            }
        });

    }

    /**
     * 加载自定义头部
     */
    private void loadSlides() {
        BannerApi.loadBanners(activityContext, "slide", "", new ApiClient.Callback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                // The pull-to-refresh indicator is stopped only by this request's callbacks,
                // whatever the other requests are doing.
                refreshView.onRefreshComplete();
//                不为空时在刷新
                List<SlideInfo> slides = GsonProvider.getGson().fromJson(response, new TypeToken<List<SlideInfo>>() {
                }.getType());
                // An empty list keeps the banners already shown rather than clearing them.
                if (slides.size() > 0) {
                    if (bannerFragment != null)

                        bannerFragment.setBanners((List) slides);
                }
            }

            @Override
            public void onFail(String response) {
                refreshView.onRefreshComplete();
            }
        });
    }

    private void reloadAll() {
        // No loader reads what another writes, so the order in which their callbacks finish does
        // not change the result.
        loadingView.loading();

        loadBackground();
        loadSlides();
        loadMenus();
        loadExchangeRate();
        loadAppExtension();
        loadPurchaseAd();
    }

    private void loadMenus() {


        GeneralApi.getUserDetail(activityContext, new ApiClient.Callback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                // All three lists are replaced, not cleared, on every successful response.
                allMenus = new ArrayList<>();
                homeMenus = new ArrayList<>();
                userMenus = new ArrayList<>();

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    JSONArray myhomeList = jsonObject.getJSONArray("myhomepage");
                    JSONArray emulianInfoList = jsonObject.getJSONArray("emulianInfo");
                    JSONArray emulianTradeList = jsonObject.getJSONArray("emulianTrade");
                    JSONArray emulianValidateList = jsonObject.getJSONArray("emulianValidate");
                    JSONArray emulianFinanceList = jsonObject.getJSONArray("emulianFinance");
                    JSONArray emulianLogisticsList = jsonObject.getJSONArray("emulianLogistics");
                    JSONArray emulianParkList = jsonObject.getJSONArray("emulianPark");
                    // The value is discarded, but getString throws if "image" is missing. The
                    // catch below rethrows, so such a response stops before any cache is written.
                    jsonObject.getString("image");
                    Gson gson = new Gson();
                    // Each myhomepage entry goes into both homeMenus and userMenus as the same
                    // object.
                    for (int i = 0; i < myhomeList.length(); i++) {
                        MenuEntity menuEntity = gson.fromJson(myhomeList.get(i).toString(), MenuEntity.class);
                        homeMenus.add(menuEntity);
                        userMenus.add(menuEntity);
                    }
                    // Categories are appended in a fixed order: emulianInfo, emulianTrade,
                    // emulianValidate, emulianFinance, emulianLogistics, emulianPark.
                    for (int i = 0; i < emulianInfoList.length(); i++) {
                        MenuEntity menuEntity = gson.fromJson(emulianInfoList.get(i).toString(), MenuEntity.class);
                        allMenus.add(menuEntity);
                    }
                    for (int i = 0; i < emulianTradeList.length(); i++) {
                        MenuEntity menuEntity = gson.fromJson(emulianTradeList.get(i).toString(), MenuEntity.class);
                        allMenus.add(menuEntity);
                    }
                    for (int i = 0; i < emulianValidateList.length(); i++) {
                        MenuEntity menuEntity = gson.fromJson(emulianValidateList.get(i).toString(), MenuEntity.class);
                        allMenus.add(menuEntity);
                    }
                    for (int i = 0; i < emulianFinanceList.length(); i++) {
                        MenuEntity menuEntity = gson.fromJson(emulianFinanceList.get(i).toString(), MenuEntity.class);
                        allMenus.add(menuEntity);
                    }
                    for (int i = 0; i < emulianLogisticsList.length(); i++) {
                        MenuEntity menuEntity = gson.fromJson(emulianLogisticsList.get(i).toString(), MenuEntity.class);
                        allMenus.add(menuEntity);
                    }
                    for (int i = 0; i < emulianParkList.length(); i++) {
                        MenuEntity menuEntity = gson.fromJson(emulianParkList.get(i).toString(), MenuEntity.class);
                        allMenus.add(menuEntity);
                    }


                } catch (JSONException e) {
                    // The exception is logged and rethrown, so nothing below runs and the previous
                    // grid and caches stay as they were.
                    e.printStackTrace();
                    throw e;
                }

//把获取的信息保存到本地 通过UserMenus缓存进行更新
                mainApplication.writeSerializable((Serializable) allMenus, "All");
                mainApplication.writeSerializable((Serializable) userMenus, "Users");
                mainApplication.writeSerializable((Serializable) userMenus, "UsersTemp");


//更多功能的图片要服务端给出
                MenuEntity menuEntity = new MenuEntity();
                String imgSrc = jsonObject.getString("image");
                menuEntity.setImage_src(imgSrc);
                menuEntity.setTitle("更多");
                homeMenus.add(menuEntity);
                // The previous adapter's items are cleared before a new adapter replaces it.
                if (menuAdapter != null) {
                    menuAdapter.clearItems();
                }
                menuAdapter = new MenuGridAdapter(activityContext, homeMenus);
                gridView.setAdapter(menuAdapter);

                /**
                 * 给适配器绑定监听器跳转到其他活动
                 */
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent();
                        // The "more" cell is recognised by its title, not its position. It needs a
                        // user whose userid is not 0; otherwise login opens instead of
                        // MenuManageActivity.
                        if (homeMenus.get(position).getTitle().equals("更多")) {
                            if(MainApplication.getCurrentUser().userid == 0){
                                LoginActivity.start(activityContext);
                                return;
                            }

                            intent.setClass(activityContext, MenuManageActivity.class);
                            intent.putExtra("myhomepage", (Serializable) userMenus);
                            intent.putExtra("indexDataAll", (Serializable) allMenus);
                            startActivity(intent);
                        } else {
                           // Any other position indexes userMenus directly. This is valid because
                           // homeMenus is userMenus plus one entry at the end.
                           ActionRouter.route(getActivity(), userMenus.get(position));
                        }
                    }
                });
            }

            @Override
            public void onFail(String response) {

            }
        });
    }

    private void loadPurchaseAd() {


        GeneralApi.getAdsList(activityContext, "APPNewPurchaseAd", new ApiClient.Callback() {

            @Override
            public void onSuccess(String response) throws JSONException {
                // The view is shown before parsing; an empty array or a failed request hides it
                // again.
                purchaseAdView.setVisibility(View.VISIBLE);
                JSONArray jsonArray = new JSONArray(response);
                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                    String imgsrc = jsonObject.getString("image_src");
                    // This ad loads through Fresco, while the extension ad in loadAppExtension
                    // uses Glide.
                    FrescoUtil.setImageUrl(purchaseAdView, imgsrc);
                    purchaseAdvertisement = new AdvertisementInfo();
                    purchaseAdvertisement.typeid = jsonObject.getString("typeid");
                    purchaseAdvertisement.value = jsonObject.getString("value");
                    purchaseAdvertisement.isTitleBar = jsonObject.getInt("isTitleBar");
                } else {
                    purchaseAdView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String response) {
                purchaseAdView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 加载汇率
     */
    private void loadExchangeRate() {
        MessageApi.getForexRates(activityContext, new ApiClient.Callback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                // The rate bar is shown on any successful response, with placeholder text when the
                // array is empty.
                exchangeRateLayout.setVisibility(View.VISIBLE);
                JSONArray jsonArray = new JSONArray(response);
                String rate = "";
                if (jsonArray.length() == 0) {
                    todayExchangeRate.setText("汇率正在计算中");
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        // Each entry appends "100", its name, " = ", its rate, "人民币" and three
                        // spaces. For example, [{name:"A",rate:"5"},{name:"B",rate:"9"}] becomes
                        // "100A = 5人民币   100B = 9人民币   ".
                        rate = rate + "100" + jsonObject.getString("name") + " = " + jsonObject.getString("rate") + "人民币   ";
                    }
                    todayExchangeRate.setText(rate);
                }


            }

            @Override
            public void onFail(String response) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logDebug("HomeFragment", "onResume");

        // Each resume rereads the cached area and updates the text only when the name differs;
        // locationText must already have been set by findViews.
        AreaInfo areaInfo = AreaCache.getAreaInfo(activityContext);
        if (!areaInfo.areaname.equals(locationText.getText())) {
            locationText.setText(areaInfo.areaname);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration lasts as long as the fragment instance, not its view, matching the guarded
        // registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, the status bar mode is restored from the last scroll decision.
        if (!hidden) {
            StatusBarUtils.setStatusBarLightModeAuto(titleBarDark, getActivity());
        }
    }
}
