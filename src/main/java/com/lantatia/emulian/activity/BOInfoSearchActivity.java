/*
 * Runs a search screen that switches between a suggestion panel (saved search history plus
 * server-supplied recommended keywords) and a paged list of search results. A search can start
 * from a history tap, a recommendation tap or the search button. Each one clears infoList, shows
 * the result list and calls loadSearchResult with a refresh. loadSearchResult stores the query in
 * searchInfo, so pull-to-refresh, scroll-to-end and retry all rerun it, while page, hasMore and
 * loading control paging. EventBus events then remove or replace matching result rows.
 */
package com.lantatia.emulian.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.BoInfoAdapter2;
import com.lantatia.emulian.adapter.RecommendSearchAdapter;
import com.lantatia.emulian.adapter.SearchHistoryAdapter;
import com.lantatia.emulian.api.InfoApi;
import com.lantatia.emulian.bean.BOInfo;
import com.lantatia.emulian.bean.BORecommendSearchInfo;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.BOActionEvent;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.utils.UiUtil;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.NoScrollGridView;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshBase;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshRecyclerNewView;
import com.lantatia.emulian.view.pulltorefresh.wrapper.HeaderAndFooterWrapper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Description: BO首页信息搜索页面
 */
public class BOInfoSearchActivity extends BaseActivity implements OnItemClickListener {
    private EditText searchEdit;
    private TextView searchButton;
    private View toolbarShadow;

    private ScrollView searchTabInfoLayout;

    private LinearLayout searchHistoryLayout;
    private TextView searchHistoryClearButton;
    private NoScrollGridView searchHistoryGrid;

    private LinearLayout recommendLayout;
    private NoScrollGridView recommendGrid;
    private PullToRefreshRecyclerNewView infoRefreshView;
    private RecyclerView recyclerView;

    private LoadingView loadingView;
    private HeaderAndFooterWrapper headerFooterWrapper;
    private AppBarLayout appBarLayout;

    /**
     * The same list instance is handed to the history adapter, so changing it and then calling
     * notifyDataSetChanged is what updates the grid.
     */
    private List<String> historyList;
    private SearchHistoryAdapter historyAdapter;
    //搜索内容
    private BORecommendSearchInfo searchInfo;
    //搜索来源
    private String searchSource;
    //信息列表
    private List<BOInfo> infoList;

    //页数
    private int page;
    //是否还有更多
    private boolean hasMore;
    //正在加载
    private boolean loading;

    /**
     * Starts the screen with no extras; it opens on the suggestion panel because initViews calls
     * showResult(false).
     */
    public static void start(Context context) {
        Intent i = new Intent(context, BOInfoSearchActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void findViews() {
        searchEdit = (EditText) findViewById(R.id.bo_toolbar_edt);
        searchButton = (TextView) findViewById(R.id.search_btn);
        toolbarShadow = findViewById(R.id.toolbar_shadow);

        searchTabInfoLayout = (ScrollView) findViewById(R.id.search_tab_info_layout);

        searchHistoryLayout = (LinearLayout) findViewById(R.id.bo_search_history_layout);
        searchHistoryClearButton = (TextView) findViewById(R.id.bo_search_history_clear_btn);
        searchHistoryGrid = (NoScrollGridView) findViewById(R.id.bo_search_history_gv);

        recommendLayout = (LinearLayout) findViewById(R.id.bo_search_recommend_layout);
        recommendGrid = (NoScrollGridView) findViewById(R.id.bo_search_recommend_gv);
        infoRefreshView = (PullToRefreshRecyclerNewView) findViewById(R.id.bo_search_info_refresh_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);

        // Both clicks are handled by this class's onClick, which branches on the view id.
        searchHistoryClearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // Emptying the field returns the screen to the suggestion panel. Typing text never starts
        // a search on its own; that needs the button or a grid tap.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isEmpty(searchEdit.getText().toString())) {
                    showResult(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(searchEdit.getText().toString())) {
                    showResult(false);
                }
            }
        });
        // The screen starts on the suggestion panel, with the result list and loading view hidden.
        showResult(false);
    }

    @Override
    protected void initData() {
        // infoList is only created in initInfoList, but the grid click handlers that clear it can
        // only run on a later user tap, after all three steps have finished.
        initHistoryView();
        loadRecommend();
        initInfoList();
    }

    private void initHistoryView() {
        historyList = new ArrayList<>();
        historyAdapter = new SearchHistoryAdapter(this, historyList);
        searchHistoryGrid.setAdapter(historyAdapter);
        // The stored history decides whether the history section is shown at all; when nothing is
        // stored, the section stays hidden until addHistory makes it visible.
        if (ListUtils.isNotEmpty(AppCache.getSearchBoHistory())) {
            historyList.addAll(AppCache.getSearchBoHistory());
            historyAdapter.notifyDataSetChanged();
        } else {
            searchHistoryLayout.setVisibility(View.GONE);
        }
        searchHistoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ListUtils.isNotEmpty(historyList)) {
                    // A history tap counts as a typed search and searches the "infoTitle" field.
                    // It does not call addHistory, because the entry is already in the list.
                    searchSource = "handwrite";
                    // Clearing the list first makes loadSearchResult find it empty, so it shows
                    // the full-screen loading view instead of leaving the previous query's rows
                    // visible.
                    infoList.clear();
                    String tempText = historyList.get(position);
                    searchEdit.setText(tempText);
                    searchEdit.setSelection(tempText.length());
                    showResult(true);
                    loadSearchResult(new BORecommendSearchInfo(tempText, "infoTitle"), true);
                }
            }
        });
    }

    private void initInfoList() {
        infoRefreshView.setKeepHeaderLayout(true);
        infoList = new ArrayList<>();
        BoInfoAdapter2 adapter = new BoInfoAdapter2(mContext, infoList);
        adapter.setOnItemClickListener(this);
        recyclerView = infoRefreshView.getRefreshableView();
        // The wrapper can add header rows, so wrapper positions are shifted by getHeadersCount
        // from infoList indexes; onEvent adds that offset when it notifies.
        headerFooterWrapper = new HeaderAndFooterWrapper(adapter);
        infoRefreshView.setAdapter(headerFooterWrapper);
        infoRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-to-refresh reruns the last stored query from page 1.
                loadSearchResult(searchInfo, true);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // onScrolled fires many times while scrolling; the loading flag stops a second
                // next-page request while one is still in flight, and hasMore stops requests once
                // a short page has arrived.
                if (hasMore && infoRefreshView.isReadyForPullEnd() && !loading) {
                    loadSearchResult(searchInfo, false);
                }
            }
        });

        // Both retry buttons restart the stored query from page 1.
        infoRefreshView.getLoadingView().setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSearchResult(searchInfo, true);
            }
        });

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSearchResult(searchInfo, true);
            }
        });
    }

    //获取搜索推荐
    private void loadRecommend() {
        // The full-screen loading view covers the screen until the recommendation request returns;
        // both callbacks hide it.
        loadingView.loading();
        InfoApi.getSearchBarConfig(this, new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                final List<BORecommendSearchInfo> recommendList = GsonProvider.getGson().fromJson(json, new TypeToken<List<BORecommendSearchInfo>>() {
                }.getType());
                // A null or empty recommendation list hides the whole recommendation section.
                if (ListUtils.isNotEmpty(recommendList)) {
                    RecommendSearchAdapter recommendAdapter = new RecommendSearchAdapter(mContext, recommendList);
                    recommendGrid.setAdapter(recommendAdapter);
                    recommendAdapter.notifyDataSetChanged();
                    recommendGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A recommendation tap is sent with source "click" and uses the
                            // recommendation object itself as the query, unlike typed searches,
                            // which build one on "infoTitle". Its keywords are also added to the
                            // history.
                            searchSource = "click";
                            BORecommendSearchInfo searchInfo = recommendList.get(position);
                            addHistory(searchInfo.keywords);
                            searchEdit.setText(searchInfo.keywords);
                            searchEdit.setSelection(searchInfo.keywords.length());
                            infoList.clear();
                            showResult(true);
                            loadSearchResult(searchInfo, true);
                        }
                    });
                } else {
                    recommendLayout.setVisibility(View.GONE);
                }
                loadingView.hide();
            }

            @Override
            public void onFail(String error) {
                loadingView.hide();
                recommendLayout.setVisibility(View.GONE);
            }
        });
    }

    //搜索
    private void loadSearchResult(BORecommendSearchInfo searchInfo, final boolean isRefresh) {
        UiUtil.hideKeyboard(this);
        // Storing the query here is what lets refresh, scroll and retry repeat it later.
        this.searchInfo = searchInfo;
        loading = true;
        // A refresh always asks for page 1. A next-page load uses page as it was left by the
        // previous success, which has already been advanced past the last page received.
        if (isRefresh) {
            page = 1;
        }
        // The full-screen loader is used only when nothing is listed; with rows present, the
        // list's own indicators show progress.
        if (ListUtils.isEmpty(infoList)) {
            loadingView.loading();
        }
        // 12 is the page size, and the same number is tested below to detect the last page.
        InfoApi.searchRecommend(this, page, 12, searchInfo, searchSource, new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                loading = false;
                infoRefreshView.onRefreshComplete();
                infoRefreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.HIDE);
                List<BOInfo> dataList = GsonProvider.getGson().fromJson(json, new TypeToken<List<BOInfo>>() {
                }.getType());
                // The old rows are cleared only after a refresh succeeds, so a failed refresh
                // leaves the previous results on screen.
                if (isRefresh) {
                    infoList.clear();
                }
                infoList.addAll(dataList);
                if (headerFooterWrapper != null) {
                    headerFooterWrapper.notifyDataSetChanged();
                }
                // A short page means the end of the results. For example, 12 items on page 1
                // advance page to 2 and keep hasMore true; 5 items on page 2 set NO_MORE and stop
                // further loads. If the last page holds exactly 12 items, one more request is
                // made, which returns fewer.
                if (dataList.size() < 12) {
                    infoRefreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.NO_MORE);
                    hasMore = false;
                } else {
                    page++;
                    infoRefreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.MORE);
                    hasMore = true;
                }
                // An empty total overrides the NO_MORE or MORE state set above with the EMPTY
                // state and the no-data view.
                if (infoList.size() == 0) {
                    infoRefreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.EMPTY);
                    loadingView.noData(EmptyState.BO_SEARCH_INFO);
                } else {
                    loadingView.hide();
                }
            }

            @Override
            public void onFail(String error) {
                loading = false;
                infoRefreshView.onRefreshComplete();
                // Error views appear only when nothing is listed; a failed next page keeps the
                // rows already shown.
                if (ListUtils.isEmpty(infoList)) {
                    infoRefreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.ERROR);
                    loadingView.netErr();
                } else {
                    loadingView.hide();
                }
            }
        });
    }

    //选择显示搜索推荐页面或搜索结果
    private void showResult(boolean showResult) {
        // Showing results leaves the loading view to loadSearchResult, which decides whether it is
        // needed.
        if (showResult) {
            searchTabInfoLayout.setVisibility(View.GONE);
            infoRefreshView.setVisibility(View.VISIBLE);
            return;
        }
        searchTabInfoLayout.setVisibility(View.VISIBLE);
        infoRefreshView.setVisibility(View.GONE);
        // Hiding the loading view stops a loader or error from an earlier search from covering the
        // suggestion panel.
        loadingView.setVisibility(View.GONE);
    }

    //添加搜索内容记录
    private void addHistory(String historyStr) {
        // Duplicates are matched by exact string and ignored, with no reordering. New entries go
        // at the end, and the whole list is saved to AppCache each time.
        if (!historyList.contains(historyStr)) {
            historyList.add(historyStr);
            AppCache.setSearchBoHistory(historyList);
            historyAdapter.notifyDataSetChanged();
            searchHistoryLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                String keywords = searchEdit.getText().toString();
                // Empty input only shows a hint toast; the search starts before the keywords are
                // added to history.
                if (!StringUtils.isEmpty(keywords)) {
                    searchSource = "handwrite";
                    infoList.clear();
                    showResult(true);
                    loadSearchResult(new BORecommendSearchInfo(keywords, "infoTitle"), true);
                    addHistory(keywords);
                } else {
                    toast(getString(R.string.bo_search_no_input_hint));
                }
                break;
            case R.id.bo_search_history_clear_btn:
                DialogUtils.showTipDialog(this, "", getString(R.string.bo_search_history_clear_tip),
                        getString(R.string.confirm), getString(R.string.cancel),
                        new DialogUtils.DialogActionListener() {
                            @Override
                            public void onSure(Dialog dlg) {
                                // Confirming clears the shared list, hides the section and saves
                                // the now-empty list, so the history stays empty after a restart.
                                historyList.clear();
                                historyAdapter.notifyDataSetChanged();
                                searchHistoryLayout.setVisibility(View.GONE);
                                AppCache.setSearchBoHistory(historyList);
                                dlg.dismiss();
                            }

                            @Override
                            public void onCancel(Dialog dlg) {
                                dlg.dismiss();
                            }
                        });
                break;
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bo_info_search);
        // Registration happens once the layout is set, so onEvent can receive BOActionEvent while
        // the screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position is used directly as an infoList index, and the item's form_id and
        // form_collection are passed to the detail screen.
        BOSourceDetailActivity.start(this, infoList.get(position).form_id, infoList.get(position).form_collection, 1004);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BOActionEvent event) {
        // Rows are matched by form_id concatenated with form_collection. The loop returns right
        // after removing the first match, which also avoids modifying the list while the for-each
        // iteration continues.
        if (event.getMsg().equals("delete")) {
            for (BOInfo info : infoList) {
                if ((info.form_id + info.form_collection).equals(event.getChangeId())) {
                    int position = infoList.indexOf(info);
                    infoList.remove(info);
                    headerFooterWrapper.notifyItemRemoved(position + headerFooterWrapper.getHeadersCount());
                    return;
                }
            }
        } else if (event.getMsg().equals("edit")) {
            // An edit refetches the form for the current user, then replaces the matching row in
            // the same slot. The slot is found when the response arrives, not when the event is
            // received. A failed request leaves the row unchanged.
            InfoApi.checkFormStatus(mContext, event.getChangeFormId(), event.getChangeCollectionId(), MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
                @Override
                public void onSuccess(String json) throws JSONException {
                    BOInfo info1 = GsonProvider.getGson().fromJson(json, new TypeToken<BOInfo>() {
                    }.getType());
                    for (BOInfo info2 : infoList) {
                        if ((info2.form_id + info2.form_collection).equals(event.getChangeId())) {
                            int position = infoList.indexOf(info2);
                            infoList.remove(position);
                            infoList.add(position, info1);
                            headerFooterWrapper.notifyItemChanged(position + headerFooterWrapper.getHeadersCount());
                            return;
                        }
                    }
                }

                @Override
                public void onFail(String error) {
                }
            });
        }
    }
}
