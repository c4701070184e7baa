/*
 * Shows a paged list of merchants that can be filtered by a keyword typed into a search box, by an
 * area menu and by a merchant-type menu. Every search or filter change goes through loadMerchants,
 * which restarts from page 1 and tags each request with an increasing id so that only the newest
 * response updates the list. Scrolling to the end of the list requests the next page of 12.
 * initData loads the area and type menu data (from AppCache or the API), the first page and the
 * add-button state, and all of these share one loadingView. Both menus appear in a single popup
 * that is created on first use and anchored under the top menu bar; the activity closes itself
 * when a claim-back-home event is posted on the EventBus.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.MerchantAdapter;
import com.lantatia.emulian.adapter.SelectableListAdapter;
import com.lantatia.emulian.api.InfoApi;
import com.lantatia.emulian.bean.BOMerchantInfo;
import com.lantatia.emulian.bean.BOMerchantLocationInfo;
import com.lantatia.emulian.bean.BOMerchantTypeInfo;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.event.BOMerchantClaimBackHomeEvent;
import com.lantatia.emulian.utils.AnimationUtils2;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.SoftInputUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.utils.UiUtil;
import com.lantatia.emulian.view.CustomPopupWindow;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.TopMenuView;
import com.lantatia.emulian.view.bo.BOLocationExpandThreeListView;
import com.lantatia.emulian.view.bo.BOSingleListView;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshBase;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshRecyclerNewView;
import com.lantatia.emulian.view.pulltorefresh.wrapper.HeaderAndFooterWrapper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 商家列表
 */
public class BOMerchantListActivity extends BaseActivity {
    /**
     * These two colours are the end points of the fade on popupwindowShadow: fully transparent,
     * and black with alpha 0x55. The fade runs transparent-to-shadow when a menu opens and back
     * when it is dismissed.
     */
    private static final int TRANSPARENT_COLOR = 0x00000000;
    private static final int SHADOW_COLOR = 0x55000000;

    private EditText searchEdit;
    private ImageView clearButton;
    private TextView searchButton;
    private LinearLayout topMenuLayout;
    private TopMenuView locationMenu, merchantTypeMenu;
    private View topMenuShadow;
    private PullToRefreshRecyclerNewView refreshView;
    private RecyclerView recyclerView;
    private HeaderAndFooterWrapper wrapper;
    private LoadingView loadingView;
    private ImageView addMerchantButton;

    private FrameLayout popupShadowLayout;
    private LinearLayout hotWordLayout;
    private ListView hotWordListView;
    private View hotWordShadow;

    private SelectableListAdapter<String> hotWordAdapter;

    /**
     * areaCode and merchantTypeValue are sent with every searchMerchants request. They stay null
     * until the user picks an entry from the matching menu.
     */
    private String areaCode, merchantTypeValue, searchKeyword;
    private PopupWindow popupWindow;
    private FrameLayout popupContainer;
    private BOLocationExpandThreeListView locationView;
    private View popupwindowShadow, belowShadow;
    private BOSingleListView merchantTypeView;

    private List<BOMerchantTypeInfo> merchantTypes;
    /**
     * This is the page number the next request will ask for. A refresh resets it to 1, and it only
     * moves forward after a full page of 12 arrives.
     */
    private int pageIndex;
    private List<BOMerchantInfo> merchants;
    /**
     * hasMore records whether the last page was full. loadingMore is true while a list request is
     * in flight, which stops the scroll listener from starting a second request.
     */
    private boolean hasMore, loadingMore;
    /**
     * Each loadMerchants call increments this and captures the new value. Callbacks whose captured
     * id no longer matches return early. For example, if request 3 is still pending when request 4
     * starts, request 3's response is dropped.
     */
    private int merchantRequestId;

    /**
     * This stays null until getUserFavorites succeeds, and clicks on the add button are ignored
     * until then. A value of 1 opens the merchant detail screen; any other value opens the
     * add/edit screen.
     */
    private Integer addButtonState;
    /**
     * This flag is set just before a chosen hot word is written into the search box. The
     * onTextChanged call that follows skips the hot-word request and clears the flag, so it
     * suppresses exactly one change.
     */
    private boolean ignoreTextChange;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BOMerchantListActivity.class));
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.activity_bo_merchant_list);
        // Registering here, as the layout is set, lets onEvent finish this screen when a
        // claim-back-home event is posted.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findViews() {
        searchEdit = findViewById(R.id.bo_toolbar_edt);
        clearButton = findViewById(R.id.bo_toolbar_edit_clear_btn);
        searchButton = findViewById(R.id.search_btn);
        topMenuLayout = findViewById(R.id.topmenu_bo_layout);
        locationMenu = findViewById(R.id.topmenu_bo_location);
        merchantTypeMenu = findViewById(R.id.topmenu_bo_merchant_type);
        topMenuShadow = findViewById(R.id.topmenu_shadow);
        refreshView = findViewById(R.id.bo_search_info_refresh_view);
        loadingView = findViewById(R.id.loading_view);
        addMerchantButton = findViewById(R.id.bo_add_merchant_btn);
        popupShadowLayout = findViewById(R.id.popup_shadow_layout);
        hotWordLayout = findViewById(R.id.hot_word_layout);
        hotWordListView = findViewById(R.id.hot_word_lv);
        hotWordShadow = findViewById(R.id.hot_word_shadow);
        popupwindowShadow = findViewById(R.id.topmenu_popupwindow_shadow);
        belowShadow = findViewById(R.id.topmenu_below_shadow);

        // All five clickable views share this activity's onClick, which tells them apart by view
        // id.
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        locationMenu.setOnClickListener(this);
        merchantTypeMenu.setOnClickListener(this);
        addMerchantButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is read rather than just the changed range, so
                // suggestions are always requested for the full keyword.
                String content = searchEdit.getText().toString();
                // Empty text hides both the clear button and the suggestion list. Non-empty text
                // shows the clear button and asks for suggestions, unless the change came from
                // selecting a suggestion.
                if (StringUtils.isEmpty(content) || content.length() <= 0) {
                    // 关键字为空时隐藏清除按钮和热搜词
                    hotWordLayout.setVisibility(View.GONE);

                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);

                    // 选中热搜词时设置的文本不再请求热搜词
                    if (!ignoreTextChange) {
                        requestHotWords(content);
                    } else {
                        ignoreTextChange = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Retrying from the full-screen error view reruns initData. That reloads the menu data,
        // the first page of merchants and the add-button state.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        // loadMerchants uses merchants and wrapper, both of which are created here. This setup
        // therefore has to happen before any list load.
        initRecyclerView();
    }

    @Override
    protected void initData() {
        // The menu fetches, the list load and the button-state load run at the same time. Each of
        // them may call loading, hide or netErr on the shared loadingView, so whichever callback
        // finishes last decides what that view shows.
        initLocationMenu();
        initMerchantTypeMenu();

        // 加载列表
        loadMerchants(true, true);

        loadAddButtonStatus();
    }

    @Override
    public void onClick(View v) {
        final int i = v.getId();
        if (i == R.id.bo_toolbar_edit_clear_btn) {
            // Clearing the text fires onTextChanged, which hides the clear button and the
            // suggestions. The merchant list is not reloaded.
            searchEdit.setText(null);
            SoftInputUtils.hideSoftInput(searchEdit);
        } else if (i == R.id.search_btn) {
            // isFastClick drops a second tap that comes too soon after the first, so one search is
            // not sent twice.
            if (UiUtil.isFastClick()) {
                return;
            }
            if (StringUtils.isEmpty(searchEdit.getText().toString())) {
                toast(R.string.bo_merchant_search_no_input_hint);
            } else {
                // A non-empty keyword reloads the list from page 1 with the full-screen loading
                // view.
                this.searchKeyword = searchEdit.getText().toString();
                loadMerchants(true, true);
            }
        } else if (i == R.id.topmenu_bo_location) {
            showLocationMenu();

        } else if (i == R.id.topmenu_bo_merchant_type) {
            showMerchantTypeMenu();

        } else if (i == R.id.bo_add_merchant_btn) {
            if (addButtonState == null) {
                return;
            }
            // Any state other than 1, including 0, goes to the add screen with the add title.
            if (addButtonState == 1) {
                BOMerchantDetailInfoActivity.start(this);
            } else {
                BOMerchantInfoEditActivity.start(this, getString(R.string.bo_merchant_info_edit_add_title));
            }
        }
    }

    /**
     * 请求热搜词
     *
     * @param content 搜索内容
     */
    private void requestHotWords(String content) {
        // The results arrive through onResult with a tag. Only a response whose tag equals the
        // content captured for this request is parsed, as a JSON array of strings, and shown.
        // onSuccess and onFail do nothing.
        InfoApi.checkMerchantTitle(this, content, new ApiClient.TaggedCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {

            }

            @Override
            public void onResult(String response, String tag) throws JSONException {
                // 返回顺序无法确保，需要判断tag是否匹配
                if (tag.equals(content)) {
                    List<String> list = GsonProvider.getGson().fromJson(response, new TypeToken<List<String>>() {
                    }.getType());
                    showHotWords(list);
                }
            }

            @Override
            public void onFail(String tag) {

            }
        });
    }

    /**
     * 显示热搜词
     *
     * @param list 热搜词
     */
    private void showHotWords(List<String> list) {
        // A null or empty result returns without hiding anything, so a suggestion list that is
        // already on screen stays visible.
        if (ListUtils.isEmpty(list)) {
            return;
        }

        hotWordLayout.setVisibility(View.VISIBLE);
        // The adapter and its selection listener are created on the first non-empty result only.
        // Later results just replace the adapter's items.
        if (hotWordAdapter == null) {
            hotWordAdapter = new SelectableListAdapter<>(this, list, false);
            hotWordListView.setDividerHeight(0);
            hotWordListView.setAdapter(hotWordAdapter);
            hotWordAdapter.setOnItemSelectedListener(new SelectableListAdapter.OnItemSelectedListener<String>() {
                @Override
                public void onSelected(String data) {
                    // Set before setText, because setText fires onTextChanged at once and that
                    // call must not request suggestions for the chosen word.
                    ignoreTextChange = true;    // 不触发该条热搜词的搜索
                    searchEdit.setText(data);
                    searchEdit.setSelection(data.length());
                    BOMerchantListActivity.this.searchKeyword = data;

                    // 加载商家列表
                    loadMerchants(true, true);
                }
            });
        } else {
            hotWordAdapter.replaceItems(list);
        }
    }

    /**
     * 加载添加商家按钮状态
     */
    private void loadAddButtonStatus() {
        // This uses the same loadingView as the list and menu loads. A failure here shows the
        // network error view, whose retry runs initData.
        loadingView.loading();
        InfoApi.getUserFavorites(this, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                loadingView.hide();
                // 返回0显示添加商家图标，否则显示商家详情图标
                addMerchantButton.setBackgroundResource(Integer.valueOf(response) == 0 ? R.drawable.icon_bo_to_add_merchant : R.drawable.icon_bo_to_merchant_detail);
                addButtonState = Integer.valueOf(response);
            }
        });
    }

    private void initRecyclerView() {
        refreshView.setKeepHeaderLayout(true);

        // This one list object is shared with MerchantAdapter. loadMerchants clears it and appends
        // to it in place, then notifies through wrapper, so the list must never be reassigned.
        merchants = new ArrayList<>();
        MerchantAdapter adapter = new MerchantAdapter(this, merchants);
        adapter.setListener(new MerchantAdapter.OnMerchantActionListener() {
            @Override
            public void onItemClick(BOMerchantInfo info) {
                BOMerchantInfoActivity.launch(mContext, info.form_id, info.form_collection);
            }

            @Override
            public void onFoldChanged(boolean fold, final View foldedView, final View parent) {
                // The 100 ms delay lets the folded or unfolded item lay out before it is measured;
                // the scroll then brings the item fully into view. For example, with a
                // RecyclerView 800 px tall, an item bottom of 950 scrolls down by 150 px, and an
                // item top of -40 scrolls up by 40 px. The top is checked first.
                parent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int recyclerHeight = recyclerView.getHeight();
                        int bottom = foldedView.getBottom();
                        int top = foldedView.getTop();
                        if (top < 0) {
                            recyclerView.smoothScrollBy(0, top);
                        } else if (bottom > recyclerHeight) {
                            recyclerView.smoothScrollBy(0, bottom - recyclerHeight);
                        }
                    }
                }, 100);

                // The inner adapter is refreshed straight away, before the delayed scroll runs.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLocationClick(BOMerchantInfo info) {

            }
        });
        recyclerView = refreshView.getRefreshableView();
        // The wrapper adds header and footer views around MerchantAdapter. The no-more footer is
        // added and removed through it, and list updates are notified on it.
        wrapper = new HeaderAndFooterWrapper(adapter);
        refreshView.setAdapter(wrapper);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-to-refresh reloads page 1 but keeps the full-screen loading view hidden,
                // because the pull header already shows progress.
                loadMerchants(true, false);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The next page is loaded only when the last page was full, the list is scrolled
                // to its end, and no list request is in flight.
                if (hasMore) {
                    if (refreshView.isReadyForPullEnd()) {
                        if (!loadingMore) {
                            loadMerchants(false, false);
                        }
                    }
                }
            }
        });
        // Retrying from the list's own error state reloads from page 1 with the full-screen
        // loading view.
        refreshView.getLoadingView().setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMerchants(true, true);
            }
        });
    }

    /**
     * With refresh true, the list is cleared and page 1 is requested; with refresh false,
     * pageIndex is requested and the results are appended. showLoading decides whether the
     * full-screen loading view is shown during the request.
     */
    private void loadMerchants(boolean refresh, boolean showLoading) {
        SoftInputUtils.hideSoftInput(searchEdit);
        hotWordLayout.setVisibility(View.GONE);
        // This is set before the request is sent, so scroll events that arrive while waiting
        // cannot start a duplicate page load.
        loadingMore = true;
        final int requestId = ++merchantRequestId;

        if (refresh) {
            pageIndex = 1;
            merchants.clear();
            wrapper.notifyDataSetChanged();
        }
        if (showLoading) {
            loadingView.loading();
        }

        // The page size is 12. The keyword is the search box's current text at the moment the
        // request is made.
        InfoApi.searchMerchants(this, pageIndex, 12, merchantTypeValue, areaCode,
                searchEdit.getText().toString(), new ApiClient.Callback() {
                    @Override
                    public void onFail(String msg) {
                        // A response to an outdated request changes nothing, including
                        // loadingMore, which belongs to the newer request.
                        if (requestId != merchantRequestId) {
                            return;
                        }
                        loadingMore = false;
                        refreshView.onRefreshComplete();
                        // The error view is shown only if no merchants are displayed. If earlier
                        // pages are still on screen, it just hides the loading view.
                        if (ListUtils.isEmpty(merchants)) {
                            refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.ERROR);
                            loadingView.netErr();
                        } else {
                            loadingView.hide();
                        }
                    }

                    @Override
                    public void onSuccess(String response) throws JSONException {
                        if (requestId != merchantRequestId) {
                            return;
                        }
                        loadingMore = false;
                        refreshView.onRefreshComplete();
                        refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.HIDE);
                        List<BOMerchantInfo> list = GsonProvider.getGson().fromJson(response, new TypeToken<List<BOMerchantInfo>>() {
                        }.getType());
                        merchants.addAll(list);
                        // A short page means the end of the list has been reached. For example, 7
                        // items set NO_MORE, add the no-more footer and make hasMore false.
                        // Exactly 12 items increment pageIndex and keep hasMore true, so the next
                        // load may return 0 items and then take this branch.
                        if (list.size() < 12) {
                            refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.NO_MORE);
                            wrapper.removeFootView();
                            wrapper.setmNoMoreFootView(mContext);
                            hasMore = false;
                        } else {
                            wrapper.removeFootView();
                            ++pageIndex;
                            refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.MORE);
                            hasMore = true;
                        }
                        if (wrapper != null) {
                            wrapper.notifyDataSetChanged();
                        }

                        // 检查结果
                        if (ListUtils.isEmpty(merchants)) {
                            refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.EMPTY);
                            loadingView.noData(StringUtils.isEmpty(searchEdit.getText().toString()) ? EmptyState.BO_MERCHANT_LIST : EmptyState.BO_SEARCH_MERCHANT_LIST);
                        } else {
                            refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.HIDE);
                            loadingView.hide();
                        }
                    }
                });

    }

    private void initMerchantTypeMenu() {
        // The type menu view is created once and reused when initData runs again.
        if (merchantTypeView == null) {
            merchantTypeView = new BOSingleListView(this);
        }

        merchantTypes = AppCache.getBoMerchantTypes();
        if (ListUtils.isEmpty(merchantTypes)) {
            loadingView.loading();
            InfoApi.getCompanyCategories(this, new ApiClient.Callback() {
                @Override
                public void onFail(String msg) {
                    toast(msg);
                    loadingView.netErr();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    merchantTypes = GsonProvider.getGson().fromJson(response, new TypeToken<List<BOMerchantTypeInfo>>() {
                    }.getType());
                    // An extra entry is inserted at index 0 before caching. Because the cached
                    // list already contains it, the entry is not added again when the cache is
                    // used later.
                    merchantTypes.add(0, new BOMerchantTypeInfo("\u5168\u90e8\u5546\u5bb6\u7c7b\u578b", "", true));
                    AppCache.setBoMerchantTypes(merchantTypes);
                    merchantTypeView.setData(merchantTypes, true);
                    loadingView.hide();
                }
            });
        } else {
            merchantTypeView.setData(merchantTypes, true);
        }

        // The listener is set on every call. A selection stores the type value, updates the menu
        // label, closes the popup and reloads the list from page 1.
        merchantTypeView.setOnSelectListener(new BOSingleListView.OnSelectListener() {
            @Override
            public void onSelected(BOMerchantTypeInfo data) {
                merchantTypeValue = data.value;
                merchantTypeMenu.setText(data.name);
                dismissPopup();
                loadMerchants(true, true);
            }
        });
    }

    /**
     * 初始化地区菜单
     */
    private void initLocationMenu() {
        // The area menu view is created once. Its data comes from AppCache, or is fetched with the
        // AREA key and then cached.
        if (locationView == null) {
            locationView = new BOLocationExpandThreeListView(this);
        }

        List<BOMerchantLocationInfo> locations = AppCache.getMapAreaLocations();
        if (ListUtils.isEmpty(locations)) {
            loadingView.loading();
            InfoApi.getMarkInfo(this, "AREA", new ApiClient.Callback() {
                @Override
                public void onFail(String msg) {
                    toast(msg);
                    loadingView.netErr();
                }

                @Override
                public void onSuccess(String response) throws JSONException {
                    List<BOMerchantLocationInfo> amapLocations = GsonProvider.getGson().fromJson(response, new TypeToken< List<BOMerchantLocationInfo>>() {
                    }.getType());
                    AppCache.setMapAreaLocations(amapLocations);
                    locationView.setData(amapLocations);
                    loadingView.hide();

                }
            });
        } else {
            locationView.setData(AppCache.getMapAreaLocations());
        }

        // A selection updates the menu label, closes the popup, stores the value as areaCode and
        // reloads the list from page 1.
        locationView.setOnItemSelectListener(new BOLocationExpandThreeListView.OnItemSelectListener() {
            @Override
            public void onItemSelected(String areaType, String value, String areaName) {
                locationMenu.setText(areaName);
                dismissPopup();
                areaCode = value;
                loadMerchants(true, true);
            }
        });
    }

    private PopupWindow createPopupWindow() {
        popupContainer = new FrameLayout(mContext);
        // The popup fills the screen and is focusable. Tapping its container outside the menu view
        // dismisses it.
        PopupWindow window = new CustomPopupWindow(popupContainer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        window.setAnimationStyle(R.style.popupwindow_animation);
        popupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });

        // Every way of dismissing the popup goes through this listener. It hides the top shadow,
        // deselects both menu tabs and fades the shadow back to transparent.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                topMenuShadow.setVisibility(View.INVISIBLE);
                locationMenu.disSelectedBO();
                merchantTypeMenu.disSelectedBO();
                AnimationUtils2.animateShadowOut(popupwindowShadow, SHADOW_COLOR, TRANSPARENT_COLOR, 200);
            }
        });
        return window;
    }

    /**
     * 展示商家地区菜单
     */
    private void showLocationMenu() {
        locationMenu.onSelectedBO();
        showPopup(locationView);
    }

    /**
     * 显示商家类型菜单
     */
    private void showMerchantTypeMenu() {
        merchantTypeMenu.onSelectedBO();
        showPopup(merchantTypeView);
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 显示popup
     *
     * @param view 要显示的视图
     */
    private void showPopup(View view) {
        topMenuShadow.setVisibility(View.VISIBLE);
        SoftInputUtils.hideSoftInput(searchEdit);

        // The popup is built once and reused. Its container is emptied before the requested menu
        // view is added, so only one menu is ever inside it.
        if (popupWindow == null) {
            popupWindow = createPopupWindow();
        }
        popupContainer.removeAllViews();
        popupContainer.addView(view);

        // The popup is anchored under the top menu bar so the menu drops down from the tabs.
        popupWindow.showAsDropDown(topMenuLayout);
        AnimationUtils2.animateShadowIn(popupwindowShadow, TRANSPARENT_COLOR, SHADOW_COLOR, 200);
    }

    /**
     * POSTING delivers the event on the thread that posts it.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(BOMerchantClaimBackHomeEvent event){
        finish();
    }
}
