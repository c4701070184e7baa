/*
 * Hosts the app's bottom-tab screen. initTabs builds five fragment tabs on a
 * CustomFragmentTabHost, onTabChanged shows them and records the position in currentTabIndex, and
 * onNewIntent or a login result moves between them. initData fills shared caches (categories,
 * areas, bank cards) for the first instance only, then fetches the account's credit type, an
 * important notice and a once-a-day popup banner. Choosing the map tab starts a location
 * permission request; once it is granted, startLocation runs Baidu location to suggest an area
 * switch and report it, plus a one-shot AMap fix for a startup device report. EventBus events and
 * onResume call getNotificationInfo, while the overridden refresh methods apply AppCache
 * notifications to red points and unread counts.
 */
package com.lantatia.emulian.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapsInitializer;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lantatia.emulian.R;
import com.lantatia.emulian.action.ActionRouter;
import com.lantatia.emulian.adapter.GalleryAdapter;
import com.lantatia.emulian.api.BannerApi;
import com.lantatia.emulian.api.DeviceApi;
import com.lantatia.emulian.api.GeneralApi;
import com.lantatia.emulian.api.MessageApi;
import com.lantatia.emulian.api.ProductApi;
import com.lantatia.emulian.api.PurchaseApi;
import com.lantatia.emulian.api.WalletApi;
import com.lantatia.emulian.bean.AccountInfo;
import com.lantatia.emulian.bean.AreaInfo;
import com.lantatia.emulian.bean.BackgroundInfo;
import com.lantatia.emulian.bean.BankCard;
import com.lantatia.emulian.bean.Category;
import com.lantatia.emulian.bean.NotificationInfo;
import com.lantatia.emulian.bean.SlideInfo;
import com.lantatia.emulian.constant.PageId;
import com.lantatia.emulian.core.ActivityStack;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.AreaCache;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.BOActionEvent;
import com.lantatia.emulian.event.MessageReadEvent;
import com.lantatia.emulian.event.PurchaseOrderEvent;
import com.lantatia.emulian.fragment.AdvertisementBannerFragment;
import com.lantatia.emulian.fragment.BoHomeFragment;
import com.lantatia.emulian.fragment.MarketToolbarFragment;
import com.lantatia.emulian.fragment.PersonalCenterFragment;
import com.lantatia.emulian.fragment.map.MapFragment;
import com.lantatia.emulian.fragment.belief.BeliefFragment;
import com.lantatia.emulian.utils.AppUpdater;
import com.lantatia.emulian.utils.CacheDirManager;
import com.lantatia.emulian.utils.DateUtils;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.DrawableLoadTask;
import com.lantatia.emulian.utils.FileUtil;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.LogUtils;
import com.lantatia.emulian.utils.NetworkUtils;
import com.lantatia.emulian.view.CustomFragmentTabHost;
import com.lantatia.emulian.widget.WeakHandler;
import com.lantatia.emulian.api.AddressApi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@RuntimePermissions
public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener {
    /**
     * Each tag serves as the tab spec tag in initTabs and as the fragment tag that
     * getHomeFragment, getMarketFragment and getMeFragment look up; onTabChanged compares
     * getCurrentTabTag against these.
     */
    public static final String TAG_HOME = "tab_home";
    public static final String TAG_MAP = "tab_map";
    public static final String TAG_MARKET = "tab_market";
    public static final String TAG_MLZX = "tab_mlzx";
    public static final String TAG_ME = "tab_me";

    /**
     * Posted by sendSwitchAreaMessage; the handler answers it by requesting storage permission,
     * and the granted path in requestStoragePermission runs the app update check.
     */
    private static final int MSG_SHOW_SWITCH_AREA = 1001;
    private static final long BACK_EXIT_INTERVAL = 2000;
    private static final String LOG_TAG = "MainActivity";

    public static final String KEY_CURRENT_FRAGMENT = "current_fragment";
    public static final String KEY_MARKET_FRAGMENT_INDEX = "market_fragment_index";
    public static final String KEY_MARKET_CAT_ID = "market_cat_id";

    /**
     * REQUEST_SETTINGS equals the literal 101 that showNeverAskAgain passes when it opens the app
     * settings screen, so returning from settings lands in the first branch of onActivityResult.
     */
    public static final int REQUEST_SETTINGS = 101;
    public static final int REQUEST_LOCATION_AREA = 99;
    public static final int REQUEST_PURCHASE = 102;
    public static final int REQUEST_LOGIN = 103;


    public static final int TAB_UNSELECTED = 0;
    public static final int TAB_HOME_INDEX = 1;
    public static final int TAB_MARKET_INDEX = 2;
    public static final int TAB_MAP_INDEX = 3;
    public static final int TAB_MLZX_INDEX = 4;
    public static final int TAB_ME_INDEX = 5;

    private View shadowView;
    private RelativeLayout tabContainer;
    private ImageView mePointView;
    
    private FrameLayout badgeLayout;
    private TextView badgeText;
    private CustomFragmentTabHost tabHost;
    private static MainApplication app;
    /**
     * Static, so it outlives activity recreation; initData loads the shared caches only for the
     * first MainActivity created in the process and skips them for later instances.
     */
    private static boolean isFirstLaunch = true;
    /**
     * Time of the previous back press in milliseconds; it starts at 0, so the first press always
     * gives a large interval and only shows the toast.
     */
    private long lastBackPressTime;

    /**
     * Baidu client, replaced on each startLocation call and stopped in onDestroy; the AMap client
     * is held separately in amapLocationClient.
     */
    private LocationClient locationClient;
    private AMapLocationClient amapLocationClient;

    /**
     * Written by LocationReceiver with a trailing city or district suffix removed, then read by
     * switchAreaByLocation to match against the cached area lists.
     */
    private String cityName;
    private String districtName;
    /**
     * Set at the end of initTabs so a second call leaves the existing tabs in place.
     */
    private boolean tabsInitialized;
    /**
     * Filled lazily by the matching get*Fragment methods from the fragment manager; each stays
     * null until its tab's fragment exists.
     */
    private BoHomeFragment homeFragment;
    private MarketToolbarFragment marketFragment;
    private PersonalCenterFragment meFragment;

    /**
     * Only MSG_SHOW_SWITCH_AREA is handled; returning false marks the message as not consumed by
     * this callback.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_SWITCH_AREA:
                    MainPermissionHelper.requestStoragePermission(MainActivity.this);
                    break;
            }
            return false;
        }
    });

    public RelativeLayout getTabContainer() {
        return tabContainer;
    }

    public View getShadowView() {
        return shadowView;
    }

    /**
     * The same Bundle is handed to the market tab in initTabs; onNewIntent writes key_cur_index
     * and key_source_cat_id into it when the market fragment does not exist yet.
     */
    private Bundle tabArguments = new Bundle();


    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The push extras are read and routed before super.onCreate, so the target screen is
        // started while this activity is still being created.
        EventBus.getDefault().register(this);
        app = (MainApplication) getApplication();

        boolean isJPush = getIntent().getBooleanExtra("isJPush",false);
        if(isJPush) {
            SlideInfo slideInfo = new SlideInfo();
            // A missing typeid gives -1; ActionRouter receives the SlideInfo with whatever typeid
            // and value the push intent carried.
            slideInfo.typeid = getIntent().getIntExtra("typeid",-1);
            slideInfo.value = getIntent().getStringExtra("value");
            ActionRouter.route(this,slideInfo);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Both clients are released here; the Baidu client may still be null if location
        // permission was never granted and startLocation never ran.
        if (locationClient != null) {
            locationClient.stop();
        }
        if (amapLocationClient != null) {
            amapLocationClient.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms after one at 9000 ms gives an interval of 1000, within
        // 2000, so all activities finish; a press 2500 ms after the last only shows the toast.
        // Each press updates lastBackPressTime, including presses that only toast.
        long interval = System.currentTimeMillis() - lastBackPressTime;
        lastBackPressTime = System.currentTimeMillis();
        if (interval <= BACK_EXIT_INTERVAL) {
            ActivityStack.getInstance().finishAll();
            super.onBackPressed();
        } else {
            Toast.makeText(this, R.string.exit_toast, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the settings screen re-requests location, whatever the result code,
        // since the user may have turned the permission on there.
        if (requestCode == REQUEST_SETTINGS) {
            MainPermissionHelper.requestLocationPermission(this);
        } else if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_LOCATION_AREA) {
                loadNotice();
            } else if (requestCode == REQUEST_PURCHASE) {
                EventBus.getDefault().post(new PurchaseOrderEvent(""));
            } else if (requestCode == REQUEST_LOGIN) {
                // 4 is the me tab's position in initTabs order, so a later cancelled login or a
                // default onNewIntent refers to the me tab.
                currentTabIndex = 4;
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == REQUEST_LOGIN) {
                // A cancelled login switches back to the position last recorded by onTabChanged,
                // undoing the tab selection that led to the login screen.
                tabHost.setCurrentTab(currentTabIndex);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // MainPermissionHelper receives the request code and grant results after the default
        // handling.
        MainPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BOActionEvent event) {
        // Only login and logout messages refresh notification info; other BOActionEvent messages
        // are ignored here.
        if (event.getMsg().equals("login") || event.getMsg().equals("logout")) {
            getNotificationInfo(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageRefresh(MessageReadEvent event) {
        getNotificationInfo(false);
    }

    @OnShowRationale(Manifest.permission.ACCESS_FINE_LOCATION)
    protected void showLocationRationale(final PermissionRequest request) {
        // Proceeding continues the system permission request; cancelling ends it, which leads to
        // the denied path in onLocationPermissionDenied.
        DialogUtils.showConfirmDialog(mContext, "木材码头要使用你当前的位置", "允许访问地理位置信息，以方便快速定位到你的位置", "允许", "拒绝", new DialogUtils.DialogActionListener() {
            @Override
            public void onSure(Dialog dialog) {
                request.proceed();
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                request.cancel();
                dialog.dismiss();
            }
        });
    }


    /**
     * 显示重要信息
     */
    private void showImportantNotice(String notice) {
        // Confirming closes the dialog and opens MyPurchaseEditListActivity; the cancel callback
        // does nothing.
        DialogUtils.showNoticeDialog(this, true, "重要信息", notice, "立即查看", new DialogUtils.DialogActionListener() {
            @Override
            public void onSure(Dialog dialog) {
                dialog.dismiss();
                MyPurchaseEditListActivity.start(mContext);
            }

            @Override
            public void onCancel(Dialog dialog) {
            }
        });
    }

    /**
     * 启动主Activity
     */
    public static void startMainActivity(Context context) {
        // TAB_UNSELECTED is 0, which onNewIntent passes to setCurrentTab, and position 0 is the
        // home tab.
        MainActivity.startMainActivityWithTab(context, TAB_UNSELECTED);
    }

    /**
     * 启动主Activity的同时显示市场分类
     */
    public static void startMarketCategory(Context context, int categoryId) {
        Intent intent = new Intent(context, MainActivity.class);
        // 1 is the market tab's position in initTabs order, and market fragment index 0 makes
        // onNewIntent apply the category id. Example: startMarketCategory(ctx, 12) leads
        // onNewIntent to call setSourceCatId(12) or store 12 in tabArguments.
        intent.putExtra(KEY_CURRENT_FRAGMENT, 1);
        intent.putExtra(KEY_MARKET_FRAGMENT_INDEX, 0);
        intent.putExtra(KEY_MARKET_CAT_ID, categoryId);
        // CLEAR_TOP with SINGLE_TOP removes activities above an existing MainActivity and delivers
        // this intent to its onNewIntent instead of creating a second instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void startMainActivityWithTab(Context context, int idx) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(KEY_CURRENT_FRAGMENT, idx);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 启动到市场
     */
    public static void startMainActivityMarket(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(KEY_CURRENT_FRAGMENT, 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without the extra the default is the current position, so the intent keeps the tab
        // already shown.
        int index = intent.getIntExtra(KEY_CURRENT_FRAGMENT, currentTabIndex);
        // Only the market position carries further extras; for other positions only the tab switch
        // applies.
        if (index == 1) {
            int marketFragIdx = intent.getIntExtra(KEY_MARKET_FRAGMENT_INDEX, 0);
            if (marketFragIdx == 0) {
                int catId = intent.getIntExtra(KEY_MARKET_CAT_ID, -1);
                if (getMarketFragment() != null) {
                    getMarketFragment().setSourceCatId(catId);
                } else {
                    // With no market fragment yet, the values go into tabArguments so the fragment
                    // can read them when created.
                    tabArguments.putInt("key_cur_index", 0);
                    tabArguments.putInt("key_source_cat_id", catId);
                }
            }
        }

        // Switching tabs calls onTabChanged, which records the new position and runs that tab's
        // side effects.
        tabHost.setCurrentTab(index);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void findViews() {
        tabContainer = (RelativeLayout) findViewById(R.id.tabhost_layout);
        tabHost = (CustomFragmentTabHost) findViewById(android.R.id.tabhost);
        shadowView = findViewById(R.id.tab_shadow);
    }

    private View addTab(LayoutInflater inflater, String tag, Class<?> cls, int iconId, int titleId, Bundle args) {
        // Inflated against the tab widget for layout parameters but not attached; tabHost.addTab
        // attaches it as the indicator.
        RelativeLayout tabView = (RelativeLayout) inflater.inflate(R.layout.main_tab_view, tabHost.getTabWidget(), false);
        ImageView icon = (ImageView) tabView.findViewById(R.id.tab_widget_icon);
        icon.setImageResource(iconId);
        TextView title = (TextView) tabView.findViewById(R.id.tab_widget_content);
        title.setText(titleId);

        // Only the me tab keeps a reference to its red point view; onTabChanged, onResume and
        // refreshPointStatus use it.
        if(tag.equals(TAG_ME))
            mePointView = (ImageView) tabView.findViewById(R.id.tab_widget_point);

        // The args Bundle is passed with the fragment class; only the market tab gets a non-null
        // one.
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tabView), cls, args);
        return tabView;
    }

    @Override
    protected void initViews() {
        // Shows a toast when no network is available but continues setting up the screen.
        setTransStatusBar();

        if (!NetworkUtils.isNetworkAvailable(this, Boolean.FALSE)) {
            toast("当前网络不可用");
        }

        // Binds the fragment manager and the realtabcontent container that tab fragments go into;
        // this must happen before initTabs adds tabs.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.setOnTabChangedListener(this);

        // The background request is asynchronous, so tabs are built right away and the background
        // is applied when the response arrives.
        loadBackground();
        initTabs();
    }

    @Override
    protected void initData() {
        mStatistics = false;
        // Categories, areas and bank cards load only on the first launch in the process; the
        // account info and notice below are fetched on every initData.
        if (isFirstLaunch) {
            loadCategories();
            // 先加载城市列表
            loadCityAreas();
            // 再加载区县列表
            loadDistrictAreas();
            loadBankCards();
            isFirstLaunch = false;
        }

        fetchAccountInfo();
        loadNotice();
    }

    private void fetchAccountInfo() {
        // Logged-out users skip the request.
        if (MainApplication.isLoggedIn())
            WalletApi.fetchBalance(mContext, MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
                @Override
                public void onSuccess(String data) throws JSONException {
                    AccountInfo info = GsonProvider.getGson().fromJson(data,AccountInfo.class);
                    // Only creditType is copied onto the current user; other AccountInfo fields
                    // are discarded.
                    MainApplication.getCurrentUser().creditType = info.creditType;
                }

                @Override
                public void onFail(String errMsg) {
                }
            });
    }

    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showStorageRationale(final PermissionRequest request) {
        // Proceeding continues the storage request; cancelling leads to
        // showPermissionSettingsDialog through the @OnPermissionDenied handler.
        new AlertDialog.Builder(this).setMessage("权限申请")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed(); //再次执行请求
                    }
                }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                }).show();
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showPermissionSettingsDialog() {
        new AlertDialog.Builder(this)
                .setMessage("需要开启读写权限下载新版本应用")
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Newer platforms open the app details screen by package URI; the older
                        // branch names the settings class directly and passes the package as an
                        // extra.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                        }
                        startActivity(intent);
                    }
                }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void onStoragePermissionDenied() {
        Log.e(LOG_TAG, "不在询问读写权限");
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void requestStoragePermission() {
        // Runs only after both storage permissions are granted; the update check then has storage
        // access.
        new AppUpdater(this).checkUpdate(false);
    }

    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION)
    void showNeverAskAgain() {
        Log.e(LOG_TAG, "不在询问位置权限");

        // The system will no longer show the location dialog, so the user is sent to the app
        // details screen, and REQUEST_SETTINGS in onActivityResult re-requests location on return.
        DialogUtils.showConfirmDialog(mContext, "无法获取你当前的位置", "请点击“设置”-“权限”-打开“定位”权限", "设置", "取消", new DialogUtils.DialogActionListener() {
            @Override
            public void onSure(Dialog dialog) {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 101);
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION)
    void onLocationPermissionDenied() {
        // Only a toast is shown; the map tab was recorded in currentTabIndex but startLocation,
        // which shows it, does not run.
        toast("拒绝授权定位，无法展示地图内容");
    }

    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    protected void startLocation() {
        // The AMap privacy calls come before initAmapLocation constructs the AMapLocationClient
        // below.
        MapsInitializer.updatePrivacyShow(this, true, true);
          //同意隐私权限
        MapsInitializer.updatePrivacyAgree(this, true);

        // 启动百度定位
        if (locationClient != null) {
            // Stopping the previous client first keeps a repeated grant from leaving two Baidu
            // clients each delivering to a LocationReceiver.
            locationClient.stop();
        }
        locationClient = new LocationClient(getApplicationContext());
        // 配置百度定位
        configBaiduLocation();
        // 注册定位结果回调
        locationClient.registerLocationListener(new LocationReceiver());
        // The listener is registered before start so the first result is received.
        locationClient.start();
        // 启动高德地图定位并上传当前定位信息
        initAmapLocation();

        //切换到之前选中的标签
        if (currentTabIndex == 2) {
            // onTabChanged does not change the visible fragment for the map tab, so the map is
            // shown here once permission is granted; position 1 restores the market tab the same
            // way.
            tabHost.changeTab(TAG_MAP);
        } else if(currentTabIndex == 1) {
            tabHost.changeTab(TAG_MARKET);
        }
    }

    private void configBaiduLocation() {
        LocationClientOption option = new LocationClientOption();
        // Address data must be requested so that getCity and getDistrict in LocationReceiver have
        // values; the coordinate type applies to the returned latitude and longitude.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位模式
        option.setCoorType("bd09ll"); // 返回百度经纬度坐标
        option.setIsNeedAddress(true); // 需要地址信息
        option.setOpenGps(false); // 不使用gps
        option.setIsNeedLocationDescribe(false); // 不需要地址描述
        locationClient.setLocOption(option);
    }

    /**
     * 加载底部导航背景
     */
    private void loadBackground() {
        // Requests the background registered under "bottomBackground"; failure leaves the default
        // tab bar background.
        GeneralApi.getBackgroundList(this, "bottomBackground", new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                BackgroundInfo info = GsonProvider.getGson().fromJson(data,BackgroundInfo.class);
                // A null response or an empty thumb leaves the background unchanged; otherwise
                // DrawableLoadTask loads the thumb for the tab host.
                if (info != null && !TextUtils.isEmpty(info.thumb)) {
                    new DrawableLoadTask(tabHost).execute(info.thumb);
                }
            }

            @Override
            public void onFail(String errMsg) {

            }
        });
    }

    /**
     * 初始化Tab
     */
    private void initTabs() {
        if (tabsInitialized)
            return;

        // Removes any existing tabs before the five below are added in the order that sets
        // positions 0 to 4.
        tabHost.clearAllTabs();
        LayoutInflater inflater = LayoutInflater.from(this);
        // 首页
        addTab(inflater, TAG_HOME, BoHomeFragment.class, R.drawable.tab_home, R.string.home, null);
        // 市场
        addTab(inflater, TAG_MARKET, MarketToolbarFragment.class, R.drawable.tab_market, R.string.market, tabArguments);
        // 地图
        addTab(inflater, TAG_MAP, MapFragment.class, R.drawable.tab_map, R.string.map, null);
        // 木联资讯
        addTab(inflater, TAG_MLZX, BeliefFragment.class, R.drawable.tab_mlzx, R.string.mlzx, null);
        // 我
        addTab(inflater, TAG_ME, PersonalCenterFragment.class, R.drawable.tab_me, R.string.me, null);
        // Starts on position 0, home; onNewIntent and the login result switch to other positions
        // later.
        tabHost.setCurrentTab(0);
        tabHost.getTabWidget().setDividerDrawable(null);
        tabsInitialized = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While logged out both red points are hidden; the me point view may still be null if tabs
        // are not built.
        if (!MainApplication.isLoggedIn()) {
            if(mePointView != null)
                mePointView.setVisibility(View.GONE);

            if(getHomeFragment() != null)
                getHomeFragment().hideMessagePoint();
        } else {
            // Logged-in users get notification info on every resume.
            getNotificationInfo(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Set by onTabChanged to the tab's position in initTabs order: 0 home, 1 market, 2 map, 3
     * info, 4 me. These are not the TAB_*_INDEX values, which count from 1. onActivityResult
     * stores the me tab's position here after a successful login. onNewIntent uses the value as the default
     * position, and startLocation reads it.
     */
    private int currentTabIndex = 0; // 界面Tab标识

    @Override
    public void onTabChanged(String tabId) {
        if (tabHost != null) {
            // The tab is chosen by the current tag, and tabId is passed on to changeTab to show
            // its fragment.
            String currentTabTag = tabHost.getCurrentTabTag();
            if (TAG_HOME.equals(currentTabTag)) {
                tabHost.changeTab(tabId);
                currentTabIndex = 0;
                // Each return to home refreshes notification info.
                getNotificationInfo(false);
            } else if (TAG_MARKET.equals(currentTabTag)) {
                currentTabIndex = 1;
                tabHost.changeTab(tabId);

            } else if (TAG_MAP.equals(currentTabTag)) {
                // The map position is recorded but no fragment change happens here; startLocation
                // performs it after the location permission is granted.
                currentTabIndex = 2;
             // 请求地图的定位权限
                MainPermissionHelper.requestLocationPermission(this);

            } else if (TAG_MLZX.equals(currentTabTag)) {
                tabHost.changeTab(tabId);
                currentTabIndex = 3;
            } else if (TAG_ME.equals(currentTabTag)) {
                tabHost.changeTab(tabId);

                // Opening the me tab clears its red point and reports it through updPointStatus
                // with the MINE page id, only when the point was showing.
                if (mePointView.getVisibility() == View.VISIBLE) {
                    mePointView.setVisibility(View.GONE);
                    updPointStatus(PageId.MINE.getId());
                }
                getNotificationInfo(false);
                currentTabIndex = 4;

            }
        }
    }

    /**
     * 刷新首页
     */
    private void refreshHomeFragment() {
        // No effect before the home fragment exists.
        if (getHomeFragment() != null)
            getHomeFragment().refresh();
    }

    /**
     * 发送处理消息
     */
    private void sendSwitchAreaMessage() {
        // Posts MSG_SHOW_SWITCH_AREA to the handler; any exception thrown while sending is
        // swallowed.
        try {
            Message message = new Message();
            message.what = MSG_SHOW_SWITCH_AREA;
            handler.sendMessage(message);
        } catch (Exception e) {
        }
    }

    /**
     * 刷新资讯未读数
     */
    @Override
    protected void refreshBOInfoUnreadCount() {
        // Nothing happens unless both badge views are set; an empty or null notification list
        // hides the badge.
        if (badgeLayout != null && badgeText != null) {
            List<NotificationInfo> info = AppCache.getNotifications();
            if (ListUtils.isEmpty(info)) {
                badgeLayout.setVisibility(View.GONE);
                return;
            }
            for (NotificationInfo ni : info) {
                // Only INFO_DISCOVERY entries change the badge; with several matching entries the
                // last one decides.
                if (ni.pointId == PageId.INFO_DISCOVERY.getId()) {
                    if (ni.pointNum > 0) {
                        badgeLayout.setVisibility(View.VISIBLE);
                        // Counts above 99 show as 99: pointNum 150 shows "99", 7 shows "7", and 0
                        // hides the badge.
                        badgeText.setText(ni.pointNum > 99 ? "99" : String.valueOf(ni.pointNum));
                    } else {
                        badgeLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 更新红点
     */
    @Override
    public void refreshPointStatus() {
        // MESSAGE_CENTRE entries toggle the home message point; MINE entries only turn the me
        // point on.
        List<NotificationInfo> info = AppCache.getNotifications();
        if (info != null && info.size() > 0) {
            for (NotificationInfo ni : info) {
                if (ni.pointId == PageId.MESSAGE_CENTRE.getId()) {
                    if (getHomeFragment() != null) {
                        if (ni.pointNum > 0) {
                            getHomeFragment().showMessagePoint();
                        } else {
                            getHomeFragment().hideMessagePoint();
                        }
                    }
                }
                if (ni.pointId == PageId.MINE.getId()) {
                    if (ni.pointNum > 0) {
                        // This method never hides the me point; onTabChanged and onResume do that.
                        mePointView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
    /**
     * 刷新未读消息数量
     */
    @Override
    protected void refreshUnreadMessageCount(int totalUnreadMsgCount) {
        // getHomeFragment fills the homeFragment field, so the field read next holds the same
        // instance; the me fragment works the same way.
        if (getHomeFragment() != null)
            homeFragment.setUnreadCount(totalUnreadMsgCount);

        if (getMeFragment() != null) {
            meFragment.setUnreadMessageCount(totalUnreadMsgCount);
        }
    }



    /**
     * 百度定位
     */
    private class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // The full result is logged as JSON at debug level before filtering.
            LogUtils.debug(LOG_TAG, "定位结果：" + GsonProvider.getGson().toJson(bdLocation));
            // Only network-based results are handled; other location types are ignored, so no area
            // prompt or report follows.
            if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) { // 需网络支持的定位结果
                cityName = bdLocation.getCity();
                districtName = bdLocation.getDistrict();
                // 城市/地区后缀名纠正
                if (!TextUtils.isEmpty(cityName) && cityName.endsWith("市")) {
                    // Trailing suffixes are removed for matching: a city ending in 市 loses that
                    // character, and a district ending in 县 or 区 loses it.
                    cityName = cityName.substring(0, cityName.length() - 1);
                }
                if (!TextUtils.isEmpty(districtName) && (districtName.endsWith("县") || districtName.endsWith("区"))) {
                    districtName = districtName.substring(0, districtName.length() - 1);
                }
                // 上传地理位置
                String info = null;

                // The upload JSON is built only for logged-in users; otherwise info stays null, so
                // switchAreaByLocation may prompt but does not report.
                if(MainApplication.isLoggedIn()) {
                    Map<String,Object> map = new HashMap<>();
                    map.put("address", bdLocation.getAddrStr());
                    map.put("addrStr", bdLocation.getStreet());
                    map.put("buildingName", TextUtils.isEmpty(bdLocation.getBuildingName())?"":bdLocation.getBuildingName());
                    map.put("latitude", bdLocation.getLatitude());
                    map.put("longitude", bdLocation.getLongitude());
                    map.put("country", bdLocation.getCountry());
                    map.put("city", bdLocation.getCity());
                    map.put("distrct", bdLocation.getDistrict());
                    info = GsonProvider.getGson().toJson(map);
                    Log.e("llllllll",info);
                }

                // Matches the trimmed names against the cached areas, prompts for a switch when
                // they differ, and reports the location when info is present.
                switchAreaByLocation(info);

            }
        }
    }

    /**
     * 增加定位日志
     */
    private void saveLocationLog(final BDLocation location) {
        // Writes the location as JSON to a timestamped file in the log directory on a new thread,
        // keeping file I/O off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File logPath = CacheDirManager.getInstance().getLogDir();
                File logFile = new File(logPath, "location_" + DateUtils.formatNow("yyyyMMdd-HHmmss") + ".txt");
                FileUtil.writeStringToFile(logFile, GsonProvider.getGson().toJson(location));
            }
        }).start();
    }

    /**
     * 根据定位信息检查地区切换
     */
    private void switchAreaByLocation(String info) {
        // 定位结果为空时，不处理
        if (TextUtils.isEmpty(cityName) && TextUtils.isEmpty(districtName)) {
            // With neither name available there is nothing to match.
            return;
        }
        // 地区列表为空时，不处理
        List<AreaInfo> cityAreas = AreaCache.getCityList(this);
        List<AreaInfo> districtAreas = AreaCache.getDistrictList(this);
        // Returns when both cached lists are null or empty; one non-empty list is enough to
        // continue.
        if ((cityAreas == null || cityAreas.isEmpty()) && (districtAreas == null || districtAreas.isEmpty())) {
            return;
        }

        AreaInfo found = null;
        // 先通过区县去匹配
        if (!TextUtils.isEmpty(districtName)) {
            // District names are tried first because they are more specific; the city name is used
            // only when no district matches.
            found = findAreaByName(districtName, cityAreas, districtAreas);
        }
        // 再通过城市名去匹配
        if (found == null && !TextUtils.isEmpty(cityName)) {
            found = findAreaByName(cityName, cityAreas, districtAreas);
        }

        if (found == null)
            return;
        else if (AreaCache.getCurrentArea(this).areaid != found.areaid) {
            // 当选中地区与定位地区不一致时，提示用户切换地区
            promptAreaSwitch(found);
        }

        // The report uses the matched area id and runs whether or not a prompt was shown, but only
        // when info was built.
        if(!TextUtils.isEmpty(info) )
            reportLocation(found.areaid,info);
    }

    /**
     * 提示切换区域
     */
    private void promptAreaSwitch(final AreaInfo area) {
        String title = "定位";
        // The same area name appears twice in the message: once as the located place and once as
        // the switch target.
        String content = "系统定位到您现在在" + area.areaname + ",\n是否切换到" + area.areaname + "？";
        DialogUtils.showConfirmDialog(this, title, content, "切换", "取消", new DialogUtils.DialogActionListener() {
            @Override
            public void onSure(Dialog dialog) {
                // Confirming stores the area as current and refreshes the home fragment;
                // cancelling keeps the current area.
                AreaCache.setCurrentArea(mContext, area);
                refreshHomeFragment();
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 根据名称在列表中找区域
     */
    private AreaInfo findAreaByName(String target, List<AreaInfo> cityAreas, List<AreaInfo> districtAreas) {
        if (districtAreas != null) {
            // 模糊匹配
            for (AreaInfo info : districtAreas) {
                // Prefix matching works both ways, so a target "西湖" matches an area named "西湖区"
                // and a target "西湖区" matches an area named "西湖"; the first hit in list order wins,
                // and district entries are checked before city entries.
                if (info.areaname.startsWith(target) || target.startsWith(info.areaname))
                    return info;
            }
        }

        if (cityAreas != null) {
            // 模糊匹配
            for (AreaInfo info : cityAreas) {
                if (info.areaname.startsWith(target) || target.startsWith(info.areaname))
                    return info;
            }
        }
        return null;
    }

    /**
     * 上报地理位置
     */
    private void reportLocation(int areaId, String addrInfo) {
        // Sends the user id, JPush registration id, area id and location JSON; both results are
        // ignored.
        DeviceApi.registerDeviceWithLocation(mContext, MainApplication.getCurrentUser().userid, JPushInterface.getRegistrationID(mContext), areaId, addrInfo, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) throws JSONException {
            }

            @Override
            public void onFail(String errMsg) {
            }
        });
    }

    protected void loadNotice() {
        // Logged-in users first get the important notice; the popup banner follows only when that
        // request succeeds, while logged-out users go straight to the banner.
        if (MainApplication.isLoggedIn()) {
            PurchaseApi.getImportantNotice(this, new ApiClient.Callback() {
                @Override
                public void onSuccess(String data) throws JSONException {
                    // An empty or missing content field shows no notice but still continues to the
                    // banner.
                    JSONObject result = new JSONObject(data);
                    String notice = result.optString("content");
                    if (!TextUtils.isEmpty(notice)) {
                        showImportantNotice(notice);
                    }
                    showPopupBanner();
                }

                @Override
                public void onFail(String errMsg) {
                }
            });
        } else {
            showPopupBanner();
        }
    }

    /**
     * 首页弹窗广告
     */
    private void showPopupBanner() {
        String date = DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
        // AppCache stores the last day the banner ran as yyyy-MM-dd; a match with today returns at
        // once.
        if (AppCache.getStartDate().equals(date))
            return;
        // 每天只弹窗一次
        AppCache.setStartDate(DateUtils.format(System.currentTimeMillis(), "yyyy-MM-dd"));
        BannerApi.loadBanners(mContext, "popupBanner", "", new ApiClient.Callback() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onSuccess(String data) throws JSONException {
                // An empty or null list shows nothing.
                List banners = GsonProvider.getGson().fromJson(data, new TypeToken<List<SlideInfo>>(){}.getType());
                if (banners != null && banners.size() > 0) {
                    showAdvertisementBanner(banners);
                }
            }

            @Override
            public void onFail(String errMsg) {
            }
        });
    }


    /**
     * 首页导航弹窗,展示广告
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showAdvertisementBanner(List<Object> banners) {
        // Inflated without a parent and used as the dialog content view.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_activity_advertisement_banner, null);
        AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.home_banner_dialog)
                .setView(viewGroup)
                .show();
        // The banner fragment is declared in the inflated layout and is looked up after show(),
        // through the activity's fragment manager.
        AdvertisementBannerFragment bannerFragment = (AdvertisementBannerFragment) getSupportFragmentManager().findFragmentById(R.id.banner_fragment);
        bannerFragment.applyDialogSize(dialog);
        bannerFragment.setBanners(banners);
        // Clearing the decor padding lets the banner fill the dialog size set by applyDialogSize.
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        bannerFragment.setItemClickListener(new GalleryAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position, Object model) {
                // Only SlideInfo items are routed; any other model is ignored.
                if (model instanceof SlideInfo) {
                    SlideInfo slideInfo = (SlideInfo) model;
                    ActionRouter.route(MainActivity.this, slideInfo);
                }
            }
        });
    }


    private void loadCityAreas() {
        GeneralApi.getMidOneInfo(mContext, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                // An empty or null response leaves the cached list unchanged.
                List<AreaInfo> areas = new Gson().fromJson(data, new TypeToken<List<AreaInfo>>(){}.getType());
                if (areas == null || areas.size() == 0)
                    return;
                // Stored through AreaCache.setAreaList.
                AreaCache.setAreaList(mContext, areas);
            }

            @Override
            public void onFail(String errMsg) {

            }
        });
    }

    private void loadDistrictAreas() {
        AddressApi.loadAreas(mContext, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                // An empty or null response leaves the cache unchanged.
                List<AreaInfo> areas = new Gson().fromJson(data, new TypeToken<List<AreaInfo>>(){}.getType());
                if (areas == null || areas.size() == 0)
                    return;
                // The list is handed to AreaCache.getAreaInfo together with the context.
                AreaCache.getAreaInfo(mContext, areas);
            }

            @Override
            public void onFail(String errMsg) {

            }
        });
    }

    /**
     * 缓存银行卡数据
     */
    private void loadBankCards() {
        WalletApi.fetchDebitBankCards(mContext, "xm", new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                List<BankCard> banks = GsonProvider.getGson().fromJson(data,new TypeToken<List<BankCard>>(){}.getType());
                // Only a non-empty list replaces the cached bank cards.
                if (ListUtils.isNotEmpty(banks)) {
                    AppCache.setBankCards(banks);
                }
            }

            @Override
            public void onFail(String errMsg) {

            }
        });
    }

    private void loadCategories() {
        ProductApi.loadCategoryCount(mContext, -1, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                // Stored without a check, so a null or empty response replaces the cached
                // categories.
                List<Category> categories = new Gson().fromJson(data,new TypeToken<List<Category>>(){}.getType());
                AppCache.setProductCategories(categories);
            }

            @Override
            public void onFail(String errMsg) {
            }
        });
    }

    private BoHomeFragment getHomeFragment() {
        // Looked up by the same tag used in initTabs; a null result is retried on the next call
        // until the fragment exists.
        if (homeFragment == null) {
            homeFragment = (BoHomeFragment) getSupportFragmentManager().findFragmentByTag(TAG_HOME);
        }
        return homeFragment;
    }

    private MarketToolbarFragment getMarketFragment() {
        if (marketFragment == null) {
            marketFragment = (MarketToolbarFragment) getSupportFragmentManager().findFragmentByTag(TAG_MARKET);
        }
        return marketFragment;
    }

    private PersonalCenterFragment getMeFragment() {
        if (meFragment == null) {
            meFragment = (PersonalCenterFragment) getSupportFragmentManager().findFragmentByTag(TAG_ME);
        }
        return meFragment;
    }

    private void initAmapLocation() {
        // When AppCache has no sdk parameter map, it is filled with the 29 entries keyed "1" to
        // "29" and saved; an existing map is left as is.
        if (ListUtils.isMapEmpty(AppCache.getSdkParams())) {
            Map<String, String> sdkParams = new HashMap<>();
            sdkParams.put("1", "1.0");
            sdkParams.put("2", "1.1");
            sdkParams.put("3", "1.5");
            sdkParams.put("4", "1.6");
            sdkParams.put("5", "2.0");
            sdkParams.put("6", "2.0.1");
            sdkParams.put("7", "2.1.x");
            sdkParams.put("8", "2.2.x");
            sdkParams.put("9", "2.3-2.3.2");
            sdkParams.put("10", "2.3.3-2.3.4");
            sdkParams.put("11", "3.0.x");
            sdkParams.put("12", "3.1.x");
            sdkParams.put("13", "3.2");
            sdkParams.put("14", "4.0-4.0.2");
            sdkParams.put("15", "4.0.3-4.0.4");
            sdkParams.put("16", "4.1-4.1.1");
            sdkParams.put("17", "4.2-4.2.2");
            sdkParams.put("18", "4.3");
            sdkParams.put("19", "4.4");
            sdkParams.put("20", "4.4W");
            sdkParams.put("21", "5.0");
            sdkParams.put("22", "5.1");
            sdkParams.put("23", "6.0");
            sdkParams.put("24", "7.0");
            sdkParams.put("25", "7.1");
            sdkParams.put("26", "8.0");
            sdkParams.put("27", "8.1");
            sdkParams.put("28", "9.0");
            sdkParams.put("29", "10.0");
            AppCache.setSdkParams(sdkParams);
        }
        // This local is the AMap client; it shares its name with the Baidu field but holds a
        // separate object.
        AMapLocationClient locationClient = null;
        if (amapLocationClient != null) {
            // The previous AMap client is destroyed first so only one client reports.
            amapLocationClient.onDestroy();
            amapLocationClient = null;
        }
        //初始化定位
        try {
            // Construction errors are caught and printed, leaving the local null.
            locationClient = new AMapLocationClient(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        if (locationClient == null){
            // When construction failed, the method returns with amapLocationClient null, so no
            // report is sent.
            return;
        }
        amapLocationClient = locationClient;
        //设置定位回调监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    // Reports the app version, the position as "latitude,longitude" and the
                    // address; both results are ignored.
                    MessageApi.reportStartupDevice(mContext, DeviceInfo.getVersionName(mContext), aMapLocation.getLatitude() + "," + aMapLocation.getLongitude(), aMapLocation.getAddress(), new ApiClient.Callback() {
                        @Override
                        public void onSuccess(String data) throws JSONException {

                        }

                        @Override
                        public void onFail(String errMsg) {

                        }
                    });
                } else {
                    // A null location is still reported with "-" for position and address, so a
                    // startup report goes out either way.
                    MessageApi.reportStartupDevice(mContext, DeviceInfo.getVersionName(mContext), "-", "-", new ApiClient.Callback() {
                        @Override
                        public void onSuccess(String data) throws JSONException {

                        }

                        @Override
                        public void onFail(String errMsg) {

                        }
                    });
                }
            }
        });

        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A single fix is requested, preferring the most recent one, so the listener fires once
        // per initAmapLocation call.
        locationOption.setOnceLocation(true);
        locationOption.setOnceLocationLatest(true);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);

        // 启动定位
        locationClient.startLocation();
    }




}
