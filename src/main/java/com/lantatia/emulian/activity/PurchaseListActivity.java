/*
 * Shows a paged, pull-to-refresh list of purchase requests, narrowed by a category, a sort order
 * and a filter map chosen from three drop-down menus that share one popup window. Categories come
 * from AppCache or, failing that, a network call, and a category must be known before a list
 * request is made. selectCategory and refreshList clear the list and reload page 1. Each list load
 * first fetches an ad entry whose fields feed a banner item inserted at index 0 on every refresh,
 * then appends the parsed page. Request parameters are rebuilt from catId, selectionMode,
 * selectedOrder and filterParams on each load, so each menu applies its choice by changing those
 * fields and calling refreshList.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.message.MessageCenterActivity;
import com.lantatia.emulian.activity.publish.PublishAndUpdatePurchaseActivity;
import com.lantatia.emulian.adapter.PurchaseListAdapter2;
import com.lantatia.emulian.api.GeneralApi;
import com.lantatia.emulian.api.ProductApi;
import com.lantatia.emulian.bean.Category;
import com.lantatia.emulian.bean.PurchaseInfo;
import com.lantatia.emulian.bean.SortOrderInfo;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.constant.StatusCodes;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.AuthUtils;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.view.CustomPopWindow;
import com.lantatia.emulian.view.CustomPopupWindow;
import com.lantatia.emulian.view.MarketFilterView;
import com.lantatia.emulian.view.MarketOrderListView;
import com.lantatia.emulian.view.TopMenuView;
import com.lantatia.emulian.view.expandlist.ExpandListView;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the base pull-to-refresh list activity, supplying its hooks (content view, request
 * params, URL, item type, adapter) and replacing its loadData.
 */
public class PurchaseListActivity extends BasePullToRefreshListViewActivity<PurchaseInfo> {

    private boolean loggedIn;
    /**
     * Intent extra key for the starting category; a missing extra reads as -1, which later means
     * "use the first loaded category".
     */
    private static final String CAT_ID_KEY = "key_cat_id";

    private FrameLayout popupContainer;
    private PopupWindow popupWindow;
    private TopMenuView categoryMenu;
    private TopMenuView orderMenu;
    private TopMenuView filterMenu;
    private View dividerView;

    private ExpandListView<Category> categoryListView;
    private MarketFilterView filterView;
    private MarketOrderListView orderListView;

    /**
     * Top-level category list from the cache or the category request; while it is null or empty,
     * hasCategories keeps all three menus disabled.
     */
    private List<Category> categories;

    /**
     * The two values selectionMode can take; createRequestParams sends catId under "catId" for
     * categoryType and under "parentCatId" for filterType.
     */
    private final String categoryType = "category_type";
    private final String filterType = "filter_type";


    /**
     * Category id sent with each list request; 0 is the "all" entry added by
     * buildCategoryListWithAll and -1 means none chosen yet.
     */
    private int catId;
    /**
     * Banner data copied from the first ad entry by loadHeaderThenList and read by onItemsCleared;
     * values persist across loads, so a failed ad request reuses the previous ones.
     */
    String headerImageSrc;
    /**
     * Shared list of sort choices; the same instance is handed to the order popup, so
     * loadSortOrders refills it in place instead of replacing it.
     */
    private List<SortOrderInfo> sortOrders = new ArrayList<SortOrderInfo>();
    /**
     * Null means default ordering: no orderType parameter is sent and the menu shows the default
     * label.
     */
    private SortOrderInfo selectedOrder = null;
    /**
     * Extra query parameters from the filter popup; null when no filter applies, and picking from
     * the category popup resets it to null.
     */
    private Map<String, String> filterParams;


    int headerTitleBar;
    String headerTypeId;
    String headerValue;
    /**
     * Starts as categoryType so the first request filters by catId.
     */
    private String selectionMode = categoryType;

    private TextView toolbarTitle;

    private ImageView toolbarMenuIcon;
    /**
     * Rebuilt on every toolbar-icon click; the toolbar menu cases in onClick dismiss the most
     * recent one.
     */
    private CustomPopWindow toolbarPopup;

    /**
     * Dismissal triggers the listener set in createPopupWindow, which clears the highlighted state
     * of all three menus.
     */
    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Routes the six toolbar menu rows to onClick; the fourth row is hidden and the fifth and
     * sixth forced visible each time the menu is inflated.
     */
    private void bindToolbarMenuClicks(View view) {
        view.findViewById(R.id.toolbar_menu_one_lyt).setOnClickListener(this);
        view.findViewById(R.id.toolbar_menu_two_lyt).setOnClickListener(this);
        view.findViewById(R.id.toolbar_menu_three_lyt).setOnClickListener(this);
        view.findViewById(R.id.toolbar_menu_four_lyt).setOnClickListener(this);
        view.findViewById(R.id.toolbar_menu_five_lyt).setOnClickListener(this);
        view.findViewById(R.id.toolbar_menu_six_lyt).setOnClickListener(this);

        view.findViewById(R.id.toolbar_menu_four_lyt).setVisibility(View.GONE);

        view.findViewById(R.id.toolbar_menu_five_lyt).setVisibility(View.VISIBLE);
        view.findViewById(R.id.toolbar_menu_six_lyt).setVisibility(View.VISIBLE);
    }

    /**
     * Builds the single full-screen popup reused by all three menus; popupContainer is the
     * FrameLayout whose content showPopupWith swaps.
     */
    private PopupWindow createPopupWindow() {
        popupContainer = new FrameLayout(mContext);

        PopupWindow popupWindow = new CustomPopupWindow(popupContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));

        // Style 0 shows and hides the popup without animation.
        popupWindow.setAnimationStyle(0);

        // The container fills the window, so a tap on any area not covered by the menu view
        // reaches this listener and closes the popup.
        popupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        // Runs on every dismissal, whichever path closed the popup, so no menu stays highlighted.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                categoryMenu.disSelected();
                orderMenu.disSelected();
                filterMenu.disSelected();
            }
        });
        return popupWindow;
    }

    /**
     * Fetches categories (passing -1), caches them in AppCache and then selects catId, turning -1
     * into the first category's id; a null or empty result changes nothing.
     */
    private void loadCategories() {
        ProductApi.loadCategoryCount(mContext, -1, new ApiClient.Callback() {

            @Override
            public void onSuccess(String result) throws JSONException {
                Gson gson = new Gson();
                List<Category> tempList = gson.fromJson(result, new TypeToken<List<Category>>() {
                }.getType());
                if (tempList == null || tempList.isEmpty()) {
                    return;
                }

                AppCache.setProductCategories(tempList);
                categories = tempList;

                // A start without an id, catId -1, becomes categories.get(0).catid here.
                if (catId == -1) {
                    catId = categories.get(0).catid;
                }
                selectCategory(catId);
            }

            // Only a blank list switches to the network-error view; the retry listener set by
            // hasCategories then decides what a retry reloads.
            @Override
            public void onFail(String err) {
                if (items.size() == 0 && isLoadingEnabled()) {
                    loadingView.netErr();
                }
            }
        });
    }

    /**
     * Loads the sort choices for "WPURCHASE" into sortOrders and marks the first as selected; a
     * failure or an empty answer keeps the current list.
     */
    private void loadSortOrders() {
        ProductApi.loadBizInfo(mContext, "WPURCHASE", new ApiClient.Callback() {

            @Override
            public void onSuccess(String result) throws JSONException {
                Gson gson = new Gson();
                List<SortOrderInfo> temlist = gson.fromJson(result, new TypeToken<List<SortOrderInfo>>() {
                }.getType());
                if (ListUtils.isNotEmpty(temlist)) {
                    if (ListUtils.isNotEmpty(sortOrders)) {
                        sortOrders.clear();
                    }
                    sortOrders.addAll(temlist);
                    sortOrders.get(0).isSelect = true;
                }
            }

            @Override
            public void onFail(String err) {
            }
        });
    }


    /**
     * Marks only entries whose orderType is "DEFAULT" as selected, clears selectedOrder and
     * restores the default menu text; does nothing while sortOrders is empty.
     */
    private void resetSortOrders() {
        if (ListUtils.isNotEmpty(sortOrders)) {
            for (int i = 0; i < sortOrders.size(); i++) {
                sortOrders.get(i).isSelect =sortOrders.get(i).orderType.equals("DEFAULT");
            }
            selectedOrder = null;
            setOrderMenuText(null);
        }
    }

    /**
     * Clearing and notifying before loading empties the visible list at once, and the empty items
     * list lets loadData show the loading view.
     */
    private void refreshList() {
        items.clear();
        adapter.notifyDataSetChanged();
        loadData(true);
    }

    /**
     * Besides answering whether categories exist, enables or disables the three menus and points
     * the loading view's retry at the matching step: reloading categories when there are none,
     * reloading the list otherwise.
     */
    private boolean hasCategories() {
        if (categories == null || categories.isEmpty()) {
            categoryMenu.setEnabled(false);
            orderMenu.setEnabled(false);
            filterMenu.setEnabled(false);
            loadingView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadCategories();
                }
            });
            return false;
        } else {
            categoryMenu.setEnabled(true);
            orderMenu.setEnabled(true);
            filterMenu.setEnabled(true);
            loadingView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData(true);
                }
            });
            return true;
        }
    }

    /**
     * Four known category ids get fixed labels whatever the server's catname; any other id,
     * including 0 for "all", shows catname.
     */
    private void setCategoryMenuText(String catname, int catid) {

        switch (catid) {
            case StatusCodes.CAT_ID_CRUDE:
                categoryMenu.setText("原木");
                break;
            case StatusCodes.CAT_ID_TIMBER:
                categoryMenu.setText("锯材");
                break;
            case StatusCodes.CAT_ID_MANMADE:
                categoryMenu.setText("人造板");
                break;
            case StatusCodes.CAT_ID_LANDSCAPE:
                categoryMenu.setText("景观木");
                break;
            default:
                categoryMenu.setText(catname);
                break;
        }
    }

    /**
     * The category popup is created lazily, so before its first opening there is nothing to mark.
     */
    private void selectCategoryInList(Category category) {
        if (categoryListView != null) {
            categoryListView.setSelect(category);
        }
    }

    /**
     * Resets to page 1 on refresh, asks for pages of 12 and, on success, hands the body to
     * loadHeaderThenList instead of parsing it directly.
     */
    @Override
    protected void loadData(final boolean isRefresh) {
        onBeforeLoad(isRefresh);
        if (isRefresh)
            page = 1;

        if (items.size() == 0 && isLoadingEnabled())
            loadingView.loading();

        RequestParams params = createRequestParams();

        params.putInt("page", page);
        // The same size 12 is compared in handleListResponse to decide whether another page may
        // exist.
        params.putInt("pagesize", 12);

        ApiClient.getApi(mContext, getUrl(), params, new ApiClient.Callback() {

            // Marks the pull view as failed and shows the error view only when nothing is
            // displayed, so a failed next page keeps the rows already shown.
            @Override
            public void onFail(String err) {
                onLoadError(err);
                pullToRefreshView.onRefreshComplete();
                pullToRefreshView.setLoadFinish(PullToRefreshListView.LoadStatus.ERR);

                if (isToastOnError())
                    toast(err);

                if (items.size() == 0 && isLoadingEnabled()) {
                    loadingView.netErr();
                }
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                loadHeaderThenList(result, isRefresh);
            }
        });
    }

    /**
     * Holds the list response while the banner ad is fetched, so the banner fields are current
     * before handleListResponse inserts the banner item; if the ad call fails, the list is still
     * shown with the stored banner fields.
     */
    public void loadHeaderThenList(String result, boolean isRefresh) {
        // Copies into final locals so the anonymous callback can use them.
        final String response = result;
        final boolean refresh = isRefresh;

        GeneralApi.getAdsList(mContext, "APPWPurchaseList", new ApiClient.Callback() {
            @Override
            public void onFail(String err) {

                handleListResponse(response, refresh);

            }

            @Override
            public void onSuccess(String result) throws JSONException {

                JSONArray jsonArray = new JSONArray(result);
                // Only the first ad entry is used and an empty array keeps the previous banner
                // fields; getString and getInt throw JSONException when a key is missing.
                if (jsonArray.length() != 0) {
                    JSONObject headerJsonObject = (JSONObject) jsonArray.get(0);
                    headerImageSrc = headerJsonObject.getString("image_src");
                    headerTypeId = headerJsonObject.getString("typeid");
                    headerValue = headerJsonObject.getString("value");
                    headerTitleBar = headerJsonObject.getInt("isTitleBar");
                }
                handleListResponse(response, refresh);
            }
        });
    }

    /**
     * Parses the page; on refresh clears items and re-inserts the banner through onItemsCleared
     * before appending, then updates the footer and the loading view.
     */
    private void handleListResponse(String result, boolean isRefresh) {

        String response = result;
        onLoadSuccess(response);

        pullToRefreshView.onRefreshComplete();
        pullToRefreshView.setLoadFinish(PullToRefreshListView.LoadStatus.SU);

        final List<PurchaseInfo> list = GsonProvider.getGson().fromJson(response, getItemType());
        if (isRefresh) {
            this.items.clear();
            this.onItemsCleared();
        }

        this.items.addAll(list);

        if (this.adapter != null)
            this.adapter.notifyDataSetChanged();

        // A full page means more may follow: if page 1 returns 12 items, page becomes 2 and the
        // footer stays; 7 items hide the footer and leave page as it is.
        if (list.size() != 12) {
            pullToRefreshView.hideFooter();
        } else {
            ++this.page;
            pullToRefreshView.showFooter();
        }

        // These checks run after the append, so they reflect the whole list, the banner item
        // included.
        if (this.isLoadingEnabled()) {
            if (items.size() == 0) {
                loadingView.noData(getEmptyState());
            } else {
                loadingView.hide();
            }
        }

        if (ListUtils.isEmpty(this.items)) {
            this.onEmptyList();
        }
    }

    private void setOrderMenuText(SortOrderInfo order) {
        orderMenu.setText(order == null ? "默认排序" : order.orderTypeDisplay);
    }

    /**
     * Stores the id first so a later loadCategories success reuses it; with categories present it
     * updates the menu text and popup selection and reloads, otherwise it fetches categories,
     * whose success calls back here.
     */
    public void selectCategory(int catId) {
        this.catId = catId;

        if (hasCategories()) {
            Category category = Category.getCategory(catId, categories);
            // An id not in the list, such as 0, leaves the menu text and popup selection unchanged
            // but still reloads.
            if (category != null) {
                setCategoryMenuText(category.catname, category.catid);
                selectCategoryInList(category);
            }
            refreshList();
        } else {
            loadCategories();
        }
    }

    /**
     * The list view is built once, from categories as they are at first opening, with a synthetic
     * "all" entry in front.
     */
    private void showCategoryPopup() {
        if (categoryListView == null) {
            categoryListView = new ExpandListView<Category>(mContext);
            categoryListView.hideTitle();
            categoryListView.setData(buildCategoryListWithAll(categories));
            categoryListView.setOnItemSelectListener(new ExpandListView.OnItemSelectListener<Category>() {

                @Override
                public void onItemSelect(Category category) {
                    // Picking here switches requests back to "catId"; reselecting the current id
                    // only closes the popup, while a new id drops the filter params and resets
                    // ordering.
                    selectionMode = categoryType;
                    dismissPopup();

                    if (catId == category.catid) {
                        return;
                    }

                    catId = category.catid;

                    setCategoryMenuText(category.catname, category.catid);

                    filterParams = null;
                    resetSortOrders();
                    refreshList();
                }
            });
        }
        categoryListView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.none));
        categoryMenu.onSelected();
        showPopupWith(categoryListView);
    }

    //展示过滤条件栏/筛选项
    private void showFilterPopup() {
        // Without categories there is nothing to filter on, so the menu does nothing.
        if (categories == null) {
            return;
        }

        if (filterView == null) {
            filterView = new MarketFilterView(mContext);
            filterView.setCategoryList(categories);
            filterView.setOnCompleteListener(new MarketFilterView.OnCompleteListener() {

                @Override
                public void onComplete(int tempCatId, Map<String, String> params) {
                    // Applying a filter switches requests to parentCatId and resets ordering; the
                    // chosen top category then also sets the menu text and the category popup's
                    // selection.
                    selectionMode = filterType;
                    resetSortOrders();
                    filterParams = params;
                    dismissPopup();
                    catId = tempCatId;
                    Category category = Category.getCategory(catId, categories);
                    setCategoryMenuText(category.catname, category.catid);
                    if (categoryListView != null) {
                        categoryListView.setSelectByFilter(category);
                    }
                    refreshList();
                }
            });
        }

        // Filter type and current catId are reapplied each time the popup opens, not only when the
        // view is created. The filter lists top-level categories, so a child category opens its
        // parent, and "all" (no category found) opens 1820.
        filterView.setFilterType("purchase_filter_list");
        filterView.setCurrentCatId(Category.getTopCatId(catId, categories, StatusCodes.CAT_ID_CRUDE));
        filterMenu.onSelected();
        showPopupWith(filterView);
    }

    /**
     * With no sort choices loaded yet, a new fetch starts and the popup gets the same list
     * instance, which that fetch fills later.
     */
    private void showOrderPopup() {
        if (orderListView == null) {
            if (ListUtils.isEmpty(sortOrders)) {
                loadSortOrders();
            }
            orderListView = new MarketOrderListView(mContext);
            orderListView.setOrderData(sortOrders);
            orderListView.setOnSelectListener(new MarketOrderListView.OnSelectListener() {

                @Override
                public void onSelected(SortOrderInfo order) {
                    // Only ordering changes here; category, selectionMode and filterParams are
                    // kept.
                    selectedOrder = order;
                    dismissPopup();
                    setOrderMenuText(order);
                    refreshList();
                }
            });
        }
        orderMenu.onSelected();
        showPopupWith(orderListView);
    }

    /**
     * The popup is created on first use; the container's previous content is removed so one menu
     * view shows at a time, anchored below dividerView.
     */
    private void showPopupWith(View v) {
        if (popupWindow == null) popupWindow = createPopupWindow();
        popupContainer.removeAllViews();
        popupContainer.addView(v);
        popupWindow.showAsDropDown(dividerView);
    }

    /**
     * Each click inflates a fresh menu view and popup; toolbarPopup keeps only the latest so
     * onClick can dismiss it.
     */
    private void showToolbarMenu() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_popup_toolbar_menu_new, null);
        bindToolbarMenuClicks(view);
        toolbarPopup = new CustomPopWindow.PopupWindowBuilder(mContext).setView(view).create().showAsDropDown(toolbarMenuIcon);
    }

    /**
     * Handles the three menu headers, the toolbar icon and the toolbar menu rows; each row action
     * closes toolbarPopup afterwards.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_menu:
                showCategoryPopup();
                break;
            case R.id.order_menu:
                showOrderPopup();
                break;
            case R.id.filter_menu:
                showFilterPopup();
                break;
            case R.id.toolbar_menu_iv:
                showToolbarMenu();
                break;
            case R.id.toolbar_menu_one_lyt:
                MessageCenterActivity.start(mContext); //消息中心
                toolbarPopup.dissmiss();
                break;
            case R.id.toolbar_menu_two_lyt:
                // Returns to the main screen on tab 0 and closes this activity.
                MainActivity.startMainActivityWithTab(this, 0);
                finish();
                toolbarPopup.dissmiss();
                break;
            case R.id.toolbar_menu_three_lyt:
                HelpCenterActivity.start(mContext);
                toolbarPopup.dissmiss();
                break;
            case R.id.toolbar_menu_four_lyt:
                toast("暂未开通");
                toolbarPopup.dissmiss();
                break;
            // Rows five and six act only when logged in and open the login screen otherwise.
            case R.id.toolbar_menu_five_lyt:
                if (MainApplication.isLoggedIn()) {
                    PublishAndUpdatePurchaseActivity.start(mContext);
                } else
                    LoginActivity.start(mContext);
                toolbarPopup.dissmiss();
                break;
            case R.id.toolbar_menu_six_lyt:
                if (MainApplication.isLoggedIn()) {
                    AuthUtils.publishWithAuth(mContext);
                } else
                    LoginActivity.start(mContext);
                toolbarPopup.dissmiss();
                break;
            default:
                break;
        }
    }

    public static void start(Context context, int catId) {
        Intent intent = new Intent(context, PurchaseListActivity.class);
        intent.putExtra(CAT_ID_KEY, catId);
        context.startActivity(intent);
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
     * not an Activity.
     */
    public static void startNewTask(Context context, int catId) {
        Intent intent = new Intent(context, PurchaseListActivity.class);
        intent.putExtra(CAT_ID_KEY, catId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns a new list: an "all" entry with catid 0 whose only child is a second catid 0 "all"
     * entry carrying an alias, followed by every given category; the input list is not modified.
     */
    private List<Category> buildCategoryListWithAll(List<Category> categoryList) {
        List<Category> result = new ArrayList<Category>();
        Category firstCategory = new Category();
        firstCategory.catid = 0;
        firstCategory.catname = getString(R.string.all);
        Category secondCategory = new Category();
        secondCategory.catid = 0;
        secondCategory.catname = getString(R.string.all);
        secondCategory.alias = getString(R.string.all);
        if (ListUtils.isEmpty(firstCategory.child)) {
            firstCategory.child = new ArrayList<Category>();
            firstCategory.child.add(0, secondCategory);
        }
        result.add(0, firstCategory);
        result.addAll(categoryList);
        return result;
    }

    @Override
    protected void findViews() {
        super.findViews();
        categoryMenu = (TopMenuView) findViewById(R.id.category_menu);
        orderMenu = (TopMenuView) findViewById(R.id.order_menu);
        filterMenu = (TopMenuView) findViewById(R.id.filter_menu);
        dividerView = findViewById(R.id.divider_view);
    }

    /**
     * The default order label is set before any load; categories come from the cache when present,
     * otherwise from loadCategories, and both paths end in selectCategory.
     */
    @Override
    protected void initData() {
        setOrderMenuText(selectedOrder);
        loadSortOrders();
        categories = AppCache.getProductCategories();
        if (hasCategories()) {
            if (catId == -1) {
                catId = categories.get(0).catid;
            }
            selectCategory(catId);
        } else {
            loadCategories();
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbarMenuIcon = (ImageView) findViewById(R.id.toolbar_menu_iv);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title_tv);
        toolbarTitle.setText(getString(R.string.market_tab_purchase));
        toolbarMenuIcon.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        categoryMenu.setOnClickListener(this);
        orderMenu.setOnClickListener(this);
        filterMenu.setOnClickListener(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loggedIn = MainApplication.isLoggedIn();
        // -1 when the starter passed no id.
        catId = getIntent().getIntExtra(CAT_ID_KEY, -1);
    }

    @Override
    protected void onItemClick(View view, int position) {
        // The position indexes items, which after a refresh hold the banner item at index 0.
        PurchaseInfo clickitem = items.get(position);
        PurchaseDetailNewActivity.start(mContext, clickitem.catId, clickitem.wpurchaseId);
    }


    // Inserts the banner header item at the top of the list.
    @Override
    public void onItemsCleared() {
        PurchaseInfo bannerInfo = new PurchaseInfo();
        bannerInfo.adType = 1;
        bannerInfo.thumb = headerImageSrc;
        bannerInfo.isTitleBar = headerTitleBar;
        // The type id and value are copied only when a type id was received; the type id is parsed
        // as an int.
        if (!TextUtils.isEmpty(headerTypeId)) {
            bannerInfo.typeid = Integer.parseInt(headerTypeId);
            bannerInfo.value = headerValue;
        }

        // Index 0 keeps the banner above the page that handleListResponse appends next.
        this.items.add(0, bannerInfo);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_purchase_list);
    }

    @Override
    protected EmptyState getEmptyState() {
        return EmptyState.PURCHASE_LIST;
    }

    /**
     * Rebuilt for each request: the category key depends on selectionMode, so catId 5 goes out as
     * catId=5 after a category pick and as parentCatId=5 after a filter; orderType is added only
     * for a non-default order, then every filter entry.
     */
    @Override
    protected RequestParams createRequestParams() {
        RequestParams params = new RequestParams();
        params.putInt(selectionMode.equals(categoryType) ? "catId" : "parentCatId", catId);
        if ((selectedOrder != null) && !selectedOrder.orderType.equals("DEFAULT")) {
            params.putString("orderType", selectedOrder.orderType);
        }

        if (filterParams != null) {
            for (Map.Entry<String, String> entry : filterParams.entrySet()) {
                params.putString(entry.getKey(), entry.getValue());
            }
        }

        return params;
    }

    /**
     * Element type Gson uses in handleListResponse to parse a page.
     */
    @Override
    protected Type getItemType() {
        return new TypeToken<List<PurchaseInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.lstWpurchaseService;
    }

    /**
     * The adapter wraps the activity's items list, so notifyDataSetChanged shows every change made
     * to items.
     */
    @Override
    protected BaseAdapter createAdapter() {
        PurchaseListAdapter2 purchaseAdapter = new PurchaseListAdapter2(mContext, items);
        purchaseAdapter.setShowRemarks(true);
        return purchaseAdapter;
    }

    /**
     * A transparent 8 dp divider leaves gaps between rows, and the list and pull view share the
     * grey background that shows through those gaps.
     */
    @Override
    protected void initListView() {
        super.initListView();

        this.listView.setDivider(new ColorDrawable(getResources().getColor(R.color.none)));
        this.listView.setDividerHeight(DeviceInfo.dpToPx(mContext, 8));

        this.listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
        this.pullToRefreshView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }
}
