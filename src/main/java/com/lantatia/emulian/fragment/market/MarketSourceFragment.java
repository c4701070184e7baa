/*
 * Shows a paged list of market goods, with a top bar of menus for category, sort order, filter,
 * subscription and a self-operated-only toggle. Every menu panel is shown inside one shared
 * PopupWindow, and its dismiss listener un-highlights all four dropdown menus. The fields catId,
 * selectedOrder, filterParams and selfSupportOnly hold the current query, and createRequestParams
 * turns them into request parameters. A load runs loadData, then fetchHeaderThenList fetches the
 * header ad, then onListLoaded, which puts the ad row at index 0 ahead of the goods. Category and
 * sort lists come from AppCache or from ProductApi. Menu views are looked up in initView, so the
 * other callbacks must run after it.
 */
package com.lantatia.emulian.fragment.market;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.adapter.GoodsAdapter;
import com.lantatia.emulian.api.GeneralApi;
import com.lantatia.emulian.api.ProductApi;
import com.lantatia.emulian.bean.Category;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.bean.SortOrderInfo;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.constant.StatusCodes;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.fragment.PullListFragment;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.view.CustomPopupWindow;
import com.lantatia.emulian.view.MarketFilterView;
import com.lantatia.emulian.view.MarketOrderListView;
import com.lantatia.emulian.view.MarketSubscribeView;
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

public class MarketSourceFragment extends PullListFragment<GoodsInfo> {
    /**
     * Bundle key written by newInstance and read back in onCreate.
     */
    private static final String CAT_ID_KEY = "key_cat_id";

    private TopMenuView categoryMenu;//按行业选择菜单

    private FrameLayout popupContainer;//弹出窗口容器

    private ExpandListView<Category> categoryListView;//父菜单的list

    private MarketOrderListView orderListView;//排序方式列表

    private View dividerView;//弹出窗口的起始位置的分隔线

    private PopupWindow popupWindow;

    private TopMenuView orderMenu;//排序方式菜单

    private TopMenuView filterMenu;

    private MarketFilterView filterView;

    private TopMenuView subscribeMenu;

    private MarketSubscribeView subscribeView;

    private List<Category> categories;//子菜单

    /**
     * -1 means no category has been chosen yet; initEvents and loadCategories replace it with the
     * first category's id.
     */
    private int catId = -1;//子菜单id

    /**
     * The same list instance is handed to the order view; loadSortOrders refills it in place
     * instead of reassigning it.
     */
    private List<SortOrderInfo> sortOrders = new ArrayList<>();//排序方式

    /**
     * Null stands for the default order, and then createRequestParams sends no "order" parameter.
     */
    private SortOrderInfo selectedOrder = null;//当前选中的排序方式

    /**
     * Null means no filter; a category pick clears it and a completed filter replaces it.
     */
    private Map<String, String> filterParams;//筛选列表的参数

    private TopMenuView selfSupportMenu;//是否自营菜单项

    private boolean selfSupportOnly = false;//仅显示自营商品, 默认值为false

    /**
     * Header ad data filled by fetchHeaderThenList and copied into the ad row by clearItems;
     * values persist until a non-empty ad response overwrites them.
     */
    String headerImageSrc,headerTypeId,headerValue;
    int headerTitleBar;

    private void showFilter() {
        // Starts a category fetch only when no categories are held. The filter view is created
        // with the categories held at that moment.
        if (ListUtils.isEmpty(categories)) {
            loadCategories();
        }
        if (filterView == null) {
            filterView = new MarketFilterView(activityContext);
            filterView.setCategoryList(categories);
            filterView.setOnCompleteListener(new MarketFilterView.OnCompleteListener() {
                @Override
                public void onComplete(int cat_id, Map<String, String> params) {
                    // Completing a filter puts the sort back to default before the new filter
                    // parameters are stored.
                    resetOrderSelection();
                    MarketSourceFragment.this.filterParams = params;
                    dismissPopup();
                    catId = cat_id;
                    // Title and list selection change only when cat_id is found in categories, but
                    // the list reloads either way.
                    Category parent = Category.getCategory(cat_id, categories);
                    if (parent != null) {
                        setCategoryTitle(parent.catname,parent.catid);
                        if(categoryListView != null) {
                            categoryListView.setSelectByFilter(parent);
                        }
                    }
                    refreshList();
                }
            });
        }
        filterView.setFilterType("goods_filter_list");
        // The filter starts from the current top-level category: a child category opens its
        // parent, and an id not found in categories opens 1820.
        filterView.setCurrentCatId(Category.getTopCatId(catId, categories, StatusCodes.CAT_ID_CRUDE));
        // Highlights the menu; the popup's dismiss listener clears the highlight again.
        filterMenu.onSelected();
        showPopup(filterView);
    }

    private void showOrder() {
        // The order view is built once. If no sort orders are held yet, a fetch starts and the
        // view receives the shared sortOrders list.
        if (orderListView == null) {
            if (ListUtils.isEmpty(sortOrders)) {// 没有请求到排序列表则去加载一次
                loadSortOrders();
            }
            orderListView = new MarketOrderListView(activityContext);
            orderListView.setOrderData(sortOrders);
            orderListView.setOnSelectListener(new MarketOrderListView.OnSelectListener() {
                @Override
                public void onSelected(SortOrderInfo order) {
                    selectedOrder = order;
                    dismissPopup();
                    setOrderTitle(order);
                    refreshList();
                }
            });
        }
        orderMenu.onSelected();
        showPopup(orderListView);
    }

    /**
     * createPopup also creates popupContainer, so the popup must exist before the container is
     * cleared. Each call swaps in a single panel, so only one panel shows at a time, anchored
     * below the divider.
     */
    private void showPopup(View v) {
        if (popupWindow == null) {
            popupWindow = createPopup();
        }
        popupContainer.removeAllViews();
        popupContainer.addView(v);
        popupWindow.showAsDropDown(dividerView);
    }

    /**
     * The subscription list is pushed into the view on every open, not only when the view is first
     * built.
     */
    private void showSubscribe() {
        if (subscribeView == null) {
            subscribeView = new MarketSubscribeView(activityContext);
            subscribeView.setOnCompleteListener(new MarketSubscribeView.OnCompleteListener() {
                @Override
                public void onComplete(List<Category> subscribeList) {
                    // A null or empty result leaves categories untouched and only closes the
                    // popup; otherwise the subscribed list becomes the category list and its first
                    // entry is loaded.
                    if (subscribeList != null && !subscribeList.isEmpty()) {
                        // 订阅后刷新
                        categories = subscribeList;
                        setCategory(subscribeList.get(0).catid);
                    }
                    // 关闭弹出菜单
                    dismissPopup();
                }
            });
        }
        subscribeView.setSubscribeList(categories);
        subscribeMenu.onSelectedSubscribeMenu();
        showPopup(subscribeView);
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * The container fills the whole popup over a translucent dark background, and animation style
     * 0 turns off the show and hide animation. A click on the container that no child panel
     * consumes closes the popup.
     */
    private PopupWindow createPopup() {
        PopupWindow popup;
        popupContainer = new FrameLayout(activityContext);
        popup = new CustomPopupWindow(popupContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
        popup.setAnimationStyle(0);
        popupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets all four menus, whichever one opened the popup.
                categoryMenu.disSelected();
                orderMenu.disSelected();
                filterMenu.disSelected();
                subscribeMenu.disSelectedSubscribeMenu();
            }
        });
        return popup;
    }

    /*加载子菜单列表*/
    private void loadCategories() {
        // On success the categories are cached app-wide, an unset catId takes the first category's
        // id, and setCategory reloads the list.
        ProductApi.loadCategoryCount(activityContext, -1, new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                List<Category> cats = new Gson().fromJson(result, new TypeToken<List<Category>>() {
                }.getType());
                if (cats != null && !cats.isEmpty()) {
                    AppCache.setProductCategories(cats);
                    categories = cats;
                    if (catId == -1) {
                        catId = cats.get(0).catid;
                    }
                    AppCache.setSourceCatIds(catId);
                    setCategory(catId);
                } else {
                    // The cached source category is written even when the fetch returns nothing. A
                    // failed fetch shows the network error view when no categories are held.
                    AppCache.setSourceCatIds(catId);
                }
            }

            @Override
            public void onFail(String errMsg) {
                if (ListUtils.isEmpty(categories)) {
                    loadingView.netErr();
                }
            }
        });
    }

    private void loadSortOrders() {
        // Fetches the sort options under the "WGOODS" key. A non-empty result replaces the held
        // options, and its first entry is marked selected. A failure leaves the held list as it
        // was.
        ProductApi.loadBizInfo(activityContext, "WGOODS", new ApiClient.Callback() {
            @Override
            public void onSuccess(String result) throws JSONException {
                List<SortOrderInfo> orders = new Gson().fromJson(result, new TypeToken<List<SortOrderInfo>>() {
                }.getType());
                if (ListUtils.isNotEmpty(orders)) {
                    if (ListUtils.isNotEmpty(sortOrders)) {
                        sortOrders.clear();
                    }
                    sortOrders.addAll(orders);
                    sortOrders.get(0).isSelect = true;  //默认选中第一项
                }
            }

            @Override
            public void onFail(String errMsg) {

            }
        });
    }

    public static MarketSourceFragment newInstance(int catId) {
        Bundle args = new Bundle();
        args.putInt(CAT_ID_KEY, catId);
        MarketSourceFragment fragment = new MarketSourceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Marks only entries whose orderType is "DEFAULT" as selected. When no orders are held the
     * method does nothing, so selectedOrder and the title are kept.
     */
    private void resetOrderSelection() {
        if (ListUtils.isNotEmpty(sortOrders)) {
            for (int i = 0; i < sortOrders.size(); i++) {
                sortOrders.get(i).isSelect = sortOrders.get(i).orderType.equals("DEFAULT");
            }
            selectedOrder = null;
            setOrderTitle(null);
        }
    }

    /**
     * The list is emptied and the adapter notified before loading. The goods vanish at once, page
     * goes back to 1 and, with items empty, loadData can show the loading view.
     */
    private void refreshList() {
        items.clear();
        adapter.notifyDataSetChanged();
        loadData(true);
    }

    /**
     * 更新菜单的可用状态，子菜单列表不为空时菜单可用，并设置加载视图的重试操作
     */
    private boolean updateMenuState() {
        if (categories == null || categories.isEmpty()) {  //子类菜单为空则不能点击
            categoryMenu.setEnabled(false);
            orderMenu.setEnabled(false);
            filterMenu.setEnabled(false);
            subscribeMenu.setEnabled(false);
            loadingView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadCategories();
                }
            });
            return false;
        } else {        //否则可点击
            categoryMenu.setEnabled(true);
            orderMenu.setEnabled(true);
            filterMenu.setEnabled(true);
            subscribeMenu.setEnabled(true);
            loadingView.setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData(true);
                }
            });
            // The subscription panel opens automatically only once, the first time categories are
            // present; posting it to the menu view runs it on a later pass of the UI thread's
            // message queue.
            if (!AppCache.hasSubscribed()) {
                subscribeMenu.post(new Runnable() {
                    @Override
                    public void run() {
                        showSubscribe();
                        AppCache.setHasSubscribed(true);
                    }
                });
            }
            return true;
        }
    }

    /**
     * The four known category ids get fixed labels; any other id shows the name passed in.
     */
    private void setCategoryTitle(String catName,int cateId) {
        switch (cateId) {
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
                categoryMenu.setText(catName);
                break;
        }
    }

    private void selectCategory(Category category) {
        if(categoryListView != null) {
            categoryListView.setSelect(category);
        }
    }

    /**
     * Parses the goods page. On a refresh, items is cleared and clearItems puts the ad row at
     * index 0, and the onDataLoaded hook sees the new items before they are appended.
     */
    private void onListLoaded(String content, boolean isRefresh) {
        onLoadSuccess(content);
        refreshView.onRefreshComplete();
        refreshView.setLoadFinish(PullToRefreshListView.LoadStatus.SU);

        List<GoodsInfo> newItems = GsonProvider.getGson().fromJson(content, getItemType());
        if (isRefresh) {
            items.clear();
            clearItems();
        }
        // 对新的列表数据做进一步处理
        onDataLoaded(isRefresh, newItems);
        items.addAll(newItems);

        if (adapter != null)
            adapter.notifyDataSetChanged();
        //更新分页模式
        if (newItems.size() >= 12 && isLoadMoreEnabled()) {
            page++;
            refreshView.showFooter();
        } else {
            refreshView.hideFooter();
        }
        //针对显示Loading视图的列表，根据实际状态更新加载视图
        if (isShowLoading()) {
            // Size 1 after a refresh means only the ad row is present, so the empty state is
            // shown.
            if (items.size() <= 1) { // the ad entry of clearItems is no goods
                loadingView.noData(getEmptyState());
            } else {
                loadingView.hide();
            }
        }
    }

    private void setOrderTitle(SortOrderInfo orderInfo) {
        orderMenu.setText(orderInfo == null ? "默认排序" : orderInfo.orderTypeDisplay);
    }

    /**
     * The category list is built once from the categories held at first open.
     */
    private void showCategory() {
        if (categoryListView == null) {
            categoryListView = new ExpandListView<Category>(activityContext);
            categoryListView.hideTitle();
            categoryListView.setData(categories);
            categoryListView.setOnItemSelectListener(new ExpandListView.OnItemSelectListener<Category>() {
                @Override
                public void onItemSelect(Category item) {
                    dismissPopup();
                    // Picking the current category only re-caches it and skips the reload. A new
                    // pick clears filterParams but keeps the chosen sort order.
                    if (catId == item.catid) {
                        AppCache.setSourceCatIds(catId);
                        return;
                    }

                    catId = item.catid;
                    AppCache.setSourceCatIds(catId);
                    //更新子菜单内容
                    setCategoryTitle(item.catname,item.catid);
                    filterParams = null;
                    refreshList();
                }
            });
        }
        categoryMenu.onSelected();
        showPopup(categoryListView);
    }

    /**
     * Paging state lives in page: a refresh restarts at 1 and later pages come from the increment
     * in onListLoaded.
     */
    @Override
    protected void loadData(final boolean refresh) {
        onLoadStart(refresh);
        if (refresh) {
            page = 1;
        }
        if (items.size() == 0 && isShowLoading()) {
            loadingView.loading();
        }

        RequestParams params = createRequestParams();
        if (params == null) {
            params = new RequestParams();
        }

        params.putInt("page", page);
        params.putInt("pagesize", 12);

        ApiClient.getApi(activityContext, getUrl(), params, new ApiClient.Callback() {

            @Override
            public void onFail(String message) {
                onLoadFail(message);
                refreshView.onRefreshComplete();
                refreshView.setLoadFinish(PullToRefreshListView.LoadStatus.ERR);
                if (isShowError()) {
                    showToast(message);
                }

                if (items.size() == 0 && isShowLoading()) //发生错误，并且现有列表没数据，加载失败
                    loadingView.netErr();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                // The goods JSON is held while the header ad is fetched, so the list is drawn only
                // after the ad call ends, whether it succeeds or fails.
                fetchHeaderThenList(result, refresh);
            }
        });
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        categoryMenu = (TopMenuView) view.findViewById(R.id.category_menu);
        orderMenu = (TopMenuView) view.findViewById(R.id.order_menu);
        filterMenu = (TopMenuView) view.findViewById(R.id.filter_menu);
        subscribeMenu = (TopMenuView) view.findViewById(R.id.subscribe_menu);
        dividerView = view.findViewById(R.id.divider_view);
        selfSupportMenu = (TopMenuView) view.findViewById(R.id.self_support_cb);
    }

    /**
     * Cached categories are used first; a fetch starts only when none are cached.
     */
    @Override
    protected void initEvents() {
        setOrderTitle(selectedOrder); //加载默认排序
        loadSortOrders();  //加载排序列表
        categories = AppCache.getProductCategories();//加载子菜单列表
        if (updateMenuState()) {//更新菜单的可用状态，子菜单列表不为空时加载当前分类
            if (catId == -1) {
                catId = categories.get(0).catid;
            }
            setCategory(catId);
        } else {
            loadCategories();
        }
    }

    @Override
    public void initData() {
        super.initData();
        categoryMenu.setOnClickListener(this);
        orderMenu.setOnClickListener(this);
        filterMenu.setOnClickListener(this);
        subscribeMenu.setOnClickListener(this);
        selfSupportMenu.disSelectedSelf();
        selfSupportMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selfSupportOnly = !selfSupportOnly;
                if (selfSupportOnly) {
                    selfSupportMenu.onSelectedSelf();
                } else {
                    selfSupportMenu.disSelectedSelf();
                }
                setCategory(catId);
            }
        });
    }

    /**
     * Only the first ad entry is read. An empty array keeps the previous header values, and the
     * list is shown in both the success and failure paths.
     */
    public void fetchHeaderThenList(final String json, final boolean isRefresh) {
        GeneralApi.getAdsList(activityContext, "APPWGoodsList", new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                onListLoaded(json, isRefresh);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                JSONArray array = new JSONArray(result);
                if(array.length() != 0) {
                    JSONObject item = (JSONObject)array.get(0);
                    headerImageSrc = item.getString("image_src");
                    headerTypeId = item.getString("typeid");
                    headerValue = item.getString("value");
                    headerTitleBar = item.getInt("isTitleBar");
            }
                onListLoaded(json, isRefresh);
            }
        });
    }

    /**
     * Each top menu id opens its own panel; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_menu:
                showCategory();
                break;
            case R.id.order_menu:
                showOrder();
                break;
            case R.id.filter_menu:
                showFilter();
                break;
            case R.id.subscribe_menu:
                showSubscribe();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            catId = getArguments().getInt(CAT_ID_KEY, -1);
        }
    }

    @Override
    protected void onItemClick(View view, int position) {
        SourceDetailActivity.startByGoods(activityContext,items.get(position).catId,items.get(position).wgoodsId);
    }

    /**
     * Builds the header ad row with adType 1 and inserts it at index 0. onListLoaded calls it
     * right after clearing items, so it always heads a refreshed list. typeid and value are set
     * only when a type id is present.
     */
    @Override
    public void clearItems() {
        GoodsInfo item = new GoodsInfo();
        item.adType = 1;
        item.thumb = headerImageSrc;
        item.isTitleBar = headerTitleBar;
        if (!TextUtils.isEmpty(headerTypeId)) {
            item.typeid = Integer.parseInt(headerTypeId);
            item.value = headerValue;
        }
        items.add(0, item);
    }

    /**
     * An id missing from categories falls back to CAT_ID_CRUDE without changing the title or the
     * list selection. With no categories held, a fetch starts and it calls back here when it
     * finishes.
     */
    public void setCategory(int catId) {
        this.catId = catId;
        if (updateMenuState()) {//更新菜单的可用状态，子菜单列表不为空时刷新列表
            //更新子菜单内容
            Category category = Category.getCategory(catId, categories);
            if(category != null) {
                this.setCategoryTitle(category.catname,category.catid);
                selectCategory(category);
            }else {
                this.catId = StatusCodes.CAT_ID_CRUDE;
            }
            refreshList();
        } else {
            loadCategories();
        }
    }

    @Override
    protected EmptyState getEmptyState() {
        return EmptyState.SOURCE_LIST;
    }

    /**
     * Example: catId 5, sort "PRICE", filter {"area":"x"}, toggle off gives catId=5, order=PRICE,
     * area=x and isSelf=0. The "DEFAULT" order and a null order both send no order parameter.
     */
    @Override
    protected RequestParams createRequestParams() {
        RequestParams params = new RequestParams();
        params.putInt("catId", catId);
        if(selectedOrder!=null && !selectedOrder.orderType.equals("DEFAULT")) {
            params.putString("order", selectedOrder.orderType); //排序的参数
        }
        if (filterParams != null) {
            for (Map.Entry<String, String> item : filterParams.entrySet()) {
                params.putString(item.getKey(), item.getValue());
            }
        }
        params.putInt("isSelf",selfSupportOnly?1:0);
        return params;
    }

    @Override
    protected Type getItemType() {
        return new TypeToken<List<GoodsInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.lstWgoodsService;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new GoodsAdapter(activityContext, items);
    }

    @Override
    protected void initListView() {
        super.initListView();
        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.market_source_divider_height));
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_source;
    }
}
