/*
 * Builds the supply-and-demand home tab. The page is a pull-to-refresh scroll view with a banner,
 * a menu grid and category tabs whose pages are BoListFragment lists, plus a side drawer for
 * filtering by recommended area or by province and city and for drag-sorting categories.
 * refreshAll starts five server requests (background, slides, menus, categories, recommended
 * locations), and their callbacks refill shared lists, with most of them ending by hiding
 * loadingView. A chosen location reaches each created BoListFragment through setLocation, and
 * reaches pages built later through CategoryPagerAdapter.getItem. Scroll position switches the top
 * bar style and swaps in a toolbar copy of the tab strip once the in-page tabs slide under the app
 * bar.
 */
package com.lantatia.emulian.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.action.ActionRouter;
import com.lantatia.emulian.activity.BOInfoPublishAndEditActivity;
import com.lantatia.emulian.activity.BOInfoSearchActivity;
import com.lantatia.emulian.activity.LoginActivity;
import com.lantatia.emulian.activity.message.MessageCenterActivity;
import com.lantatia.emulian.adapter.BOLocationAdapter;
import com.lantatia.emulian.adapter.CategorySortAdapter;
import com.lantatia.emulian.adapter.GalleryAdapter;
import com.lantatia.emulian.adapter.RecommendLocationAdapter;
import com.lantatia.emulian.api.BannerApi;
import com.lantatia.emulian.api.GeneralApi;
import com.lantatia.emulian.api.InfoApi;
import com.lantatia.emulian.bean.BOCategoryInfo;
import com.lantatia.emulian.bean.BOLocationInfo;
import com.lantatia.emulian.bean.BORecommendLocationInfo;
import com.lantatia.emulian.bean.BackgroundInfo;
import com.lantatia.emulian.bean.SlideInfo;
import com.lantatia.emulian.constant.PageId;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.BOActionEvent;
import com.lantatia.emulian.myhomebutton.adapter.MenuGridAdapter;
import com.lantatia.emulian.myhomebutton.entity.MenuEntity;
import com.lantatia.emulian.holder.StringHolder;
import com.lantatia.emulian.myhomebutton.ui.MenuManageActivity;
import com.lantatia.emulian.myhomebutton.widget.LineGridView;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.DrawableLoadTask;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.StatusBarUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.DoubleSameSideChildDrawerLayout;
import com.lantatia.emulian.view.JudgeNestedScrollView;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.NoScrollGridView;
import com.lantatia.emulian.view.RecyclerView.callback.ItemDragCallback;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshBase;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshJudgeNestedScrollView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.StyleTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.view.CustomerHorizontalScrollView;
import net.lucode.hackware.magicindicator.buildins.view.CustomerHorizontalScrollView.OnScrollViewListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供求Tab
 */
public class BoHomeFragment extends BaseFragment {

    /**
     * Application instance, assigned in onCreateView and used by loadMenus to persist the parsed
     * menu lists; being static, every instance of this fragment shares the last value assigned.
     */
    private static MainApplication mainApplication;

    private LoadingView loadingView;
    private PullToRefreshJudgeNestedScrollView refreshView;
    private JudgeNestedScrollView scrollView;

    private RelativeLayout homeTopViewsLayout;
    private BannerFragment bannerFragment;
    private LineGridView menuGridView;
    private LinearLayout homeButtonLayout;
    private LinearLayout tabContainerLayout;
    private MagicIndicator tabIndicator;
    private ViewPager categoryViewPager;
    private LinearLayout homeFilterLayout;

    private AppBarLayout appBar;
    private ImageView messageIcon;
    private TextView searchText;
    private ImageView messagePoint;
    private TextView unreadCountText;
    private FrameLayout unreadCountLayout;
    private ImageView publishButton;
    private View toolbarShadow;
    private LinearLayout toolbarDownTabLayout;
    private MagicIndicator toolbarIndicator;
    private LinearLayout toolbarFilterLayout;

    private DoubleSameSideChildDrawerLayout drawerLayout;
    private RelativeLayout filterDrawer; // 侧边过滤条件
    private TextView recommendAreasTitle; // 推荐地区标题栏
    private NoScrollGridView recommendAreasGrid; // 推荐地区
    private RecyclerView sortRecycler; // 供求分类可以拖动排序的recycler

    private TextView provinceButton; // 省选择过滤条件时位置
    private TextView cityButton; // 城市选择过滤条件时位置
    private TextView confirmButton; // 确认选择过滤按钮
    private TextView resetButton; // 重置过滤按钮

    private FrameLayout locationDrawer; // 侧边二级地址列表
    private ImageView locationBackButton; // 返回按钮
    private ListView locationList; // 二级地址列表

    private LoadingView filterLoading;
    private LoadingView drawerLoading;

    private CategoryPagerAdapter pagerAdapter;
    private CommonNavigator categoryNavigator;
    private CommonNavigator tabNavigator;
    private CommonNavigatorAdapter titleNavigatorAdapter;
    /**
     * Tab list behind both indicators and, through a copy, CategoryPagerAdapter; unlike
     * categoryList it keeps the 全部 entry.
     */
    private List<BOCategoryInfo> categories; // fragment Tab
    /**
     * Dragging in sortRecycler reorders categoryList in place while categoryListCopy keeps the
     * server order, so the confirm button can detect a changed order with a plain equals between
     * the two lists.
     */
    private List<BOCategoryInfo> categoryList; // 分类
    private List<BOCategoryInfo> categoryListCopy; //分类副本
    private BOLocationAdapter provinceAdapter; // 一级地址列表adapter
    private BOLocationAdapter cityAdapter; // 二级地址列表adapter
    private RecommendLocationAdapter recommendAdapter; // 推荐地址列表adapter
    private CategorySortAdapter sortAdapter;

    /**
     * menuEntities gathers the six general menu groups, menuEntitiesCopy is what the grid shows
     * (the user's menus plus a trailing 更多 entry), and userMenus holds just the user's menus; the
     * first userMenus.size() positions of menuEntitiesCopy match userMenus one to one.
     */
    private List<MenuEntity> menuEntities; // 全部菜单
    private List<MenuEntity> menuEntitiesCopy; // 用来展示的数据
    private List<MenuEntity> userMenus; // 用户菜单

    private List<BOLocationInfo> provinceList; // 一级地址列表
    private List<BOLocationInfo> cityList; // 二级地址列表
    private List<BORecommendLocationInfo> recommendLocations; // 推荐地区
    /**
     * Pending province and city picks in the drawer; they become confirmedProvince and
     * confirmedCity only when the confirm button is pressed, and the drawer close callback copies
     * the confirmed values back over them.
     */
    private BOLocationInfo selectedProvince; // 省选择
    private BOLocationInfo selectedCity; // 城市选择
    private BOLocationInfo confirmedProvince; // 已确认一级地址
    private BOLocationInfo confirmedCity; // 已确认二级地址
    /**
     * selectedLocation comes from a recommended-area tap and selectedArea from a confirmed
     * province or city; wherever a location is handed to a list, a non-empty selectedArea takes
     * precedence over selectedLocation.
     */
    private String selectedLocation; // 选择地区
    private String selectedArea; // 选择地址

    /**
     * One slot per current category page; the array is reallocated whenever the pager data is set,
     * and a slot stays null until getItem builds that page, which is why every loop over it skips
     * nulls.
     */
    private BoListFragment[] boListFragments;
    private View rootView;
    private String currentCategoryName;

    /**
     * True while the scroll offset is at or past the banner threshold and the top bar is drawn
     * solid; onHiddenChanged uses it to restore the matching status bar mode.
     */
    private boolean isTopBarSolid;

    private MenuGridAdapter menuAdapter;

    /**
     * Looks up every view the fragment uses and sends clicks on the search box, message icon,
     * publish button, both filter entries and the drawer buttons to onClick, which dispatches on
     * the view id.
     */
    @Override
    protected void initView(View root) {
        loadingView = (LoadingView) root.findViewById(R.id.loading_view);
        refreshView = (PullToRefreshJudgeNestedScrollView) root.findViewById(R.id.refresh_view);


        homeTopViewsLayout = (RelativeLayout) root.findViewById(R.id.home_top_views_layout);
        // The banner is a child fragment declared in the layout, so it is found through the child
        // fragment manager rather than findViewById.
        bannerFragment = (BannerFragment) getChildFragmentManager().findFragmentById(R.id.banner_frag);
        menuGridView = (LineGridView) root.findViewById(R.id.grid_view);
        homeButtonLayout = root.findViewById(R.id.home_button_ll);
        tabContainerLayout = (LinearLayout) root.findViewById(R.id.home_tab_container_layout);
        tabIndicator = (MagicIndicator) root.findViewById(R.id.home_indicator);
        homeFilterLayout = (LinearLayout) root.findViewById(R.id.home_filter_layout);
        categoryViewPager = (ViewPager) root.findViewById(R.id.home_og_vp);

        appBar = (AppBarLayout) root.findViewById(R.id.appbar);
        searchText = (TextView) root.findViewById(R.id.search_tv);
        messageIcon = (ImageView) root.findViewById(R.id.message_iv);
        unreadCountLayout = (FrameLayout) root.findViewById(R.id.message_unread_count_layout);
        unreadCountText = (TextView) root.findViewById(R.id.message_unread_count_tv);
        messagePoint = (ImageView) root.findViewById(R.id.message_point);
        toolbarShadow = root.findViewById(R.id.toolbar_shadow);
        toolbarDownTabLayout = (LinearLayout) root.findViewById(R.id.toolbar_down_tab_container_layout);
        toolbarIndicator = (MagicIndicator) root.findViewById(R.id.toolbar_indicator);
        toolbarFilterLayout = (LinearLayout) root.findViewById(R.id.toolbar_filter_layout);
        publishButton = (ImageView) root.findViewById(R.id.publish_og_btn);

        drawerLayout = (DoubleSameSideChildDrawerLayout) root.findViewById(R.id.home_drawer_layout);
        filterDrawer = (RelativeLayout) root.findViewById(R.id.drawer_filter_layout);
        locationDrawer = (FrameLayout) root.findViewById(R.id.drawer_location_layout);
        recommendAreasTitle = (TextView) root.findViewById(R.id.home_recommend_areas_title_tv);
        recommendAreasGrid = (NoScrollGridView) root.findViewById(R.id.home_recommend_areas_gv);
        sortRecycler = (RecyclerView) root.findViewById(R.id.bo_title_sort_rv);
        provinceButton = (TextView) root.findViewById(R.id.home_filter_province_btn);
        cityButton = (TextView) root.findViewById(R.id.home_filter_city_btn);
        confirmButton = (TextView) root.findViewById(R.id.home_filter_confirm_btn);
        resetButton = (TextView) root.findViewById(R.id.home_filter_reset_btn);
        locationBackButton = (ImageView) root.findViewById(R.id.drawer_location_back_btn);
        locationList = (ListView) root.findViewById(R.id.home_location_list_lv);
        filterLoading = (LoadingView) root.findViewById(R.id.drawer_filter_loadingview);
        drawerLoading = (LoadingView) root.findViewById(R.id.drawer_location_loadingview);

        searchText.setOnClickListener(this);
        messageIcon.setOnClickListener(this);
        publishButton.setOnClickListener(this);

        homeFilterLayout.setOnClickListener(this);
        toolbarFilterLayout.setOnClickListener(this);
        provinceButton.setOnClickListener(this);
        cityButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        locationBackButton.setOnClickListener(this);
    }

    /**
     * Fetches the user detail and builds the three menu lists from its JSON arrays. A missing
     * array or key throws inside the try, which hides the loader and returns before anything is
     * persisted or the adapter replaced. On success the lists are written to the application, a 更多
     * entry is appended to the displayed list, and a new MenuGridAdapter replaces the old one.
     */
    private void loadMenus() {
        GeneralApi.getUserDetail(activityContext, new ApiClient.Callback() {
            @Override
            public void onFail(String errorMsg) {
                loadingView.hide();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                // New lists on each call, so repeated refreshes never append to the results of an
                // earlier one.
                menuEntities = new ArrayList<>();
                menuEntitiesCopy = new ArrayList<>();
                userMenus = new ArrayList<>();
                JSONObject obj = null;
                MenuEntity menuEntity;
                try {
                    obj = new JSONObject(result);
                    JSONArray myhomepage = obj.getJSONArray("myhomepage");
                    JSONArray emulianInfo = obj.getJSONArray("emulianInfo");
                    JSONArray emulianTrade = obj.getJSONArray("emulianTrade");
                    JSONArray emulianValidate = obj.getJSONArray("emulianValidate");
                    JSONArray emulianFinance = obj.getJSONArray("emulianFinance");
                    JSONArray emulianLogistics = obj.getJSONArray("emulianLogistics");
                    JSONArray emulianPark = obj.getJSONArray("emulianPark");
                    // Reading image inside the try makes a missing key fail here, before any list
                    // is persisted; the value itself is read again when the 更多 entry is built
                    // below.
                    obj.getString("image");
                    Gson gson = new Gson();
                    // The user's own menus feed both the displayed grid and userMenus in the same
                    // order, which keeps grid positions aligned with userMenus.
                    for (int i = 0; i < myhomepage.length(); i++) {
                        MenuEntity entity = gson.fromJson(myhomepage.get(i).toString(), MenuEntity.class);
                        menuEntitiesCopy.add(entity);
                        userMenus.add(entity);
                    }
                    // The remaining six groups are concatenated in this fixed order into
                    // menuEntities, the full list handed to the menu manager screen.
                    for (int i = 0; i < emulianInfo.length(); i++) {
                        MenuEntity entity = gson.fromJson(emulianInfo.get(i).toString(), MenuEntity.class);
                        menuEntities.add(entity);
                    }
                    for (int i = 0; i < emulianTrade.length(); i++) {
                        MenuEntity entity = gson.fromJson(emulianTrade.get(i).toString(), MenuEntity.class);
                        menuEntities.add(entity);
                    }
                    for (int i = 0; i < emulianValidate.length(); i++) {
                        MenuEntity entity = gson.fromJson(emulianValidate.get(i).toString(), MenuEntity.class);
                        menuEntities.add(entity);
                    }
                    for (int i = 0; i < emulianFinance.length(); i++) {
                        MenuEntity entity = gson.fromJson(emulianFinance.get(i).toString(), MenuEntity.class);
                        menuEntities.add(entity);
                    }
                    for (int i = 0; i < emulianLogistics.length(); i++) {
                        MenuEntity entity = gson.fromJson(emulianLogistics.get(i).toString(), MenuEntity.class);
                        menuEntities.add(entity);
                    }
                    for (int i = 0; i < emulianPark.length(); i++) {
                        MenuEntity entity = gson.fromJson(emulianPark.get(i).toString(), MenuEntity.class);
                        menuEntities.add(entity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingView.hide();
                    return;
                }

                // Saved under three keys; Users and UsersTemp both receive the same userMenus
                // list.
                mainApplication.writeSerializable((Serializable) menuEntities, "All");
                mainApplication.writeSerializable((Serializable) userMenus, "Users");
                mainApplication.writeSerializable((Serializable) userMenus, "UsersTemp");
                menuEntity = new MenuEntity();
                menuEntity.setImage_src(obj.getString("image"));
                menuEntity.setTitle("更多");
                // Appended last so it follows all user menus; with 4 user menus the grid shows 5
                // cells and 更多 sits at position 4.
                menuEntitiesCopy.add(menuEntity);
                // The previous adapter is emptied before a new one takes its place in the grid.
                if (menuAdapter != null) {
                    menuAdapter.clearItems();
                }
                menuAdapter = new MenuGridAdapter(activityContext, menuEntitiesCopy);
                menuGridView.setAdapter(menuAdapter);
                menuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        Intent it = new Intent();
                        // Every position other than 更多 indexes userMenus directly, which works
                        // because menuEntitiesCopy is userMenus in the same order with 更多 added at
                        // the end.
                        if (menuEntitiesCopy.get(position).getTitle().equals("更多")) {
                            // A userid of 0 is treated as not logged in, so the menu manager opens
                            // only for a signed-in user and everyone else is sent to login.
                            if (MainApplication.getCurrentUser().userid == 0) {
                                LoginActivity.start(activityContext);
                                return;
                            }
                            it.setClass(activityContext, MenuManageActivity.class);
                            it.putExtra("myhomepage", (Serializable) userMenus);
                            it.putExtra("indexDataAll", (Serializable) menuEntities);
                            startActivity(it);
                        } else {
                            ActionRouter.route(getActivity(), userMenus.get(position));
                        }
                    }
                });
                loadingView.hide();
            }
        });
    }

    private void initBanner() {
        // The same 0.75 factor appears in initScrollView, where screenWidth times 0.75 sets the
        // scroll threshold for the top bar.
        bannerFragment.setAspectRatio(0.75f);
        bannerFragment.setItemClickListener(new GalleryAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int i, Object obj) {
                // Only SlideInfo items are routed; a click on any other object type does nothing.
                if (obj instanceof SlideInfo) {
                    ActionRouter.route(getActivity(), (SlideInfo) obj);
                }
            }
        });
    }

    /**
     * Fetches the buttonBackground image and, when its thumb is non-empty, loads it asynchronously
     * as the background of the menu button area; the loader is hidden on success and failure
     * alike.
     */
    private void loadBackground() {
        com.lantatia.emulian.api.GeneralApi.getBackgroundList(activityContext, "buttonBackground", new ApiClient.Callback() {
            @Override
            public void onFail(String errorMsg) {
                loadingView.hide();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                BackgroundInfo info = GsonProvider.getGson().fromJson(result, BackgroundInfo.class);
                if (info != null && !TextUtils.isEmpty(info.thumb)) {
                    new DrawableLoadTask(homeButtonLayout).execute(info.thumb);
                }
                loadingView.hide();
            }
        });
    }

    /**
     * 初始化推荐地区、地址列表、抽屉和分类排序
     */

    private void initListsAndDrawers() {
        // These lists are created once here and later refilled in place with clear and add or
        // addAll, never reassigned, so the adapters built below keep working across reloads.
        recommendLocations = new ArrayList<>();
        provinceList = new ArrayList<>();
        cityList = new ArrayList<>();
        provinceAdapter = new BOLocationAdapter(activityContext, provinceList);
        cityAdapter = new BOLocationAdapter(activityContext, cityList);
        recommendAdapter = new RecommendLocationAdapter(activityContext, recommendLocations);
        recommendAreasGrid.setAdapter(recommendAdapter);
        recommendAreasGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A recommended area replaces any province or city filter: the drawer closes, the
                // lists get the new location only when it differs from the current one, the
                // highlight moves, and resetFilter(false) clears the province and city state.
                drawerLayout.closeDrawer(filterDrawer);
                String location = recommendLocations.get(position).location;
                if (selectedLocation == null || !selectedLocation.equals(location)) {
                    selectedLocation = location;
                    for (BoListFragment fragment : boListFragments) {
                        if (fragment != null) {
                            fragment.setLocation(selectedLocation);
                        }
                    }
                }
                // Exactly the entries whose location string equals the tapped one end up selected;
                // all others are cleared.
                for (BORecommendLocationInfo info : recommendLocations) {
                    info.selected = info.location.equals(selectedLocation);
                }
                recommendAdapter.notifyDataSetChanged();
                resetFilter(false);
            }
        });

        provinceAdapter.setListener(new BOLocationAdapter.BOLocationSelectListener() {
            @Override
            public void onSelected(boolean isAll, BOLocationInfo area) {
                // Choosing the all entry leaves the pending province untouched and only closes the
                // list drawer.
                if (!isAll) {
                    selectedProvince = area;
                    provinceButton.setText(area.name);

                    // A new province invalidates the city, so the pending city and its label are
                    // cleared; with selectedCity null, the next showLocationDrawer call always
                    // fetches that province's cities.
                    selectedCity = null;
                    cityButton.setText("");
                }
                drawerLayout.closeDrawer(locationDrawer);
            }
        });

        cityAdapter.setListener(new BOLocationAdapter.BOLocationSelectListener() {
            @Override
            public void onSelected(boolean isAll, BOLocationInfo area) {
                if (!isAll) {
                    selectedCity = area;
                    cityButton.setText(area.name);
                }
                drawerLayout.closeDrawer(locationDrawer);
            }
        });

        drawerLayout.setDrawerCloseListener(new DoubleSameSideChildDrawerLayout.DrawerCloseListener() {
            @Override
            public void drawerClose() {
                // Pending picks that were never confirmed are discarded: both buttons and the list
                // check marks fall back to the last confirmed province and city, or blank when
                // none is confirmed.
                selectedCity = confirmedCity;
                selectedProvince = confirmedProvince;
                cityButton.setText(confirmedCity == null ? "" : confirmedCity.name);
                provinceButton.setText(confirmedProvince == null ? "" : confirmedProvince.name);

                String provinceName = confirmedProvince == null ? "" : confirmedProvince.name;
                String cityName = confirmedCity == null ? "" : confirmedCity.name;
                for (BOLocationInfo info : provinceList) {
                    info.selected = info.name.equals(provinceName);
                }
                for (BOLocationInfo info : cityList) {
                    info.selected = info.name.equals(cityName);
                }
                provinceAdapter.notifyDataSetChanged();
                cityAdapter.notifyDataSetChanged();
            }
        });

        categoryList = new ArrayList<>();
        categoryListCopy = new ArrayList<>();
        sortAdapter = new CategorySortAdapter(activityContext, categoryList);
        // Three columns; the ItemTouchHelper attached below with ItemDragCallback lets the user
        // drag cells to reorder categoryList.
        sortRecycler.setLayoutManager(new GridLayoutManager(activityContext, 3));
        sortRecycler.setAdapter(sortAdapter);

        ItemDragCallback callback = new ItemDragCallback(sortAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(sortRecycler);
    }

    /**
     * Sets up the category ViewPager and two MagicIndicator tab strips, one in the page and one
     * docked under the toolbar. Both navigators share one title adapter and both indicators are
     * bound to the same pager, so a tap in either strip or a swipe moves both.
     */
    private void initCategoryTabs() {
        categories = new ArrayList<>();
        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), categories);
        categoryViewPager.setAdapter(pagerAdapter);
        // Keeps up to four pages on each side of the current one alive, so nearby lists are not
        // rebuilt while swiping.
        categoryViewPager.setOffscreenPageLimit(4);

        categoryNavigator = new CommonNavigator(activityContext);
        tabNavigator = new CommonNavigator(activityContext);
        titleNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Zero tabs until loadCategories fills categories and notifies this adapter.
                return categories == null ? 0 : categories.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator provider = new LinePagerIndicator(context);
                provider.setMode(LinePagerIndicator.MODE_EXACTLY);
                // MODE_EXACTLY draws the line at the width set here rather than the title width,
                // giving a 14dp by 3dp bar with 2dp rounded corners under every tab.
                provider.setLineHeight(DeviceInfo.dpToPx(context, 3));
                provider.setLineWidth(DeviceInfo.dpToPx(context, 14));
                provider.setRoundRadius(DeviceInfo.dpToPx(context, 2));
                provider.setColors(Color.parseColor("#2DA86A"));
                return provider;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                StyleTransitionPagerTitleView titleView = new StyleTransitionPagerTitleView(context);
                titleView.setText(categories.get(index).name);
                titleView.setTextSize(16);
                titleView.setNormalColor(activityContext.getResources().getColor(R.color.gray_666666));
                titleView.setSelectedColor(activityContext.getResources().getColor(R.color.title_color));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // currentCategoryName is updated both here and in onPageSelected, so it
                        // follows tab taps as well as swipes.
                        currentCategoryName = categories.get(index).name;
                        categoryViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        };
        categoryNavigator.setAdapter(titleNavigatorAdapter);
        tabNavigator.setAdapter(titleNavigatorAdapter);
        toolbarIndicator.setNavigator(categoryNavigator);
        tabIndicator.setNavigator(tabNavigator);

        ViewPagerHelper.bind(toolbarIndicator, categoryViewPager);
        ViewPagerHelper.bind(tabIndicator, categoryViewPager);

        categoryViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                currentCategoryName = categories.get(i).name;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Wires pull-to-refresh to refreshAll and reacts to scrolling in two ways: it switches the top
     * bar between a translucent and a solid style at a fixed threshold, and it shows or hides the
     * toolbar copy of the tab strip.
     */
    private void initScrollView() {
        scrollView = refreshView.getRefreshableView();
        refreshView.setScrollingWhileRefreshingEnabled(true);
        refreshView.setKeepHeaderLayout(true);

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<JudgeNestedScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<JudgeNestedScrollView> refreshView) {
                refreshAll();
            }
        });
        refreshView.setOnPullScrollChangeListener(new PullToRefreshBase.OnPullScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // The app bar's content is scrolled by -t, mirroring the pull offset the refresh
                // view reports.
                appBar.scrollTo(0, -t);
            }
        });

        // Threshold is screenWidth times 0.75 minus the toolbar and status bar heights; a 1080 px
        // wide screen with a 168 px toolbar and a 72 px status bar gives 810 - 168 - 72 = 570 px
        // of scroll before the bar turns solid.
        final int threshold = (int) (MainApplication.screenWidth * 0.75f)
                - getResources().getDimensionPixelSize(R.dimen.toolbar_height)
                - getResources().getDimensionPixelSize(R.dimen.status_bar_height);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Below the threshold the bar gets a gradient background, light icons and no
                // shadow; at or past it the bar is solid with dark icons and a visible shadow.
                if (scrollY < threshold) {
                    StatusBarUtils.setStatusBarLightModeAuto(false, getActivity());
                    isTopBarSolid = false;
                    appBar.setBackgroundResource(R.drawable.bg_gradient_black_to_white_);
                    toolbarShadow.setVisibility(View.GONE);
                    messageIcon.setImageResource(R.drawable.icon_message);
                    searchText.setBackgroundResource(R.drawable.bg_round_white_translucence);
                } else {
                    StatusBarUtils.setStatusBarLightModeAuto(true, getActivity());
                    isTopBarSolid = true;
                    appBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    toolbarShadow.setVisibility(View.VISIBLE);
                    messageIcon.setImageResource(R.drawable.icon_message_dark);
                    searchText.setBackgroundResource(R.drawable.bg_round_gray_50tran);
                }
                // The in-page tab strip's window position decides docking: once its top rises
                // above the app bar's bottom the toolbar tabs appear, and when it drops back they
                // hide and each created list scrolls to its top. The visibility checks make each
                // switch run once per crossing.
                int[] location = new int[2];
                tabContainerLayout.getLocationInWindow(location);
                if (location[1] < appBar.getBottom() && toolbarDownTabLayout.getVisibility() == View.GONE) {
                    toolbarDownTabLayout.setVisibility(View.VISIBLE);
                    // setNeedScroll is toggled together with docking, false while the toolbar tabs
                    // are shown and true once they are hidden again.
                    scrollView.setNeedScroll(false);
                } else if (location[1] >= appBar.getBottom() && toolbarDownTabLayout.getVisibility() == View.VISIBLE) {
                    toolbarDownTabLayout.setVisibility(View.GONE);
                    scrollView.setNeedScroll(true);
                    for (BoListFragment fragment : boListFragments) {
                        if (fragment != null) {
                            fragment.scrollToTop();
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads banner slides; both callbacks end the pull-to-refresh animation, and an empty result
     * leaves the current banners in place.
     */
    private void loadSlides() {
        BannerApi.loadBanners(activityContext, "slide", "", new ApiClient.Callback() {
            @Override
            public void onFail(String errorMsg) {
                refreshView.onRefreshComplete();
                loadingView.hide();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                refreshView.onRefreshComplete();
                List<SlideInfo> list = GsonProvider.getGson().fromJson(result, new TypeToken<List<SlideInfo>>() {
                }.getType());
                if (list.size() > 0 && bannerFragment != null) {
                    bannerFragment.setBanners((List) list);
                }
                loadingView.hide();
            }
        });
    }

    @Override
    protected void initEvents() {
        // Starts the first full load of every section.
        refreshAll();
    }

    /**
     * Sets the retry action, sizes the pager, locks the drawer and runs the init methods in this
     * order: scroll handling, banner, category tabs, then lists and drawers.
     */
    @Override
    protected void loadData() {
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshAll();
            }
        });

        // Posted so the sizing runs after layout, when the app bar and tab strip report their
        // measured heights.
        appBar.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = categoryViewPager.getLayoutParams();
                // The pager fills the screen below the app bar and tab strip plus one pixel; with
                // a 1920 px screen, a 240 px app bar and a 132 px strip it becomes 1920 - 240 -
                // 132 + 1 = 1549 px.
                params.height = MainApplication.screenHeight - appBar.getHeight() - tabIndicator.getHeight() + 1;
                categoryViewPager.setLayoutParams(params);
            }
        });

        // Locked closed so the user cannot swipe the drawers open; they open only from code
        // through openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        initScrollView();
        initBanner();
        initCategoryTabs();
        initListsAndDrawers();
    }

    /**
     * Single click handler for every view registered in initView, chosen by id; each branch
     * returns, so at most one runs.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.search_tv) {
            BOInfoSearchActivity.start(activityContext);
            return;
        }

        if (id == R.id.message_iv) {
            // Tapping the icon clears the red dot and reports the message centre page to the
            // hosting BaseActivity whether or not the user is logged in; only the screen that
            // opens next depends on login.
            if (messagePoint.getVisibility() == View.VISIBLE) {
                hideMessagePoint();
                ((BaseActivity) getActivity()).updPointStatus(PageId.MESSAGE_CENTRE.getId());
            }
            if (MainApplication.isLoggedIn())
                MessageCenterActivity.start(activityContext);
            else
                LoginActivity.start(activityContext);
            return;
        }

        if (id == R.id.publish_og_btn) {
            // Nothing happens until categories have loaded.
            if (ListUtils.isEmpty(categories)) {
                return;
            }
            if (MainApplication.isLoggedIn()) {
                // The publish picker offers every tab except 全部.
                List<BOCategoryInfo> list = new ArrayList<>();
                for (BOCategoryInfo info : categories) {
                    if (!"全部".equals(info.name)) {
                        list.add(info);
                    }
                }
                showCategoryPicker(list);
            } else {
                LoginActivity.start(activityContext);
            }
            return;
        }

        if (id == R.id.home_filter_layout || id == R.id.toolbar_filter_layout) {
            // Opening the filter drawer reloads only the sortable category list; passing true
            // leaves the tabs and pages alone.
            loadCategories(true);
            drawerLayout.openDrawer(filterDrawer);
            return;
        }

        if (id == R.id.home_filter_province_btn) {
            showProvinceDrawer();
            return;
        }

        if (id == R.id.home_filter_city_btn) {
            // Cities need a province first, so without one only a hint toast is shown.
            if (selectedProvince == null) {
                showToastRes(R.string.bo_no_select_provice_location_tip);
            } else {
                showLocationDrawer();
            }
            return;
        }

        if (id == R.id.home_filter_confirm_btn) {
            // Confirming promotes the pending picks: with a city the filter string is the city
            // name, otherwise the province name, and resetFilter(true) drops any recommended-area
            // choice. With no province picked this block is skipped entirely.
            if (selectedProvince != null) {
                confirmedProvince = selectedProvince;
                String filter;
                if (selectedCity != null) {
                    confirmedCity = selectedCity;
                    filter = selectedCity.name;
                } else {
                    confirmedCity = null;
                    filter = selectedProvince.name;
                }
                if (selectedArea == null || !selectedArea.equals(filter)) {
                    selectedArea = filter;
                }
                resetFilter(true);
            }

            // A changed drag order is saved to the server, whose success reloads categories and
            // resets the pager data; with the order unchanged, the created lists just receive the
            // location, a non-empty selectedArea winning over selectedLocation.
            if (!categoryList.equals(categoryListCopy)) {
                saveCategoryOrder();
            } else {
                for (BoListFragment fragment : boListFragments) {
                    if (fragment != null) {
                        fragment.setLocation(StringUtils.isEmpty(selectedArea) ? selectedLocation : selectedArea);
                    }
                }
            }

            drawerLayout.closeDrawer(filterDrawer);
            return;
        }

        if (id == R.id.drawer_location_back_btn) {
            drawerLayout.closeDrawer(locationDrawer);
            return;
        }

        if (id == R.id.home_filter_reset_btn) {
            // Reset clears both the recommended area and the province and city state, then sends
            // an empty location to each created list.
            drawerLayout.closeDrawer(filterDrawer);
            resetFilter(true);
            resetFilter(false);
            for (BoListFragment fragment : boListFragments) {
                if (fragment != null) {
                    fragment.setLocation("");
                }
            }
        }
    }

    // 加载供求分类
    private void loadCategories(final boolean filterOnly) {
        // filterOnly true refreshes just the drawer's sortable categories; false also rebuilds the
        // tabs and pages, reports a failure on loadingView and links the scrolling of the two tab
        // strips.
        InfoApi.registerDevice(activityContext, new ApiClient.Callback() {
            @Override
            public void onFail(String errorMsg) {
                dismissProgress();
                if (!filterOnly) {
                    loadingView.netErr();
                }
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                List<BOCategoryInfo> infos = GsonProvider.getGson().fromJson(result, new TypeToken<List<BOCategoryInfo>>() {
                }.getType());
                categoryList.clear();
                categoryListCopy.clear();
                // 全部 is kept out of both sortable lists, so it can be neither dragged nor included
                // in the saved order, but it stays in the tabs below. Both lists receive the same
                // objects in server order.
                for (BOCategoryInfo info : infos) {
                    if (!"全部".equals(info.name)) {
                        categoryList.add(info);
                        categoryListCopy.add(info);
                    }
                }
                sortAdapter.notifyDataSetChanged();

                if (!filterOnly) {
                    categories.clear();
                    categories.addAll(infos);
                    titleNavigatorAdapter.notifyDataSetChanged();
                    // The adapter copies categories into its own list, reallocates boListFragments
                    // and notifies the pager; the pager then returns to the first category.
                    pagerAdapter.setData(categories);
                    categoryViewPager.setCurrentItem(0);

                    loadingView.hide();

                    // Each strip's scroll listener moves the other strip to the same offset,
                    // keeping the in-page and toolbar tab rows aligned while either is scrolled.
                    final CustomerHorizontalScrollView scrollView1 = tabNavigator.getScrollView();
                    final CustomerHorizontalScrollView scrollView2 = categoryNavigator.getScrollView();
                    scrollView1.setOnScrollViewListener(new OnScrollViewListener() {
                        @Override
                        public void onScrollChanged(View view, int i, int i1, int i2, int i3) {
                            scrollView2.scrollTo(i, i1);
                        }
                    });

                    scrollView2.setOnScrollViewListener(new OnScrollViewListener() {
                        @Override
                        public void onScrollChanged(View view, int i, int i1, int i2, int i3) {
                            scrollView1.scrollTo(i, i1);
                        }
                    });
                }

                dismissProgress();
            }
        });
    }

    /**
     * Joins the category marks in their dragged order with commas, so marks a, b and c give
     * "a,b,c", and sends the string through InfoApi.getCustomInfo under a progress dialog. On
     * success loadCategories(false) runs and dismisses the dialog; on failure the dialog closes
     * with a toast.
     */
    private void saveCategoryOrder() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < categoryList.size(); i++) {
            if (i == 0) {
                builder.append(categoryList.get(i).mark);
            } else {
                builder.append(",");
                builder.append(categoryList.get(i).mark);
            }
        }
        showProgress(getString(R.string.working));
        InfoApi.getCustomInfo(activityContext, builder.toString(), new ApiClient.Callback() {
            @Override
            public void onFail(String errorMsg) {
                dismissProgress();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                loadCategories(false);
            }
        });
    }

    /**
     * Fetches recommended areas and rebuilds each entry with its selected flag set when it equals
     * selectedLocation, so a refresh keeps the current highlight. Failure and an empty result both
     * hide the title and grid; failure also empties the list, while an empty result keeps the old
     * entries.
     */
    private void loadRecommendLocations() {
        InfoApi.getAppConfig(activityContext, new ApiClient.Callback() {
            @Override
            public void onFail(String errorMsg) {
                recommendLocations.clear();
                recommendAreasTitle.setVisibility(View.GONE);
                recommendAreasGrid.setVisibility(View.GONE);
                loadingView.hide();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                List<BORecommendLocationInfo> list = GsonProvider.getGson().fromJson(result, new TypeToken<List<BORecommendLocationInfo>>() {
                }.getType());
                if (ListUtils.isNotEmpty(list)) {
                    recommendLocations.clear();
                    for (BORecommendLocationInfo info : list) {
                        recommendLocations.add(new BORecommendLocationInfo(info.location, info.location.equals(selectedLocation), info.display_name));
                    }
                    recommendAreasTitle.setVisibility(View.VISIBLE);
                    recommendAreasGrid.setVisibility(View.VISIBLE);
                    recommendAdapter.notifyDataSetChanged();
                } else {
                    recommendAreasTitle.setVisibility(View.GONE);
                    recommendAreasGrid.setVisibility(View.GONE);
                }
                loadingView.hide();
            }
        });
    }

    /**
     * Shows the category picker; confirming with nothing chosen only shows a toast and keeps the
     * dialog open, otherwise the chosen category's selected flag is cleared and publishing starts
     * with its mark.
     */
    private void showCategoryPicker(List<BOCategoryInfo> list) {
        DialogUtils.showCategorySelectDialog(activityContext, list, new DialogUtils.SelectListener<BOCategoryInfo>() {
            @Override
            public void onSelect(Dialog dialog, BOCategoryInfo obj) {
                if (obj == null) {
                    showToast(activityContext.getString(R.string.bo_publish_no_select_type_tip));
                    return;
                }
                obj.selected = false;
                BOInfoPublishAndEditActivity.startPublish(activityContext, obj.mark);
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the second-level drawer with the province list. The cached list is reused only when a
     * province is already picked and the list is non-empty; otherwise the AREA_T tree is fetched,
     * and failure or an empty result shows the no-data state.
     */
    private void showProvinceDrawer() {
        drawerLayout.openDrawer(locationDrawer);
        drawerLoading.loading();
        if (selectedProvince != null && ListUtils.isNotEmpty(provinceList)) {
            locationList.setAdapter(provinceAdapter);
            provinceAdapter.notifyDataSetChanged();
            if (selectedProvince != null) {
                locationList.smoothScrollToPosition(provinceList.indexOf(selectedProvince));
            }
            drawerLoading.hide();
        } else {
            InfoApi.getMarkTree(activityContext, "AREA_T", null, new ApiClient.Callback() {
                @Override
                public void onFail(String errorMsg) {
                    drawerLoading.noData();
                }

                @Override
                public void onSuccess(String result) throws JSONException {
                    List<BOLocationInfo> list = GsonProvider.getGson().fromJson(result, new TypeToken<List<BOLocationInfo>>() {
                    }.getType());
                    if (ListUtils.isNotEmpty(list)) {
                        provinceList.clear();
                        provinceList.addAll(list);
                        locationList.setAdapter(provinceAdapter);
                        provinceAdapter.notifyDataSetChanged();
                        drawerLoading.hide();
                    } else {
                        drawerLoading.noData();
                    }
                }
            });
        }
    }

    /**
     * Precondition: selectedProvince is non-null, which onClick checks before calling. The cached
     * city list is reused only while it still contains the picked city; otherwise the cities are
     * fetched by the province's mark and replace cityList.
     */
    private void showLocationDrawer() {
        drawerLayout.openDrawer(locationDrawer);
        drawerLoading.loading();
        if (selectedCity != null && ListUtils.isNotEmpty(cityList) && cityList.contains(selectedCity)) {
            locationList.setAdapter(cityAdapter);
            cityAdapter.notifyDataSetChanged();
            locationList.smoothScrollToPosition(cityList.indexOf(selectedCity));
            drawerLoading.hide();
        } else {
            InfoApi.getMarkTree(activityContext, selectedProvince.mark, null, new ApiClient.Callback() {
                @Override
                public void onFail(String errorMsg) {
                    drawerLoading.noData();
                }

                @Override
                public void onSuccess(String result) throws JSONException {
                    List<BOLocationInfo> list = GsonProvider.getGson().fromJson(result, new TypeToken<List<BOLocationInfo>>() {
                    }.getType());
                    if (ListUtils.isNotEmpty(list)) {
                        cityList.clear();
                        cityList.addAll(list);
                        locationList.setAdapter(cityAdapter);
                        cityAdapter.notifyDataSetChanged();
                        drawerLoading.hide();
                    } else {
                        drawerLoading.noData();
                    }
                }
            });
        }
    }

    /**
     * isAll true clears the recommended-area choice and its highlights, returning early when there
     * are no recommended areas; false clears selectedArea and the pending and confirmed province
     * and city, and blanks both buttons.
     */
    private void resetFilter(boolean isAll) {
        if (isAll) {
            if (ListUtils.isEmpty(recommendLocations)) return;
            selectedLocation = null;
            for (BORecommendLocationInfo info : recommendLocations) {
                info.selected = false;
            }
            recommendAdapter.notifyDataSetChanged();
        } else {
            selectedProvince = null;
            selectedCity = null;
            selectedArea = null;
            provinceButton.setText(null);
            cityButton.setText(null);

            confirmedProvince = null;
            confirmedCity = null;
        }
    }

    /**
     * The inflated view is cached in rootView and reused when the view is created again;
     * autoInitViews is true only on the first inflation. The cached view is detached from its old
     * parent because a view that already has a parent cannot be added to another.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainApplication = (MainApplication) getActivity().getApplication();

        // Registration is guarded because this runs on every view creation, while unregistering
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (rootView == null) {
            autoInitViews = true;
            rootView = inflater.inflate(R.layout.fragment_home_bo, container, false);
        } else {
            autoInitViews = false;
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the posting thread, so refreshAll and its view calls run on whichever thread
     * posts the StringHolder.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(StringHolder holder) {
        // eventbus同步刷新供求
        refreshAll();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarUtils.setStatusBarLightModeAuto(isTopBarSolid, getActivity());
        }
    }

    /**
     * Delivered on the main thread: add triggers a full reload, while login and logout only reload
     * categories and rebuild the tabs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BOActionEvent event) {
        if (event.getMsg().equals("add")) {
            refreshAll();
        } else if (event.getMsg().equals("login") || event.getMsg().equals("logout")) {
            loadCategories(false);
        }
    }

    /**
     * Puts loadingView into its loading state and fires five requests at once; they complete
     * independently and in no fixed order.
     */
    private void refreshAll() {
        loadingView.loading(5);
        loadBackground();
        loadSlides();
        loadMenus();
        loadCategories(false);
        loadRecommendLocations();
    }

    // 设置聊天消息未读数
    public void setUnreadCount(int count) {
        // Returns quietly when the views have not been looked up yet.
        if (unreadCountText == null) {
            return;
        }
        // Counts above 99 are shown as 99, so 150 displays 99; zero or a negative count hides the
        // badge.
        if (count > 0) {
            unreadCountLayout.setVisibility(View.VISIBLE);
            unreadCountText.setText(count > 99 ? "99" : "" + count);
        } else {
            unreadCountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示消息提醒小圆点
     */
    public void showMessagePoint() {
        if (messagePoint == null) {
            return;
        }
        messagePoint.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏消息提醒小圆点
     */
    public void hideMessagePoint() {
        if (messagePoint == null) {
            return;
        }
        messagePoint.setVisibility(View.GONE);
    }

    /**
     * Public entry point for a full reload from outside this fragment.
     */
    public void refresh() {
        refreshAll();
    }

    /**
     * Pager adapter for the category pages; it keeps its own copy of the category list and stores
     * each fragment it creates in the outer boListFragments array at that page's position.
     */
    class CategoryPagerAdapter extends FragmentPagerAdapter {

        private List<BOCategoryInfo> categories;

        public CategoryPagerAdapter(FragmentManager fm, List<BOCategoryInfo> categories) {
            super(fm);
            // this.categories is still null while the constructor runs, so this branch always
            // creates a new list, and the passed list is then copied into it.
            if (ListUtils.isNotEmpty(this.categories)) {
                this.categories.clear();
            } else {
                this.categories = new ArrayList<>();
            }
            this.categories.addAll(categories);

            boListFragments = new BoListFragment[this.categories.size()];
        }

        @Override
        public Fragment getItem(int position) {
            BOCategoryInfo category = categories.get(position);
            // Each page gets the category mark and name plus the current location, a non-empty
            // selectedArea winning over selectedLocation.
            boListFragments[position] = BoListFragment.newInstance(category.mark, category.name, StringUtils.isEmpty(selectedArea) ? selectedLocation : selectedArea);
            return boListFragments[position];
        }

        @Override
        public long getItemId(int position) {
            // The category object's hashCode is the item id that FragmentPagerAdapter uses to tag
            // and find the page's fragment.
            return categories.get(position).hashCode();
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).name;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager treat every page as changed on
            // notifyDataSetChanged, so after setData each page is removed and instantiated again.
            return POSITION_NONE;
        }

        /**
         * Replaces the page data with a copy of the given list and reallocates boListFragments to
         * the new size before notifying the pager.
         */
        public void setData(List<BOCategoryInfo> categories) {
            if (ListUtils.isNotEmpty(this.categories)) {
                this.categories.clear();
            } else {
                this.categories = new ArrayList<>();
            }
            this.categories.addAll(categories);

            boListFragments = new BoListFragment[this.categories.size()];
            notifyDataSetChanged();
        }
    }
}
