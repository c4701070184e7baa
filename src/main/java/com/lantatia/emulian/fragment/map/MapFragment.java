/*
 * Runs a merchant map screen on the AMap SDK: markers for nearby companies plus a slide-up sheet
 * that is either a company list or one company's detail page. A camera stop reloads merchants
 * through loadCompaniesInView, whose newest reply rebuilds companyList, the markers and the list
 * sheet. Marker, list and search taps go through focusCompany or showMergedCompanies, which clear
 * cameraReset so their own camera move skips that reload. Area choices are geocoded and reached
 * through moveCameraTo, steered by the shared cameraAction and targetZoom fields, while detailMode
 * tells the shared scroll listener and the fades which sheet is active.
 */
package com.lantatia.emulian.fragment.map;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.VisibleRegion;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BOSourceDetailActivity;
import com.lantatia.emulian.activity.DiscoverActivity;
import com.lantatia.emulian.activity.LoginActivity;
import com.lantatia.emulian.activity.MainActivity;
import com.lantatia.emulian.activity.map.MapSearchActivity;
import com.lantatia.emulian.adapter.map.MapCompanyListAdapter;
import com.lantatia.emulian.adapter.map.MapDetailAdapter;
import com.lantatia.emulian.adapter.map.MerchantTypeAdapter;
import com.lantatia.emulian.api.InfoApi;
import com.lantatia.emulian.api.MapApi;
import com.lantatia.emulian.bean.BOInfo;
import com.lantatia.emulian.bean.BOMerchantTypeInfo;
import com.lantatia.emulian.bean.MapAreaInfo;
import com.lantatia.emulian.bean.map.MapCompanyDetailInfo;
import com.lantatia.emulian.bean.map.MapCompanyInfo;
import com.lantatia.emulian.bean.map.MapListCompanyInfo;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.core.ApiClient.Callback;
import com.lantatia.emulian.core.ApiClient.TaggedCallback;
import com.lantatia.emulian.event.MapSearchResultEvent;
import com.lantatia.emulian.utils.AssetLoader;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.LogUtils;
import com.lantatia.emulian.utils.MapProjectionUtils;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.utils.StatusBarUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.CustomPopupWindow;
import com.lantatia.emulian.view.MapScaleView;
import com.lantatia.emulian.view.TopMenuView;
import com.lantatia.emulian.view.expandlist.ExpandThreeListView;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshBase;
import com.lantatia.emulian.view.scrolllayout.ScrollLayout;
import com.lantatia.emulian.view.scrolllayout.content.ContentListView;
import com.lantatia.emulian.view.scrolllayout.content.PullToRefreshContentListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Acts as its own click, marker-click, map-click, camera-change, info-window and geocode listener;
 * initView and initMap register this instance, so every callback below works on the fields
 * declared here.
 */
public class MapFragment extends BaseFragment
                implements View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener,
                AMap.OnMapClickListener, AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {


    /**
     * Inflated once by buildInfoWindow and reused for every info window; its child views are
     * looked up again on each build by bindInfoWindowViews.
     */
    private View infoWindowView = null;
    private ConstraintLayout infoWindowContent;
    private TextView infoWindowName;
    private ImageView infoWindowDetailButton;
    private TextView infoWindowPhone;
    private TextView infoWindowLocation;
    private ImageView infoWindowUpArrow;
    private ImageView infoWindowDownArrow;

    private static final String LOG_TAG = "mapdev";

    private ImageView zoomPlusButton;
    private ImageView zoomMinusButton;
    private ImageView locationButton;
    private MapScaleView scaleView;
    private ContentListView companyListView;

    private DrawerLayout drawerLayout;
    private FrameLayout mapViewLayout;
    private TextureMapView mapView;
    private AMap aMap;
    private AMapLocationClient locationClient;
    private UiSettings uiSettings;
    private Marker recommendMarker;
    private MarkerOptions recommendMarkerOptions;
    private Marker locationMarker;
    private GeocodeSearch geocodeSearch;

    private LinearLayout topMenuLayout;
    private LinearLayout topMenuShadowLayout;
    private TopMenuView areaMenu;
    private TopMenuView companyMenu;
    private TopMenuView filterMenu;

    private TopMenuView areaMenuShadow;
    private TopMenuView companyMenuShadow;
    private TopMenuView filterMenuShadow;

    private ExpandThreeListView<MapAreaInfo> areaSelector;
    private ListView companyTypeListView;
    private MerchantTypeAdapter companyTypeAdapter;
    private RelativeLayout companyTypeLayout;

    private ContentListView companyContentList;
    private PullToRefreshContentListView companyRefreshView;

    private PopupWindow popupWindow;
    private FrameLayout popupContainer;
    private LinearLayout rightButtonLayout;
    private ImageView searchButton;
    private ImageView bubbleButton;
    private ImageView coverageButton;
    private ImageView discoverButton;

    private LinearLayout drawerContentLayout;
    private ImageView coverageDefaultButton;
    private TextView coverageDefaultText;
    private ImageView coverageGrayButton;
    private TextView coverageGrayText;
    private ImageView coverageSatelliteButton;
    private TextView coverageSatelliteText;

    private FrameLayout shadowLayout;
    private View mainTabShadow;

    private ScrollLayout listScrollLayout;
    private View topShadowView;
    /**
     * Rows for the list sheet: headerCompanyInfo at index 0, then the companies, then a trailing
     * MapCompanyInfo(false); when a query yields nothing, a single MapCompanyInfo(true) row sits
     * between them.
     */
    private List<MapCompanyInfo> companyList;
    private MapCompanyListAdapter companyListAdapter;
    // 下面是该企业的详细列表界面
    private ContentListView detailContentList;
    private ScrollLayout detailScrollLayout;
    private ImageView zoomPlusDetailButton;
    private ImageView zoomMinusDetailButton;
    private ImageView locationDetailButton;
    private MapScaleView detailScaleView;

    private LinearLayout toolbarLayout;
    private ImageView toolbarBackButton;
    private TextView toolbarTitleText;

    private MapCompanyInfo selectedCompany;

    // 企业的详细数据
    private List companyDetailList;
    /**
     * Fixed first row of companyDetailList, which holds this row, then currentDetailInfo, then
     * BOInfo pages from loadCompanyPage; updateDetailArrow edits its arrow fields and the adapter
     * redraws it.
     */
    private MapCompanyDetailInfo headerDetailInfo;
    /**
     * Second row of companyDetailList, rebuilt from the chosen MapCompanyInfo by
     * showCompanyDetail; it stays null until the first company is shown, and detailMode becomes
     * true only in that same method, so detail-mode code can read it.
     */
    private MapCompanyDetailInfo currentDetailInfo;
    private MapDetailAdapter detailAdapter;

    // 加载进度界面
    private FrameLayout loadingLayout;
    /**
     * Tag object of the marker last handled by onMarkerClick; a later tap on a marker carrying the
     * identical tag object is ignored.
     */
    private Object lastMarkerObject;
    /**
     * Company whose marker carries the info window; set by addMergedMarker or addMarkerWithIcon
     * when a company has recommend set, and read when the window is bound and when its buttons are
     * clicked.
     */
    private MapCompanyInfo recommendedCompany;
    /**
     * Zoom recorded at the end of each camera move; used by the DETAIL and LOCATION camera actions
     * and sent with the merchant query.
     */
    private float currentZoom;
    /**
     * Zoom for the next DEFAULT camera move; the area selector sets it before its geocode request
     * so onGeocodeSearched moves to the right level.
     */
    private float targetZoom = 10f;
    private List<Object> pendingItems;

    /**
     * Keys for the three base-map choices; currentCoverage holds one of them and
     * updateCoverageStyle compares against them.
     */
    private static final String COVERAGE_DEFAULT = "coverage_default";
    private static final String COVERAGE_GRAY = "coverage_gray";
    private static final String COVERAGE_SATELLITE = "coverage_satellite";
    private String currentCoverage = COVERAGE_DEFAULT;
    private String merchantTypeValue = "";
     /**
      * Backing list of the merchant type adapter, so it is filled and changed in place rather than
      * replaced; only fillMerchantTypes adds to it, so it stays empty until the type menu is first
      * opened.
      */
     final List<BOMerchantTypeInfo> merchantTypeList = new ArrayList<>();;

    /**
     * Camera zoom levels: country for the whole-country choice, province or city for second-level
     * choices, district or city for third-level ones; city is also the lower bound of the LOCATION
     * action.
     */
    private static final float ZOOM_COUNTRY = 4f;
    private static final float ZOOM_PROVINCE = 7f;
    private static final float ZOOM_CITY = 10f;
    private static final float ZOOM_DISTRICT = 11f;
    private static final float ZOOM_STREET = 14f;

    /**
     * Start and end colour of the highlight animations; as an ARGB int, 0 is fully transparent.
     */
    private static final int DEFAULT_VALUE = 0;
    private static final int HIGHLIGHT_COLOR = 0x46192C49;  // 设置打开高亮区域颜色
    /**
     * True while the detail sheet is in use; set by showCompanyDetail and cleared by
     * showMergedCompanies and by a reloading camera stop, it steers the scroll listener, the scale
     * fades and the bubble toggle.
     */
    private boolean detailMode = false;
    /**
     * Next history page to fetch for currentCompany; reset to 1 on refresh and advanced only after
     * a full page.
     */
    private int pageIndex;
    /**
     * Company whose history loadCompanyPage fetches; set by showCompanyDetail just before the
     * first page is requested.
     */
    private MapCompanyInfo currentCompany;
    private ScrollLayout.Status scrollStatus;
    /**
     * True after a sheet scroll finishes; the first progress callback of the next scroll uses it
     * to refresh the detail arrow once, then clears it.
     */
    private boolean scrollSettled = true;
    /**
     * Display size in pixels, read in loadData; used for the sheet-driven translations and the
     * info window edge checks.
     */
    private double screenHeight;
    private double screenWidth;
    /**
     * Whether the recommended marker's info window should be shown; toggled by the bubble button,
     * it also decides whether a fresh list result leaves the sheet at its exit or open position.
     */
    private boolean bubbleShown = false;
    private String requestKey;
    private int requestSeq;
    /**
     * One header row object reused as index 0 of companyList on every rebuild; its arrowDown flag
     * follows whether the list sheet is CLOSED.
     */
    private MapCompanyInfo headerCompanyInfo = new MapCompanyInfo(false);
    /**
     * When false, the next onCameraChangeFinish skips the reload and sets this back to true;
     * focusCompany and showMergedCompanies clear it before their own camera moves so a focused
     * company is not replaced by a fresh list.
     */
    private boolean cameraReset = true;
    /**
     * Chooses what moveCameraTo does; it is never reset after a move, so each caller sets it just
     * before calling.
     */
    private CameraAction cameraAction = CameraAction.DEFAULT;

    /**
     * ZOOMIN and ZOOMOUT step one level, DEFAULT goes to targetZoom, DETAIL keeps the current
     * zoom, and LOCATION keeps it but not below city level.
     */
    private enum CameraAction {
        ZOOMIN, ZOOMOUT, DEFAULT, DETAIL, LOCATION
    };
    /**
     * Set before an info window should pop in with the scale animation; the attach listener plays
     * the animation only while it is true and then clears it, so reattaching the same window does
     * not replay it.
     */
    private boolean infoWindowPending = true;

    /**
     * Inflates fragment_map without attaching it, since the fragment manager adds the returned
     * view to container itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    /**
     * Binds every view of the layout, attaches the type adapter to merchantTypeList and routes all
     * buttons to onClick. The *Shadow menu views receive the same text and selection calls as the
     * real menu views, and their layout is shown only while a popup is open.
     */
    @Override
    protected void initView(View view) {
        loadingLayout = view.findViewById(R.id.map_loading_view);
        mapView = view.findViewById(R.id.mapview);
        drawerLayout = view.findViewById(R.id.map_main_drawer_layout);
        mapViewLayout = view.findViewById(R.id.mapview_layout);
        topMenuLayout = view.findViewById(R.id.map_topmenu_layout);
        areaMenu = view.findViewById(R.id.map_topmenu_area);
        companyMenu = view.findViewById(R.id.map_topmenu_company);
        filterMenu = view.findViewById(R.id.map_topmenu_filter);
        rightButtonLayout = view.findViewById(R.id.map_right_button_layout);
        searchButton = view.findViewById(R.id.map_search_btn);
        bubbleButton = view.findViewById(R.id.map_change_bubble_btn);
        coverageButton = view.findViewById(R.id.map_change_coverage_btn);
        discoverButton = view.findViewById(R.id.map_discover_btn);

        drawerContentLayout = view.findViewById(R.id.map_drawer_layout);
        coverageDefaultButton = view.findViewById(R.id.map_coverage_default_btn);
        coverageDefaultText = view.findViewById(R.id.map_coverage_default_txt);
        coverageGrayButton = view.findViewById(R.id.map_coverage_gray_btn);
        coverageGrayText = view.findViewById(R.id.map_coverage_gray_txt);
        coverageSatelliteButton = view.findViewById(R.id.map_coverage_satellite_btn);
        coverageSatelliteText = view.findViewById(R.id.map_coverage_satellite_txt);

        shadowLayout = view.findViewById(R.id.shadow_layout);
        topMenuShadowLayout = view.findViewById(R.id.map_topmenu_layout_shadow);
        areaMenuShadow = view.findViewById(R.id.map_topmenu_area_shadow);
        companyMenuShadow = view.findViewById(R.id.map_topmenu_company_shadow);
        filterMenuShadow = view.findViewById(R.id.map_topmenu_filter_shadow);

        // Requires the host to be MainActivity; any other activity makes this cast throw
        // ClassCastException.
        mainTabShadow = ((MainActivity) getActivity()).getShadowView();

        listScrollLayout = view.findViewById(R.id.scrolllayout);
        topShadowView = view.findViewById(R.id.map_top_shadow);
        zoomPlusButton = view.findViewById(R.id.map_zoom_plus_btn);
        zoomMinusButton = view.findViewById(R.id.map_zoom_minus_btn);
        locationButton = view.findViewById(R.id.map_location_btn);
        scaleView = view.findViewById(R.id.map_scale_view);
        companyListView = view.findViewById(R.id.map_company_list_lv);

        toolbarLayout = view.findViewById(R.id.map_toolbar_layout);
        toolbarBackButton = view.findViewById(R.id.map_toolbar_back_btn);
        toolbarTitleText = view.findViewById(R.id.map_toolbar_title_tv);

        detailScrollLayout = view.findViewById(R.id.scrolllayout_detail);

        zoomPlusDetailButton = view.findViewById(R.id.map_zoom_plus_detail_btn);
        zoomMinusDetailButton = view.findViewById(R.id.map_zoom_minus_detail_btn);
        locationDetailButton = view.findViewById(R.id.map_location_detail_btn);
        detailScaleView = view.findViewById(R.id.map_scale_detail_view);

        companyRefreshView = view.findViewById(R.id.map_company_refresh_view);
        companyTypeLayout = view.findViewById(R.id.map_topmenu_company_type);
        companyTypeListView = view.findViewById(R.id.company_type_lv);
        // The adapter keeps the merchantTypeList reference, which is why that list is only ever
        // filled in place.
        companyTypeAdapter = new MerchantTypeAdapter(getContext(), R.layout.activity_map_company_type_item, merchantTypeList);
        companyTypeListView.setAdapter(companyTypeAdapter);

        // Sets the row click listener now; toggleMerchantTypeList sets it again after the first
        // fetch, and the new one replaces this one.
        setupMerchantTypeList();

        areaMenu.setOnClickListener(this);
        companyMenu.setOnClickListener(this);
        filterMenu.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        bubbleButton.setOnClickListener(this);
        coverageButton.setOnClickListener(this);
        discoverButton.setOnClickListener(this);
        coverageDefaultButton.setOnClickListener(this);
        coverageGrayButton.setOnClickListener(this);
        coverageSatelliteButton.setOnClickListener(this);
        zoomPlusButton.setOnClickListener(this);
        zoomMinusButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        toolbarBackButton.setOnClickListener(this);
        zoomPlusDetailButton.setOnClickListener(this);
        zoomMinusDetailButton.setOnClickListener(this);
        locationDetailButton.setOnClickListener(this);
    }

    /**
     * Builds the list adapter over companyList, then initialises the map, which also builds the
     * detail list through setupPullRefresh, and the area selector. Address taps open the detail
     * sheet at OPEN and company taps at CLOSED, both through selectCompany.
     */
    @Override
    protected void initEvents() {
        companyList = new ArrayList<>();
        companyListAdapter = new MapCompanyListAdapter(activityContext, companyList);
        companyListView.setAdapter(companyListAdapter);
        companyListAdapter.setListener(new MapCompanyListAdapter.CompanyListListener() {
            @Override
            public void onFoldChanged(boolean newFold, View parentView, View subView) {

            }

            @Override
            public void onAddressClick(MapCompanyInfo info) {
                companyListView.hideTopShadow();
                selectCompany(info, false);
            }

            @Override
            public void onCompanyClick(MapCompanyInfo info) {
                companyListView.hideTopShadow();
                selectCompany(info, true);
            }

            @Override
            public void onCompanyAction(MapCompanyInfo info) {

            }
        });

        // initMap has to run before any marker or detail code, because it creates aMap,
        // companyDetailList and detailAdapter.
        initMap();

        setupAreaSelector();

    }

    /**
     * Fetches one page of 12 history entries for currentCompany and appends them to
     * companyDetailList after its two fixed rows. Refresh only resets the page number;
     * showCompanyDetail clears the list itself before calling with refresh true.
     */
    protected void loadCompanyPage(final boolean refresh) {
        if (refresh) {
            pageIndex = 1;
        }
        // currentCompany must be non-null, or reading user_id throws; showCompanyDetail sets it
        // immediately before the first call.
        MapApi.searchHistory(activityContext, 12, pageIndex, currentCompany.user_id, new Callback() {
            @Override
            public void onSuccess(String content) throws JSONException {
                companyRefreshView.onRefreshComplete();
                companyRefreshView.setLoadFinish(PullToRefreshContentListView.LoadStatus.SU);

                // The reply body is parsed whole as a JSON array of BOInfo and appended, so the
                // adapter shows it after the header and company rows.
                List<BOInfo> dataList = GsonProvider.getGson().fromJson(content, new TypeToken<List<BOInfo>>() {
                }.getType());

                companyDetailList.addAll(dataList);
                if (detailAdapter != null) {
                    detailAdapter.notifyDataSetChanged();
                }

                // 12 matches the page size requested above: a full page advances pageIndex and
                // keeps the load-more footer, any other size hides it. Example: pages of 12 then 5
                // leave pageIndex at 2 and the footer hidden.
                if (dataList.size() != 12) {
                    companyRefreshView.hideFooter();
                } else {
                    pageIndex++;
                    companyRefreshView.showFooter();
                }
            }

            @Override
            public void onFail(String error) {
                companyRefreshView.onRefreshComplete();
                companyRefreshView.setLoadFinish(PullToRefreshContentListView.LoadStatus.ERR);
            }
        });
    }

    /**
     * Configures the detail sheet list: pull gestures are off, load-more fetches the next history
     * page, and the toolbar takes a white solid style once the first row scrolls away. It also
     * seeds companyDetailList with headerDetailInfo and creates detailAdapter, which the scroll
     * listener and loadCompanyPage use.
     */
    protected void setupPullRefresh() {
        companyRefreshView.setScrollingWhileRefreshingEnabled(false);
        companyRefreshView.setKeepHeaderLayout(false);
        companyRefreshView.showFooter();
        // Mode.DISABLED turns off the pull gesture; paging runs only through the load-more
        // listener set below.
        companyRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        companyRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ContentListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ContentListView> refreshView) {

            }
        });

        companyRefreshView.setOnLoadMoreListener(new PullToRefreshContentListView.OnMoreListener() {
            @Override
            public void onMoreListener() {
                loadCompanyPage(false);
            }
        });

        companyContentList = companyRefreshView.getRefreshableView();
        companyContentList.setFooterDividersEnabled(false);
        companyContentList.setDivider(null);
        companyContentList.setDividerHeight(0);
        companyContentList.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The toolbar follows whether row 0 is still first on screen: it gives the
                // gradient with a solid back icon and no title; any later first row gives the
                // white bar with the title.
                if (firstVisibleItem > 0) {
                    toolbarLayout.setBackgroundResource(R.color.white);
                    toolbarBackButton.setBackgroundResource(R.drawable.icon_map_toolbar_back_hollow);
                    toolbarTitleText.setVisibility(View.VISIBLE);
                } else {
                    toolbarLayout.setBackgroundResource(R.drawable.bg_gradient_map_toolbar_black_to_none);
                    toolbarBackButton.setBackgroundResource(R.drawable.icon_map_toolbar_back_solid);
                    toolbarTitleText.setVisibility(View.GONE);
                }
            }
        });

        // The 1, 1 and 85 are the same numbers updateDetailArrow(false) writes for the open state.
        headerDetailInfo = new MapCompanyDetailInfo(1, 1, 85);
        companyDetailList = new ArrayList<>();
        // Index 0 is the header; showCompanyDetail adds the company row at 1 and history pages
        // follow from 2.
        companyDetailList.add(0, headerDetailInfo);

        detailAdapter = new MapDetailAdapter(activityContext, companyDetailList);
        companyContentList.setAdapter(detailAdapter);


        detailAdapter.setArrowListener(new MapDetailAdapter.OnArrowClickListener() {
            @Override
            public void onArrowClick() {
                // The arrow only acts in the CLOSED state, returning the list to its top and
                // scrolling the sheet open.
                if (detailScrollLayout.getCurrentStatus() == ScrollLayout.Status.CLOSED) {
                    companyContentList.smoothScrollToPosition(0);
                    detailScrollLayout.scrollToOpen();
                }
            }
        });

        detailAdapter.setItemListener(new MapDetailAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position) {
                // Positions 0 and 1 are the header and company rows, which are not BOInfo, so only
                // position 2 onward is cast and opened; 1008 is passed through to
                // BOSourceDetailActivity.start.
                if (position > 1 && companyDetailList.size() > 1) {
                    BOInfo boInfo = (BOInfo) companyDetailList.get(position);
                    BOSourceDetailActivity.start(activityContext, boInfo.form_id, boInfo.form_collection, 1008);
                }
            }
        });
    }

    /**
     * Builds the shared popup around a full-screen FrameLayout kept in popupContainer, into which
     * showPopup swaps content. A tap on the container outside the content dismisses it, and
     * dismissal returns all six menu views to unselected, hides the shadow menu and fades out both
     * highlights, undoing showPopup.
     */
    private PopupWindow createAreaPopup() {
        popupContainer = new FrameLayout(activityContext);
        PopupWindow popupWindow = new CustomPopupWindow(popupContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.popupwindow_animation);
        popupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                areaMenu.disSelectedMapMenu();
                areaMenuShadow.disSelectedMapMenu();
                companyMenu.disSelectedMapMenu();
                companyMenuShadow.disSelectedMapMenu();
                filterMenu.disSelectedMapMenu();
                filterMenuShadow.disSelectedMapMenu();
                topMenuShadowLayout.setVisibility(View.GONE);
                unhighlightView(shadowLayout);
                unhighlightView(mainTabShadow);
            }
        });

        return popupWindow;
    }

    /**
     * Animates the view background from transparent to HIGHLIGHT_COLOR in 200 ms; ArgbEvaluator
     * blends each colour channel, whereas plain int evaluation would step through the packed
     * integer and pass through unrelated colours.
     */
    private void highlightView(View view) {
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(view, "backgroundColor", DEFAULT_VALUE, HIGHLIGHT_COLOR);
        valueAnimator.setDuration(200);
        valueAnimator.setEvaluator(new ArgbEvaluator());
        valueAnimator.start();
    }

    /**
     * Reverse of highlightView, fading back to transparent over the same 200 ms.
     */
    private void unhighlightView(View view) {
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(view, "backgroundColor", HIGHLIGHT_COLOR, DEFAULT_VALUE);
        valueAnimator.setDuration(200);
        valueAnimator.setEvaluator(new ArgbEvaluator());
        valueAnimator.start();
    }

    /**
     * Sets up the map: rotate and tilt gestures are off, the built-in zoom controls are hidden,
     * the default custom style is loaded, and this fragment receives marker, map, camera and info
     * window events. It then creates the geocoder, the location dot style, the detail list, the
     * one-shot location request and the sheet scroll listener.
     */
    private void initMap() {
        // 初始化AMap对象
        aMap = mapView.getMap();
        uiSettings = aMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        // 加载地图配置
        aMap.setCustomMapStyle(new CustomMapStyleOptions().setStyleDataPath(AssetLoader.copyAssetToFiles(getActivity(), "map_coverage_default.data")));
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapClickListener(this);
        aMap.setOnCameraChangeListener(this);
        // If the GeocodeSearch constructor throws, geocodeSearch stays null; every area-selector
        // callback checks for null before querying, so area choices then change only the menu
        // text.
        try {
            // 地址解析监听
            geocodeSearch = new GeocodeSearch(activityContext);
            geocodeSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // setupPullRefresh must finish before any company is focused, since showCompanyDetail and
        // the scroll listener use the companyDetailList and detailAdapter it creates.
        setupMyLocationStyle();
        setupPullRefresh();
        startLocation();

        setupScrollListeners();
    }

    /**
     * Installs one listener on both sheets; detailMode tells which sheet is reporting. While the
     * detail sheet moves, the map area, top menu and right buttons are shifted, and in either mode
     * the zoom, location and scale controls show only at progress 1 or more, or below 0.
     */
    private void setupScrollListeners() {
        // 列表和详情两个 ScrollLayout 共用同一个滚动监听
        ScrollLayout.OnScrollChangedListener scrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
            @Override
            public void onScrollProgressChanged(final float currentProgress) {
                if (currentProgress >= 0) {
                    float precent = 255 * currentProgress;
                    if (precent > 255) {
                        precent = 255;
                    } else if (precent < 0) {
                        precent = 0;
                    }

                    // height is half the screen scaled down by progress, less 125 dp. Example with
                    // a 2000 px screen and 125 dp = 375 px: progress 0 gives 1000 − 375 = 625, so
                    // the map moves up 625 px, the top menu up 1250 and the right buttons right
                    // 1250; from progress 0.625 height is at most 0 and all three offsets return
                    // to 0.
                    float height = (float) ((screenHeight / 2) - (screenHeight / 2 * currentProgress)) - DeviceInfo.dpToPx(activityContext, 125) ;
                    if (detailMode) {
                        // Only the first progress event after a finished scroll refreshes the
                        // arrow state and adapter; onScrollFinished sets scrollSettled back.
                        if (scrollSettled) {
                            updateDetailArrow(currentProgress == 0);
                            detailAdapter.notifyDataSetChanged();
                            scrollSettled = false;
                        }
                        mapViewLayout.setTranslationY(height < 0 ? 0 : -height);
                        topMenuLayout.setTranslationY(height < 0 ? 0 : -height * 2);
                        rightButtonLayout.setTranslationX(height < 0 ? 0 : height * 2);
                    }
                }

                // Progress 0 is handled like the CLOSED status: the toolbar appears and the map's
                // top menu and right buttons are hidden.
                if (detailMode) {
                    toolbarLayout.setVisibility(currentProgress == 0 ? View.VISIBLE : View.GONE);
                    topMenuLayout.setVisibility(currentProgress == 0 ? View.GONE : View.VISIBLE);
                    rightButtonLayout.setVisibility(currentProgress == 0 ? View.GONE : View.VISIBLE);
                    zoomMinusDetailButton.setVisibility(currentProgress < 1 && currentProgress >= 0 ? View.GONE : View.VISIBLE);
                    zoomPlusDetailButton.setVisibility(currentProgress < 1 && currentProgress >= 0 ? View.GONE : View.VISIBLE);
                    locationDetailButton.setVisibility(currentProgress < 1 && currentProgress >= 0 ? View.GONE : View.VISIBLE);
                    detailScaleView.setVisibility(currentProgress < 1 && currentProgress >= 0 ? View.GONE : View.VISIBLE);
                } else {
                    ((MainActivity) getActivity()).getTabContainer().setVisibility(View.VISIBLE);
                    topMenuLayout.setVisibility(View.VISIBLE);
                    rightButtonLayout.setVisibility(View.VISIBLE);
                    zoomMinusButton.setVisibility(currentProgress < 1 && currentProgress >= 0 ? View.GONE : View.VISIBLE);
                    zoomPlusButton.setVisibility(currentProgress < 1 && currentProgress >= 0 ? View.GONE : View.VISIBLE);
                    locationButton.setVisibility(currentProgress < 1 && currentProgress >= 0 ? View.GONE : View.VISIBLE);
                    scaleView.setVisibility(currentProgress < 1 && currentProgress >= 0 ? View.GONE : View.VISIBLE);
                    companyListView.setBackgroundResource(currentProgress == 0 ? R.color.map_company_list_scroll_to_close_bg : R.drawable.icon_map_scrolllayout_bg);
                }
            }

            @Override
            public void onScrollFinished(ScrollLayout.Status currentStatus) {
                scrollSettled = true;
                scrollStatus = currentStatus;
                if (detailMode) {
                    updateDetailArrow(scrollStatus == ScrollLayout.Status.CLOSED);
                    if (detailAdapter != null) {
                        detailAdapter.notifyDataSetChanged();
                    }
                } else {
                    headerCompanyInfo.arrowDown = scrollStatus == ScrollLayout.Status.CLOSED;
                    if (companyListAdapter != null) {
                        companyListAdapter.notifyDataSetChanged();
                    }
                    companyListView.setBackgroundResource(currentStatus == ScrollLayout.Status.CLOSED ? R.color.map_company_list_scroll_to_close_bg : R.drawable.icon_map_scrolllayout_bg);
                }
            }

            @Override
            public void onChildScroll(int top) {
            }
        };
        listScrollLayout.setOnScrollChangedListener(scrollChangedListener);
        detailScrollLayout.setOnScrollChangedListener(scrollChangedListener);
    }

    /**
     * Creates the three-level area picker and fills it from AppCache or, when
     * AppCache.getMapAreaLocations() is empty, from the AREA request, whose result is also cached;
     * a failed request leaves the picker empty. Each acting choice sets targetZoom, starts a
     * geocode of the place name, updates both area menu texts and closes the popup; the camera
     * moves later in onGeocodeSearched.
     */
    private void setupAreaSelector() {

        areaSelector = new ExpandThreeListView<MapAreaInfo>(activityContext);
        areaSelector.setListWithoutDivider();
        if (ListUtils.isEmpty(AppCache.getMapAreaLocations())) {
            MapApi.newCountMarks(activityContext, "AREA", new Callback() {
                @Override
                public void onSuccess(String content) throws JSONException {
                    List<MapAreaInfo> areaInfoList = GsonProvider.getGson().fromJson(content, new TypeToken<List<MapAreaInfo>>() {
                    }.getType());
                    AppCache.setMapAreas(areaInfoList);
                    areaSelector.setData(areaInfoList);
                }

                @Override
                public void onFail(String error) {

                }
            });
        } else {
            areaSelector.setData(AppCache.getMapAreas());
        }

        areaSelector.setOnItemSelectListener(new ExpandThreeListView.OnItemSelectListener<MapAreaInfo>() {
            @Override
            public void onItemFirstSelect(MapAreaInfo info) {
                // A first-level tap acts only on its "全部" entry with a non-empty true_name,
                // geocoding the whole country at ZOOM_COUNTRY; other first-level taps do nothing
                // here.
                if ("全部".equals(info.name) && !StringUtils.isEmpty(info.true_name)) {
                    GeocodeQuery query = new GeocodeQuery("中国", null);
                    targetZoom = ZOOM_COUNTRY;
                    if (geocodeSearch != null) geocodeSearch.getFromLocationNameAsyn(query);
                    areaMenu.setText("全国");
                    areaMenuShadow.setText("全国");
                    dismissPopup();
                }
            }

            @Override
            public void onItemSecondSelect(MapAreaInfo info, MapAreaInfo info1) {
                // At the second level only the "全部" entry acts, geocoding info1.true_name at
                // province zoom. Example: 全部 under 上海市 geocodes 上海市 at zoom 10 instead of 7.
                if ("全部".equals(info1.name) && !StringUtils.isEmpty(info1.true_name)) {
                    GeocodeQuery query = new GeocodeQuery(info1.true_name, null);
                    targetZoom = ZOOM_PROVINCE;
                    if ("北京市".equals(info1.true_name) || "天津市".equals(info1.true_name)|| "上海市".equals(info1.true_name)
                    || "澳门特别行政区".equals(info1.true_name)|| "香港特别行政区".equals(info1.true_name)) {
                        targetZoom = ZOOM_CITY; // 直属市和特别行政区属于市级地图
                    }
                    if (geocodeSearch != null) geocodeSearch.getFromLocationNameAsyn(query);
                    areaMenu.setText(info1.true_name);
                    areaMenuShadow.setText(info1.true_name);
                    dismissPopup();
                }
            }

            @Override
            public void onItemThirdSelect(MapAreaInfo info, MapAreaInfo info1, MapAreaInfo info2) {
                // The third level defaults to a district: the query joins the second- and
                // third-level names, so names A and B are geocoded as "AB" at zoom 11. Its "全部"
                // entry instead geocodes its true_name at city zoom 10 and shows that name in the
                // menu.
                String addr = info1.name + info2.name;
                String txt = info2.name;
                targetZoom = ZOOM_DISTRICT;
                if ("全部".equals(info2.name) && !StringUtils.isEmpty(info2.true_name)) {
                    addr = info2.true_name;
                    txt = addr;
                    targetZoom = ZOOM_CITY;
                }
                GeocodeQuery query = new GeocodeQuery(addr, null);
                if (geocodeSearch != null) geocodeSearch.getFromLocationNameAsyn(query);
                areaMenu.setText(txt);
                areaMenuShadow.setText(txt);
                dismissPopup();
            }
        });
    }

    /**
     * A row tap makes that type the only selected one, hides the type panel, stores its value in
     * merchantTypeValue, shows its name on the company menu and reloads the visible area with the
     * new filter.
     */
    private void setupMerchantTypeList() {
        companyTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(LOG_TAG, "onItemClick: "+position);
                for (BOMerchantTypeInfo merchantTypeInfo : merchantTypeList) {
                    merchantTypeInfo.selected = false;
                }
                // Deselecting every entry first leaves exactly one selected.
                merchantTypeList.get(position).selected = true;
                companyTypeLayout.setVisibility(View.GONE);
                companyTypeAdapter.notifyDataSetChanged();
                merchantTypeValue = merchantTypeList.get(position).value;
                companyMenu.setText(merchantTypeList.get(position).name);
                companyTypeLayout.setVisibility(View.GONE);
                loadCompaniesInView();
            }
        });

    }

    /**
     * Requests one high-accuracy fix, taking the latest available. On success both area menus show
     * the city and the camera moves with the LOCATION action; errors are only logged. If the
     * client constructor throws, locationClient stays null and the method returns early, and the
     * location buttons check for null before restarting it.
     */
    private void startLocation() {
        try {
            locationClient = new AMapLocationClient(activityContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
        if (locationClient == null) {
            LogUtils.logInfo("mlocationClient == null");
            return;
        }
        //设置定位回调监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        areaMenu.setText(aMapLocation.getCity());
                        areaMenuShadow.setText(aMapLocation.getCity());
                        // LOCATION keeps currentZoom but raises it to at least ZOOM_CITY, so zoom
                        // 7 becomes 10 and 13 stays 13.
                        cameraAction = CameraAction.LOCATION;
                        moveCameraTo(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()));
                    } else {
                        //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                        LogUtils.logWarn("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());


                    }
                }
            }
        });
        //设置为高精度定位模式
        locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置单次定位
        locationClientOption.setOnceLocation(true);
        // Because the mode is single-shot, each location button press restarts the client to get
        // one more fix.
        locationClientOption.setOnceLocationLatest(true);
        //设置定位参数
        locationClient.setLocationOption(locationClientOption);
        //开始定位
        locationClient.startLocation();

    }

    /**
     * Turns on the location dot with a custom 21×29 dp pin drawn from an ImageView, anchored at
     * (0.5, 0.61) of the icon, and makes the accuracy circle's outline and fill fully transparent.
     */
    private void setupMyLocationStyle() {
        //连续定位、蓝点不会移动到地图中心点，定位点依照设备方向旋转，并且蓝点会跟随设备移动。
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationEnabled(true);
        ImageView imageView = new ImageView(activityContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(DeviceInfo.dpToPx(activityContext, 21), DeviceInfo.dpToPx(activityContext, 29)));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.icon_map_location_icon);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromView(imageView));
        myLocationStyle.anchor(0.5f, 0.61f);
        // 设置小蓝点的描边颜色,可以设置为透明--从而去掉该效果
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        // 设置圆形的填充颜色,可以设置为透明--从而去掉该效果
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);

    }

    /**
     * Animates the camera over 500 ms according to cameraAction. latLng is read only by DEFAULT,
     * DETAIL and LOCATION, so the zoom buttons pass null. Each resulting camera change reaches
     * onCameraChangeFinish, which reloads merchants unless cameraReset was cleared.
     */
    private void moveCameraTo(LatLng latLng) {
        if (cameraAction == CameraAction.DEFAULT) {
            CameraPosition cameraPosition = new CameraPosition(latLng, targetZoom, 0, 0);
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 500, null);
        } else if (cameraAction == CameraAction.ZOOMIN) {
            aMap.animateCamera(CameraUpdateFactory.zoomIn(), 500, null);
        } else if (cameraAction == CameraAction.ZOOMOUT) {
            aMap.animateCamera(CameraUpdateFactory.zoomOut(), 500, null);
        } else if (cameraAction == CameraAction.DETAIL) {
            CameraPosition cameraPosition = new CameraPosition(latLng, currentZoom, 0, 0);
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 500, null);
        } else if (cameraAction == CameraAction.LOCATION) {
            CameraPosition cameraPosition = new CameraPosition(latLng, currentZoom < ZOOM_CITY ? ZOOM_CITY : currentZoom, 0, 0);
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 500, null);
        }
    }

    /**
     * Returns the shared info window view placed for marker, or null when the marker's screen
     * point fails the bounds test below. Horizontally the window is shifted to stay on screen with
     * its arrow moved under the marker; vertically it flips below the marker when there is no room
     * above.
     */
    private View buildInfoWindow(Marker marker) {
        if (infoWindowView == null) {
            // 加载自定义 InfoWindow 布局
            infoWindowView = LayoutInflater.from(activityContext)
                    .inflate(R.layout.layout_map_recommend_infowindow, null);

            // 信息窗口显示时播放缩放动画
            infoWindowView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (infoWindowPending) {
                        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(v, "scaleX", 0.0f, 1.2f, 1.0f);
                        scaleXAnimator.setDuration(250);

                        scaleXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        scaleXAnimator.start();
                        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(v, "scaleY", 0.0f, 1.2f, 1.0f);
                        scaleYAnimator.setDuration(250);
                        scaleYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        scaleYAnimator.start();
                        infoWindowPending = false;
                    }

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        bindInfoWindowViews(infoWindowView);
        Point point = MapProjectionUtils.latLngToScreen(mapView, marker.getPosition());
        int offsetX = 0;
        int offsetY = 0;
        boolean isMerged = marker.getObject() instanceof MapListCompanyInfo;
        // 根据标记在屏幕上的位置调整信息窗口偏移和箭头位置，标记不在屏幕内时不显示
        if (!(point.x < DeviceInfo.dpToPx(activityContext, -7) || point.x > screenWidth + DeviceInfo.dpToPx(activityContext, -7) || point.y > screenHeight  + DeviceInfo.dpToPx(activityContext, -7)|| point.y < -DeviceInfo.dpToPx(activityContext, -7))) {
            // Left band, x under 140 dp. Example where dpToPx gives 3 px per dp (140 dp = 420 px)
            // and x = 200: a merged marker gets offsetX 420 − 200 = 220, a single one 297 − 200 =
            // 97, and both arrows sit at 200 − 24 = 176 px.
            if (point.x < DeviceInfo.dpToPx(activityContext, isMerged ? 140 : 140)) {
                offsetX = DeviceInfo.dpToPx(activityContext, isMerged ? 140 : 99) - point.x;
                ((RelativeLayout.LayoutParams) infoWindowUpArrow.getLayoutParams()).leftMargin = point.x - DeviceInfo.dpToPx(activityContext, 8);
                ((RelativeLayout.LayoutParams) infoWindowDownArrow.getLayoutParams()).leftMargin = point.x - DeviceInfo.dpToPx(activityContext, 8);
            } else if (point.x > screenWidth - DeviceInfo.dpToPx(activityContext, isMerged ? 140 : 181)){
                // Right band: offsetX is minus the distance past screenWidth less 140 dp (merged)
                // or 181 dp (single). Example at 3 px per dp, width 1080, single marker, x = 900:
                // the edge is 537, so offsetX is −363 and the arrow margin is 810 − 180 = 630.
                offsetX = -(point.x - (int) (screenWidth - DeviceInfo.dpToPx(activityContext, isMerged ? 140 : 181)));
                ((RelativeLayout.LayoutParams) infoWindowUpArrow.getLayoutParams()).leftMargin = DeviceInfo.dpToPx(activityContext, 270) - (int) (screenWidth - point.x);
                ((RelativeLayout.LayoutParams) infoWindowDownArrow.getLayoutParams()).leftMargin = DeviceInfo.dpToPx(activityContext, 270)  - (int) (screenWidth - point.x);
            } else {
                // Middle: a merged window stays centred, a single one shifts left 41 dp, and both
                // arrows sit at 130 dp.
                offsetX = isMerged ? 0 : -DeviceInfo.dpToPx(activityContext, 41);
                ((RelativeLayout.LayoutParams) infoWindowUpArrow.getLayoutParams()).leftMargin = DeviceInfo.dpToPx(activityContext, 130);
                ((RelativeLayout.LayoutParams) infoWindowDownArrow.getLayoutParams()).leftMargin = DeviceInfo.dpToPx(activityContext, 130);
            }
            // When the marker is nearer the top than the window plus arrow height, the window is
            // pushed below by content height plus two arrow heights and the up arrow shows;
            // otherwise the down arrow points at the marker.
            if (point.y < infoWindowContent.getMeasuredHeight() + infoWindowUpArrow.getMeasuredHeight()) {
                offsetY = infoWindowContent.getMeasuredHeight() + infoWindowUpArrow.getMeasuredHeight()*2;
                infoWindowUpArrow.setVisibility(View.VISIBLE);
                infoWindowDownArrow.setVisibility(View.INVISIBLE);
            } else {
                infoWindowUpArrow.setVisibility(View.INVISIBLE);
                infoWindowDownArrow.setVisibility(View.VISIBLE);
            }

            // The offset is set on recommendMarkerOptions, the options of the recommended marker,
            // and applied to this marker.
            marker.setMarkerOptions(recommendMarkerOptions.setInfoWindowOffset(offsetX, offsetY));
            return infoWindowView;
        } else {
            return null;
        }
    }

    /**
     * Looks up the window's children and fills them from recommendedCompany: name, phone hidden
     * when empty, address, and an optional 31×15 dp badge loaded from info.stru_icon to the right
     * of the name. The detail and phone listeners read recommendedCompany when clicked, not when
     * bound; with no recommended company only the detail button's listener is removed.
     */
    private void bindInfoWindowViews(View infoWindowView) {
        infoWindowContent = infoWindowView.findViewById(R.id.map_infowindow_content_layout);
        infoWindowName = infoWindowView.findViewById(R.id.map_company_name_tv);
        infoWindowDetailButton = infoWindowView.findViewById(R.id.map_infowindow_to_detail_btn);
        infoWindowPhone = infoWindowView.findViewById(R.id.map_infowindow_phone_tv);
        infoWindowLocation = infoWindowView.findViewById(R.id.map_infowindow_location);
        infoWindowUpArrow = infoWindowView.findViewById(R.id.map_infowindow_up_angle);
        infoWindowDownArrow = infoWindowView.findViewById(R.id.map_infowindow_down_angle);
        if (recommendedCompany != null) {
            infoWindowName.setText(recommendedCompany.title);
            infoWindowPhone.setVisibility(StringUtils.isEmpty(recommendedCompany.phone) ? View.GONE : View.VISIBLE);
            infoWindowPhone.setText(recommendedCompany.phone);
            infoWindowLocation.setText(recommendedCompany.address);
            if (recommendedCompany.info != null && recommendedCompany.info.stru_icon != null && !StringUtils.isEmpty(recommendedCompany.info.stru_icon)) {
                FrescoUtil.fetchBitmap(activityContext, recommendedCompany.info.stru_icon, new FrescoUtil.ImageFetchCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        drawable.setBounds(0, 0, DeviceInfo.dpToPx(activityContext, 31), DeviceInfo.dpToPx(activityContext, 15));
                        infoWindowName.setCompoundDrawables(null, null, drawable, null);
                    }

                    @Override
                    public void onFailure() {
                        infoWindowName.setCompoundDrawables(null, null, null, null);
                    }
                });
            } else {
                infoWindowName.setCompoundDrawables(null, null, null, null);
            }
            infoWindowDetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectCompany(recommendedCompany, true);
                }
            });
            infoWindowPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhoneUtils.callPhone(activityContext, recommendedCompany.phone);
                }
            });
        } else {
            infoWindowDetailButton.setOnClickListener(null);
        }
    }

    /**
     * Used for list taps and search results: clears every map overlay so only the chosen company's
     * marker remains, then focuses it; isToDetail picks the CLOSED detail state in focusCompany.
     */
    private void selectCompany(MapCompanyInfo info, boolean isToDetail) {
        aMap.clear();
        addSingleMarker(info);
        focusCompany(info, isToDetail);
    }

    /**
     * Resets all three choices to the unselected look, then marks currentCoverage. Default and
     * gray switch to the normal map type and load their style file; satellite changes only the map
     * type, leaving the last custom style set. The drawer closes afterward.
     */
    private void updateCoverageStyle() {
        coverageDefaultButton.setImageResource(R.drawable.icon_map_coverage_default_unselected);
        coverageDefaultText.setTextColor(getResources().getColor(R.color.map_text_gray));
        coverageGrayButton.setImageResource(R.drawable.icon_map_coverage_gray_unselected);
        coverageGrayText.setTextColor(getResources().getColor(R.color.map_text_gray));
        coverageSatelliteButton.setImageResource(R.drawable.icon_map_coverage_satellite_unselected);
        coverageSatelliteText.setTextColor(getResources().getColor(R.color.map_text_gray));
        if (currentCoverage.equals(COVERAGE_DEFAULT)) {
            coverageDefaultButton.setImageResource(R.drawable.icon_map_coverage_default_selected);
            coverageDefaultText.setTextColor(getResources().getColor(R.color.map_text_blue));
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            aMap.setCustomMapStyle(
                    new CustomMapStyleOptions().setStyleDataPath(
                            AssetLoader.copyAssetToFiles(getActivity(), "map_coverage_default.data")));
        } else if (currentCoverage.equals(COVERAGE_GRAY)) {
            coverageGrayButton.setImageResource(R.drawable.icon_map_coverage_gray_selected);
            coverageGrayText.setTextColor(getResources().getColor(R.color.map_text_blue));
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            aMap.setCustomMapStyle(
                    new CustomMapStyleOptions().setStyleDataPath(
                            AssetLoader.copyAssetToFiles(getActivity(), "map_coverage_gray.data")));
        } else {
            coverageSatelliteButton.setImageResource(R.drawable.icon_map_coverage_satellite_selected);
            coverageSatelliteText.setTextColor(getResources().getColor(R.color.map_text_blue));
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE); // 切换图层
        }
        drawerLayout.closeDrawers();
    }

    /**
     * true, as passed for the CLOSED state, hides the header arrow, grows the header to 136 and
     * sets showFirstItemNoneBg on the company row; false restores alpha 1, height 85 and clears
     * that flag. currentDetailInfo must be non-null, which holds in detail mode; callers redraw
     * the adapter.
     */
    private void updateDetailArrow(boolean isPuBuShown) {
        if (isPuBuShown) {
            headerDetailInfo.arrowLayoutAlpha = 0;
            headerDetailInfo.arrowIvAlpha = 0;
            headerDetailInfo.arrowLayoutH = 136;
            currentDetailInfo.showFirstItemNoneBg = true;
        } else {
            headerDetailInfo.arrowLayoutAlpha = 1;
            headerDetailInfo.arrowIvAlpha = 1;
            headerDetailInfo.arrowLayoutH = 85;
            currentDetailInfo.showFirstItemNoneBg = false;
        }
    }

    /**
     * Replaces all markers with one per group: two or more companies get a count marker, a single
     * company its own marker. recommendMarker is cleared first and set again only for a
     * recommended company; single markers are added after their icon fetch, so recommendMarker may
     * be set after this returns. Null or empty input just clears the map.
     */
    private void addCompanyMarkers(List<List<MapCompanyInfo>> companyInfoList) {
        recommendMarker = null;
        recommendMarkerOptions = null;
        aMap.clear();
        if (ListUtils.isEmpty(companyInfoList)) {
            return;
        }

        for (List<MapCompanyInfo> companies : companyInfoList) {
            // Groups of one go to addSingleMarker, which needs at least one entry at index 0.
            if (companies.size() >= 2) {
                addMergedMarker(companies);
            } else {
                addSingleMarker(companies.get(0));
            }
        }
    }

    /**
     * Draws a count badge such as "3家" for a group at its first company's position and tags the
     * marker with a MapListCompanyInfo wrapping the whole group, which onMarkerClick routes to
     * showMergedCompanies. If the first company is recommended, this marker takes the info window.
     */
    private void addMergedMarker(List<MapCompanyInfo> companies) {
        MarkerOptions options = new MarkerOptions();
        View markerView = LayoutInflater.from(activityContext).inflate(R.layout.layout_map_marker, null);
        View markerNameTV = markerView.findViewById(R.id.map_marker_name_tv);
        markerNameTV.setVisibility(View.GONE);
        View markerTypeIV = markerView.findViewById(R.id.map_marker_type_iv);
        markerTypeIV.setVisibility(View.GONE);
        View markerMergeLayout = markerView.findViewById(R.id.map_company_merge_layout);
        markerMergeLayout.setVisibility(View.VISIBLE);
        TextView markerMergeSizeTV = markerView.findViewById(R.id.map_company_merge_count_tv);
        markerMergeSizeTV.setText(companies.size() + "家");
        MapCompanyInfo info = companies.get(0);
        options.icon(BitmapDescriptorFactory.fromView(markerView))
                .position(new LatLng(
                        Double.valueOf(info.latitude),
                        Double.valueOf(info.longitude)))
                .draggable(false)
                .anchor(0.5f, 0.44f)
                .visible(true);
        MapListCompanyInfo c = new MapListCompanyInfo();
        c.mapCompanyInfoList = companies;
        if (info.recommend) {
            // A change of recommended title, say from A to B, sets infoWindowPending so the new
            // window pops in with the scale animation; the same title again leaves the flag as it
            // was.
            if (recommendedCompany != null && !recommendedCompany.title.equals(info.title)) {
                infoWindowPending = true;
            }
            recommendedCompany = info;
            options.infoWindowEnable(true);
            recommendMarkerOptions = options;
            recommendMarker = aMap.addMarker(options);
            recommendMarker.setObject(c);
            // The window's starting state follows the bubble toggle.
            if (bubbleShown) {
                recommendMarker.showInfoWindow();
            } else {
                recommendMarker.hideInfoWindow();
            }
        } else {
            options.infoWindowEnable(false);
            aMap.addMarker(options).setObject(c);
        }
    }

    /**
     * Uses the first merchant_type_img entry, or an empty path when there is none, as the marker
     * icon; the marker is added in both fetch callbacks, with a null bitmap on failure, so each
     * company gets a marker either way.
     */
    private void addSingleMarker(MapCompanyInfo info) {
        MarkerOptions options = new MarkerOptions();
        View markerView = LayoutInflater.from(activityContext).inflate(R.layout.layout_map_marker, null);

        final View markerNameTV = markerView.findViewById(R.id.map_marker_name_tv);
        final ImageView markerTypeIV = markerView.findViewById(R.id.map_marker_type_iv);

        String imagePath = info.merchant_type_img != null && info.merchant_type_img.size() > 0 ? info.merchant_type_img.get(0) : "";

        FrescoUtil.fetchBitmap(activityContext, imagePath, new FrescoUtil.ImageFetchCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                addMarkerWithIcon(markerView, markerTypeIV, (TextView) markerNameTV, info, options, bitmap);
            }

            @Override
            public void onFailure() {
                addMarkerWithIcon(markerView, markerTypeIV, (TextView) markerNameTV, info, options, null);
            }
        });
    }

    /**
     * Renders the filled marker layout into the icon at the company's coordinates, anchored 0.077
     * of the width from the left and halfway down, and tags the marker with the MapCompanyInfo so
     * onMarkerClick routes it to focusCompany. latitude and longitude are strings parsed by
     * Double.valueOf, which throws NumberFormatException on non-numeric text.
     */
    private void addMarkerWithIcon(View markerView, ImageView markerTypeIV, TextView markerNameTV, MapCompanyInfo info, MarkerOptions options, Bitmap bitmap) {
        markerTypeIV.setImageBitmap(bitmap);
        markerNameTV.setText(info.title);
        options.icon(BitmapDescriptorFactory.fromView(markerView))
                .position(new LatLng(Double.valueOf(info.latitude), Double.valueOf(info.longitude)))
                .draggable(false)
                .anchor(0.077f, 0.5f)
                .visible(true);
        if (info.recommend) {
            if (recommendedCompany != null && !recommendedCompany.title.equals(info.title)) {
                infoWindowPending = true;
            }
            recommendedCompany = info;
            options.infoWindowEnable(true);
            recommendMarkerOptions = options;
            recommendMarker = aMap.addMarker(options);
            recommendMarker.setObject(info);
            if (bubbleShown) {
                recommendMarker.showInfoWindow();
            } else {
                recommendMarker.hideInfoWindow();
            }
        } else {
            options.infoWindowEnable(false);
            aMap.addMarker(options).setObject(info);
        }
    }

    /**
     * Centres the camera on the group's first company at the current zoom without triggering a
     * reload, places the location marker there, and fills the list sheet with the group between
     * the header and footer rows before opening it. Example: a group of 3 gives a companyList of 5
     * rows.
     */
    private void showMergedCompanies(MapListCompanyInfo info) {
        cameraReset = false;
        detailMode = false;
        selectedCompany = info.mapCompanyInfoList.get(0);
        cameraAction = CameraAction.DETAIL;
        moveCameraTo(new LatLng(Double.valueOf(selectedCompany.latitude), Double.valueOf(selectedCompany.longitude)));
        if (recommendMarker != null && recommendMarker.isInfoWindowShown()) {
            recommendMarker.hideInfoWindow();
        }
        showLocationMarker(info.mapCompanyInfoList.get(0));

        if (ListUtils.isNotEmpty(companyList)) {
            companyList.clear();
        }
        listScrollLayout.setVisibility(View.VISIBLE);
        detailScrollLayout.setVisibility(View.GONE);
        companyList.addAll(info.mapCompanyInfoList);
        companyList.add(0, headerCompanyInfo);
        companyList.add(new MapCompanyInfo(false));
        companyListAdapter.notifyDataSetChanged();
        listScrollLayout.setToOpen();
    }

    /**
     * Shows one company: a location marker is placed and later given the larger icon from
     * merchant_type_img index 1, or the fallback drawable, and the detail sheet replaces the list.
     * isToDetail sets the sheet to CLOSED, where the scroll listener shows the toolbar; otherwise
     * it is set open.
     */
    private void focusCompany(MapCompanyInfo info, boolean isToDetail) {
        // The camera recentres only when the latitude or longitude string differs from
        // selectedCompany's; cameraReset false makes this move's onCameraChangeFinish skip the
        // reload, whose reply would hide the detail sheet again.
        if (selectedCompany == null || (!selectedCompany.latitude.equals(info.latitude) || !selectedCompany.longitude.equals(info.longitude))) {
            selectedCompany = info;
            cameraReset = false;
            cameraAction = CameraAction.DETAIL;
            moveCameraTo(new LatLng(Double.valueOf(info.latitude), Double.valueOf(info.longitude)));
        }
        if (recommendMarker != null && recommendMarker.isInfoWindowShown()) {
            recommendMarker.hideInfoWindow();
        }

        showLocationMarker(info);
        String imagePath = info.merchant_type_img != null && info.merchant_type_img.size() > 1 ? info.merchant_type_img.get(1) : "";

        FrescoUtil.fetchBitmap(activityContext, imagePath, new FrescoUtil.ImageFetchCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                ImageView imageView = new ImageView(activityContext);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(DeviceInfo.dpToPx(activityContext, 45), DeviceInfo.dpToPx(activityContext, 55)));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageBitmap(bitmap);
                // locationMarker is read when the fetch completes, so the icon goes to whichever
                // location marker exists at that moment.
                locationMarker.setIcon(BitmapDescriptorFactory.fromView(imageView));
            }

            @Override
            public void onFailure() {
                ImageView imageView = new ImageView(activityContext);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(DeviceInfo.dpToPx(activityContext, 45), DeviceInfo.dpToPx(activityContext, 55)));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setBackgroundResource(R.drawable.icon_map_company_location_popup);
                locationMarker.setIcon(BitmapDescriptorFactory.fromView(imageView));
            }
        });
        // 企业详情界面的主体是另一个ScrollLayout
        showCompanyDetail(info);
        companyListView.smoothScrollToPosition(0);
        listScrollLayout.setVisibility(View.GONE);
        detailScrollLayout.setVisibility(View.VISIBLE);
        if (isToDetail) {
            detailScrollLayout.setToClosed();
        } else {
            detailScrollLayout.setToOpen();
        }
    }

    /**
     * Keeps at most one location marker by removing the previous one first; the new one is
     * anchored at bottom centre on the company and set not clickable.
     */
    private void showLocationMarker(MapCompanyInfo info) {
        if (locationMarker != null) {
            locationMarker.remove();
            locationMarker = null;
        }
        ImageView imageView = new ImageView(activityContext);
        imageView.setBackgroundResource(R.drawable.icon_map_company_location_default);
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(Double.valueOf(info.latitude), Double.valueOf(info.longitude)))
                .icon(BitmapDescriptorFactory.fromView(imageView))
                .draggable(false)
                .infoWindowEnable(false)
                .anchor(0.5f, 1f);
        locationMarker = aMap.addMarker(markerOptions);
        locationMarker.setClickable(false);
    }

    /**
     * Switches to detail mode and rebuilds companyDetailList as the header, a fresh company row
     * copied from info, then the first history page from loadCompanyPage(true); stru_icon is set
     * empty rather than copied.
     */
    private void showCompanyDetail(MapCompanyInfo info) {

        toolbarTitleText.setText(info.title);
        detailMode = true;
        companyListView.removeShadow();
        companyDetailList.clear();
        companyDetailList.add(headerDetailInfo);

        currentDetailInfo = new MapCompanyDetailInfo();
        currentDetailInfo.title = info.title;
        currentDetailInfo.stru_icon = "";
        currentDetailInfo.status = info.status;
        currentDetailInfo.user_id = info.user_id;
        currentDetailInfo.phone = info.phone;
        currentDetailInfo.stru_address = info.address;
        currentDetailInfo.stru_introduction = info.introduction;
        companyDetailList.add(currentDetailInfo);
        currentCompany = info;

        loadCompanyPage(true);

    }

    /**
     * Requests merchants inside the visible region's far-left and near-right corners at
     * currentZoom for the selected type, with 97 dp turned into map distance through
     * getScalePerPixel. Example at 3 px per dp: 97 dp is 291 px, so a scale of 2 sends 582.
     */
    private void loadCompaniesInView() {
        VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
        // The viewport's far-left longitude is the request tag. The reply handler compares it and
        // the request's sequence number with these fields to tell whether the reply belongs to the
        // latest request.
        requestKey = String.valueOf(visibleRegion.farLeft.longitude);
        final int seq = ++requestSeq;
            MapApi.queryNearbyMerchants(activityContext, visibleRegion.farLeft.longitude, visibleRegion.farLeft.latitude, visibleRegion.nearRight.longitude, visibleRegion.nearRight.latitude,
                    currentZoom, merchantTypeValue, DeviceInfo.dpToPx(activityContext, 97) * aMap.getScalePerPixel(), requestKey, new TaggedCallback() {
                        @Override
                        public void onSuccess(String content) throws JSONException {
                        }

                        @Override
                        public void onResult(String content, String requestKey) throws JSONException {
                            // Only the latest viewport query may update the list and markers.
                            // requestSeq grows on every call, so a slower reply to an earlier
                            // query is dropped here, even one with the same far-left longitude.
                            if (seq != requestSeq || !MapFragment.this.requestKey.equals(requestKey)) {
                                return;
                            }
                            Log.d(LOG_TAG, "content:" + content);
                            // Each accepted reply puts the list sheet back in place of the detail
                            // sheet.
                            detailScrollLayout.setVisibility(View.GONE);
                            listScrollLayout.setVisibility(View.VISIBLE);
                            companyList.clear();
                            List<List<MapCompanyInfo>> companyInfoList = GsonProvider.getGson().fromJson(content, new TypeToken<List<List<MapCompanyInfo>>>() {
                            }.getType());
                            // No groups: a single MapCompanyInfo(true) row is shown, with
                            // setUnEnableClose(true) and a 276 dp max offset.
                            if (ListUtils.isEmpty(companyInfoList)) {
                                companyList.add(new MapCompanyInfo(true));
                                listScrollLayout.setUnEnableClose(true);
                                listScrollLayout.setMaxOffset(DeviceInfo.dpToPx(activityContext, 276));
                            } else {
                                // The first company of the first group becomes the recommended
                                // one, which gives its marker the info window.
                                companyInfoList.get(0).get(0).recommend = true;
                                List<MapCompanyInfo> companyInfos = new ArrayList<>();
                                // The list shows every company on its own row, while the markers
                                // below keep the grouping.
                                for (List<MapCompanyInfo> infoList: companyInfoList) {
                                    companyInfos.addAll(infoList);
                                }
                                companyList.addAll(companyInfos);
                                listScrollLayout.setUnEnableClose(false);
                                listScrollLayout.setMaxOffset(DeviceInfo.dpToPx(activityContext, 245));
                            }
                            // With the bubble on, the sheet goes to its exit position; otherwise
                            // it opens.
                            if (bubbleShown) {
                                listScrollLayout.setToExit();
                            } else {
                                listScrollLayout.setToOpen();
                            }

                            addCompanyMarkers(companyInfoList);

                            // The header arrow starts pointing up, and the list is framed by the
                            // shared header and a trailing MapCompanyInfo(false).
                            headerCompanyInfo.arrowDown = false;
                            companyList.add(0, headerCompanyInfo);
                            companyList.add(new MapCompanyInfo(false));
                            companyListAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(String error) {
                            detailScrollLayout.setVisibility(View.GONE);
                            listScrollLayout.setVisibility(View.VISIBLE);
                            companyList.clear();
                            addCompanyMarkers(null);
                            listScrollLayout.setUnEnableClose(true);
                            listScrollLayout.setMaxOffset(DeviceInfo.dpToPx(activityContext, 276));
                            listScrollLayout.scrollToOpen();
                            companyList.add(new MapCompanyInfo(true));
                            companyList.add(0, headerCompanyInfo);
                            companyList.add(new MapCompanyInfo(false));
                            companyListAdapter.notifyDataSetChanged();
                        }

                    });

    }


    /**
     * Does nothing before the popup exists; the dismiss listener set in createAreaPopup does the
     * visual reset.
     */
    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Creates the popup on first use, swaps content into popupContainer, shows it under the top
     * menu and raises both highlights; createAreaPopup's dismiss listener reverses each step.
     */
    private void showPopup(View content) {
        if (popupWindow == null) {
            popupWindow = createAreaPopup();
        }

        popupContainer.removeAllViews();
        popupContainer.addView(content);
        popupWindow.showAsDropDown(topMenuLayout);
        topMenuShadowLayout.setVisibility(View.VISIBLE);
        highlightView(shadowLayout);
        highlightView(mainTabShadow);
    }

    /**
     * Marks both area menu views selected and shows the area picker in the popup.
     */
    private void showAreaMenu() {
        areaMenu.onSelectedMapMenu();
        areaMenuShadow.onSelectedMapMenu();
        showPopup(areaSelector);
    }

    /**
     * Hides the type panel if shown; otherwise shows it and, when merchantTypeList is empty,
     * fetches the categories, puts a "全部" entry first, caches them and fills the list. The
     * one-element array lets the callback replace the list it holds.
     */
    private void toggleMerchantTypeList() {
        if (companyTypeLayout.getVisibility() == View.VISIBLE) {
            companyTypeLayout.setVisibility(View.GONE);
        } else {
            companyTypeLayout.setVisibility(View.VISIBLE);
            final List<BOMerchantTypeInfo>[] types = new List[]{AppCache.getBoMerchantTypes()};
            if (merchantTypeList.size() == 0) {
                InfoApi.getCompanyCategories(getContext(), new Callback() {
                    @Override
                    public void onSuccess(String content) throws JSONException {
                        types[0] = GsonProvider.getGson().fromJson(content, new TypeToken<List<BOMerchantTypeInfo>>() {
                        }.getType());
                        // The prepended "全部" entry is cached together with the fetched types.
                        types[0].add(0, new BOMerchantTypeInfo("全部", "", true));
                        AppCache.setBoMerchantTypes(types[0]);
                        fillMerchantTypes(types);
                        companyTypeLayout.setVisibility(View.VISIBLE);
                        setupMerchantTypeList();
                        companyTypeAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(String error) {
                        showToast(error);
                        dismissProgress();
                    }
                });
            } else {
                fillMerchantTypes(types);
                companyTypeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Copies types[0] into merchantTypeList only while it is empty, so repeated calls never add
     * duplicate entries.
     */
    private void fillMerchantTypes(List<BOMerchantTypeInfo>[] types) {
        if (merchantTypeList.size() == 0) {
            for (BOMerchantTypeInfo info : types[0]) {
                merchantTypeList.add(info);
            }
        }
    }

    /**
     * Routes the buttons registered in initView by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.map_topmenu_area) {
            companyTypeLayout.setVisibility(View.GONE);
            showAreaMenu();
        } else if (id == R.id.map_topmenu_company) {
            toggleMerchantTypeList();
        } else if (id == R.id.map_topmenu_filter) {
        } else if (id == R.id.map_search_btn) {
            MapSearchActivity.start(activityContext);
        } else if (id == R.id.map_change_bubble_btn) {
            // Ignored while the list sheet is mid-scroll. Otherwise the flag and icon always flip,
            // but the window and sheet change only outside detail mode with a recommended marker:
            // on shows the window with its pop animation and sends the sheet to exit, off hides it
            // and opens the sheet.
            if (listScrollLayout.getCurrentStatus() == ScrollLayout.Status.SCROLLING) {
                return;
            }
            bubbleShown = !bubbleShown;
            bubbleButton.setBackgroundResource(bubbleShown ? R.drawable.icon_map_bubble_show : R.drawable.icon_map_bubble_hidde);
            if (recommendMarker != null && !detailMode) {
                if (bubbleShown) {
                    infoWindowPending = true;
                    recommendMarker.showInfoWindow();
                    listScrollLayout.scrollToExit();
                } else {
                    recommendMarker.hideInfoWindow();
                    listScrollLayout.scrollToOpen();
                }
            }
        } else if (id == R.id.map_change_coverage_btn) {
            drawerLayout.openDrawer(drawerContentLayout);
        } else if (id == R.id.map_discover_btn) {
            // Users not logged in go to LoginActivity, passing 99, instead of DiscoverActivity.
            if (!MainApplication.isLoggedIn()) {
                LoginActivity.startForResult(getActivity(), 99);
            } else {
                DiscoverActivity.start(activityContext);
            }
        } else if (id == R.id.map_coverage_default_btn) {
            currentCoverage = COVERAGE_DEFAULT;
            updateCoverageStyle();
        } else if (id == R.id.map_coverage_gray_btn) {
            currentCoverage = COVERAGE_GRAY;
            updateCoverageStyle();
        } else if (id == R.id.map_coverage_satellite_btn) {
            currentCoverage = COVERAGE_SATELLITE;
            updateCoverageStyle();
        } else if (id == R.id.map_location_btn) {
            // Stopping then starting reruns the single-shot request, whose result moves the camera
            // with the LOCATION action.
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.startLocation();
            }
        } else if (id == R.id.map_zoom_plus_btn) {
            cameraAction = CameraAction.ZOOMIN;
            moveCameraTo(null);
        } else if (id == R.id.map_zoom_minus_btn) {
            cameraAction = CameraAction.ZOOMOUT;
            moveCameraTo(null);
        } else if (id == R.id.map_location_detail_btn) {
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.startLocation();
            }
        } else if (id == R.id.map_zoom_plus_detail_btn) {
            cameraAction = CameraAction.ZOOMIN;
            moveCameraTo(null);
        } else if (id == R.id.map_zoom_minus_detail_btn) {
            cameraAction = CameraAction.ZOOMOUT;
            moveCameraTo(null);
        } else if (id == R.id.map_toolbar_back_btn) {
            LogUtils.logInfo("当前滚动状态："+detailScrollLayout.getCurrentStatus());
            companyContentList.smoothScrollToPosition(0);
            detailScrollLayout.scrollToOpen();
        }
    }

    /**
     * A tap on empty map removes the company location marker and, if the bubble is on but its
     * window is closed, shows the window again with the pop animation.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (locationMarker != null) {
            locationMarker.remove();
            locationMarker = null;
        }
        if (bubbleShown && recommendMarker != null && !recommendMarker.isInfoWindowShown()) {
            infoWindowPending = true;
            recommendMarker.showInfoWindow();
        }
    }

    /**
     * Dispatches by the marker's tag: a MapCompanyInfo opens that company's detail at OPEN, a
     * MapListCompanyInfo shows the group in the list. Returning true for every marker consumes the
     * click, so AMap's own click handling does not run.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Object object = marker.getObject();
        if (lastMarkerObject != null && lastMarkerObject == object) {
            return true;
        }
        lastMarkerObject = object;
        if (object instanceof MapCompanyInfo) {
            focusCompany((MapCompanyInfo) object, false);
        } else if (object instanceof MapListCompanyInfo) {
                showMergedCompanies((MapListCompanyInfo) object);
        }
        return true;
    }

    /**
     * Every info window comes from buildInfoWindow; a null there means no window for that marker.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return buildInfoWindow(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * While the camera moves, both scale bars fade in, except in detail mode, and redraw for the
     * current scale; a null position skips the redraw.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        fadeIn(scaleView);
        fadeIn(detailScaleView);
        if (cameraPosition == null) {
            return;
        }
        scaleView.refreshScaleView(aMap);
        detailScaleView.refreshScaleView(aMap);
    }

    /**
     * Records the final zoom and fades the scale bars out over 1 s. With cameraReset true the
     * screen returns to list mode and reloads merchants for the new view; after a focus move
     * cleared it, this one stop is skipped and the flag restored, so the next pan reloads again.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        fadeOut(scaleView);
        fadeOut(detailScaleView);
        currentZoom = cameraPosition.zoom;
        if (cameraReset) {
            selectedCompany = null;
            detailMode = false;
            companyListView.setTopShadowView(topShadowView);
            companyTypeLayout.setVisibility(View.GONE);
            loadCompaniesInView();
        } else {
            cameraReset = true;
        }
    }

    /**
     * Moves to the first geocoded address with the DEFAULT action, so at the targetZoom the area
     * selector chose. An empty address list or any other code shows a retry toast and leaves the
     * camera where it is.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        if (i == 1000) { // 请求正常
            List<GeocodeAddress> addressList = geocodeResult.getGeocodeAddressList();
            if (addressList == null || addressList.isEmpty()) {
                showToast("数据异常，请稍后重试！");
                return;
            }
            GeocodeAddress address = addressList.get(0);
            LatLonPoint point = address.getLatLonPoint();
            cameraAction = CameraAction.DEFAULT;
            moveCameraTo(new LatLng(point.getLatitude(), point.getLongitude()));
        } else {    // 请求异常
            showToast("数据异常，请稍后重试！");
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
    }

    /**
     * Skipped in detail mode. Animates from the view's alpha property to 1 in 200 ms; setFillAfter
     * keeps the end state after the animation ends.
     */
    private void fadeIn(View target) {
        if (detailMode) {
            return;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(target.getAlpha(), 1);
        alphaAnimation.setDuration(200);
        alphaAnimation.setFillAfter(true);
        target.setAnimation(alphaAnimation);
        target.startAnimation(alphaAnimation);
    }

    /**
     * Same as fadeIn but towards 0 over 1000 ms, so the bars linger after the camera stops.
     */
    private void fadeOut(View target) {
        if (detailMode) {
            return;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(target.getAlpha(), 0);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        target.setAnimation(alphaAnimation);
        target.startAnimation(alphaAnimation);
    }

    /**
     * TextureMapView needs these lifecycle calls forwarded to keep its state and rendering in step
     * with the fragment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * Reapplies the light status bar each time the fragment is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarUtils.setStatusBarLightModeAuto(true, getActivity());
        }
    }

    /**
     * Registers for EventBus search results and creates the map view with the saved state;
     * onDestroy reverses both.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        mapView.onCreate(savedInstanceState);
    }

    /**
     * Reads the screen size used by the sheet and info window math, locks the drawer so it opens
     * only from the coverage button, and sets both sheets: the list starts at its exit position
     * with a 225 dp max offset, the detail sheet starts open with up to 280 dp, both with a 125 dp
     * exit offset.
     */
    @Override
    protected void loadData() {
        StatusBarUtils.setStatusBarLightModeAuto(true, getActivity());
        screenHeight = DeviceInfo.getDisplayMetrics(activityContext).heightPixels;
        screenWidth = DeviceInfo.getDisplayMetrics(activityContext).widthPixels;
        // 锁定侧边抽屉，禁止手势滑出
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        listScrollLayout.setMinOffset(0);
        listScrollLayout.setMaxOffset(DeviceInfo.dpToPx(activityContext, 225));
        listScrollLayout.setExitOffset(DeviceInfo.dpToPx(activityContext, 125));
        listScrollLayout.setIsSupportExit(true);
        listScrollLayout.setAllowHorizontalScroll(false);
        listScrollLayout.setToExit();
        companyListView.setDividerHeight(0);
        companyListView.setTopShadowView(topShadowView);

        detailScrollLayout.setMinOffset(0);
        detailScrollLayout.setMaxOffset(DeviceInfo.dpToPx(activityContext, 280));
        detailScrollLayout.setExitOffset(DeviceInfo.dpToPx(activityContext, 125));
        detailScrollLayout.setIsSupportExit(true);
        detailScrollLayout.setAllowHorizontalScroll(false);
        detailScrollLayout.setToOpen();

        // The area menus show a fixed city name until a location fix or area choice replaces it.
        areaMenu.setText("北京市");
        areaMenuShadow.setText("北京市");
    }

    /**
     * Handles search results on the main thread: DETAIL opens the company at CLOSED, LOCATION at
     * OPEN; any other result type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMapSearchResultSuc(MapSearchResultEvent event) {
        Log.d(LOG_TAG, "onMapSearchResultSuc: ");
        if (event.ResultType == MapSearchResultEvent.MapSearchStatus.DETAIL) {
            selectCompany(event.info, true);
        } else if (event.ResultType == MapSearchResultEvent.MapSearchStatus.LOCATION) {
            selectCompany(event.info, false);
        }
    }

    /**
     * Releases the scale views, the location client when it was created, and the map, then
     * unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        scaleView.destroy();
        detailScaleView.destroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
