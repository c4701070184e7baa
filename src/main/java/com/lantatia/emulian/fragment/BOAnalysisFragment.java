/*
 * Shows the signed-in user's own analysis screen: a header with today's counters and a two-line
 * chart of read and intention figures, followed by a paged list of entries below it. refreshAll
 * fetches the analysis, then chains the first list page, and fetches the publish count separately.
 * Each response updates the shared loadingView. The analysis object is cached in myAnalysisInfo so
 * that picking another time range in the popup only redraws the chart from that copy, with no new
 * request. Scrolling the list pins or unpins the header, which restyles the fake toolbar; EventBus
 * messages trigger partial or full reloads.
 */
package com.lantatia.emulian.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BOInfoPublishAndEditActivity;
import com.lantatia.emulian.activity.BOMerchantListActivity;
import com.lantatia.emulian.activity.BOMyPublishListActivity;
import com.lantatia.emulian.activity.BOSourceDetailActivity;
import com.lantatia.emulian.adapter.BoInfoListAdapter;
import com.lantatia.emulian.api.InfoApi;
import com.lantatia.emulian.bean.BOAnalysisTimeInfo;
import com.lantatia.emulian.bean.BOCategoryInfo;
import com.lantatia.emulian.bean.BOInfo;
import com.lantatia.emulian.bean.BOMyAnalysisInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.BOActionEvent;
import com.lantatia.emulian.utils.AnimationUtils2;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.StatusBarUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.utils.UiUtil;
import com.lantatia.emulian.view.CustomPopupWindow;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.TopMenuView;
import com.lantatia.emulian.view.bo.BOAnalysisTimeListView;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshBase;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshRecyclerNewView;
import com.lantatia.emulian.view.pulltorefresh.wrapper.HeaderAndFooterWrapper;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 *  BO - 我的分析
 */
public class BOAnalysisFragment extends BaseFragment implements OnItemClickListener {

    // HeaderView
    private View headerView;

    // 图表
    private LineChart lineChart;

    // 阅读、收藏、关注、留言、电话各项数值
    private TextView readTv, collectTv, focusTv, messageTv, phoneTv;

    // 未发布、无数据时显示
    private ImageView noDataIv;
    // 我的分析 - 无其他推荐
    private TextView noRecommendTv;

    // 跳入电商列表
    private TextView toMerchantListBtn;

    // 顶部折叠部分
    private LinearLayout topExpandLayout;
    // 近7日，近14日等
    private TopMenuView timeMenu;
    // 展开/收起按钮
    private ImageView topToggleBtn;
    // 顶部标题部分
    private LinearLayout topTitleLayout;

    // popup窗口，点击时间
    private PopupWindow timePopup;

    // popup内容
    private FrameLayout popupContainer;

    // popup时间选项view
    private BOAnalysisTimeListView timeListView;

    // 当前选择的时间类型
    private BOAnalysisTimeInfo analysisTimeInfo = new BOAnalysisTimeInfo("近7日", 7);

    // BO 列表
    private ArrayList<BOInfo> boList;

    // 是否第一次显示
    private boolean firstShow = true;
    // 顶部信息是否展开
    private boolean topExpanded = true;

    // header 是否吸顶
    private boolean headerPinned;

    // 适配器等
    private HeaderAndFooterWrapper headerFooterWrapper;

    // BO 分页
    private int pageIndex;
    /**
     * True only after a page came back full (12 items); the scroll listener fetches the next page
     * only while this is set.
     */
    private boolean hasMore;
    /**
     * Set before each list request and cleared in both callbacks, so repeated scroll events cannot
     * start a second request for the same page.
     */
    private boolean loadingMore;

    // 我的BO分析数据
    private BOMyAnalysisInfo myAnalysisInfo;

    /**
     * Kept across onCreateView calls so that recreating the fragment's view reuses the already
     * inflated layout instead of inflating a new one.
     */
    private View rootView;

    private LoadingView loadingView;
    private PullToRefreshRecyclerNewView refreshView;
    private RecyclerView recyclerView;
    private RelativeLayout fakeToolbarLayout;
    private TextView toolbarTitleTv;
    private TextView toMyPublishBtn;
    private View toolbarShadow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard avoids registering twice when the view is recreated; the matching unregister
        // happens only in onDestroy, not when the view is destroyed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (rootView == null) {
            // autoInitViews is true only when the layout is freshly inflated and false when the
            // cached view is handed back.
            autoInitViews = true;
            rootView = inflater.inflate(R.layout.fragment_bo_analysis, container, false);
        } else {
            autoInitViews = false;
        }

        // A reused rootView may still be attached to the container it had last time, and Android
        // rejects adding a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup)rootView.getParent();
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
     * POSTING runs the handler on whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(BOActionEvent event) {
        String msg = event.getMsg();
        // Adding or deleting an entry only changes the publish count, so only that is reloaded; a
        // login event reloads everything as a fresh refresh.
        if (msg.equals("add") || msg.equals("delete")) {
            loadPublishCount();
        } else if (msg.equals("login")) {
            refreshAll(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On each reveal the status bar is re-styled from the last pinned state. The very first
        // reveal skips the reload because refreshAll has just loaded the data. Later reveals do a
        // silent reload, which updates only today's counters and leaves the chart and list as they
        // are.
        if (!hidden) {
            StatusBarUtils.setStatusBarLightModeAuto(headerPinned, getActivity());
            if (!firstShow) {
                loadAnalysis(false, true);
            }
            firstShow = false;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Subtracts one from the position, matching the one header view that initRefresh places
        // ahead of the list rows in the wrapper.
        BOInfo boInfo = boList.get(position - 1);
        BOSourceDetailActivity.start(activityContext, boInfo.form_id, boInfo.form_collection, 1001);
    }

    @Override
    protected void initView(View rootView) {
        loadingView = rootView.findViewById(R.id.loading_view);
        refreshView = rootView.findViewById(R.id.bo_analysis_refresh_view);
        fakeToolbarLayout = rootView.findViewById(R.id.fake_toolbar_layout);
        toolbarTitleTv = rootView.findViewById(R.id.toolbar_bo_analysis_title_tv);
        toMyPublishBtn = rootView.findViewById(R.id.toolbar_bo_to_my_pubish_btn);
        toolbarShadow = rootView.findViewById(R.id.toolbar_shadow);
        // The fragment itself is the click listener; every clickable view is dispatched by id in
        // onClick.
        toMyPublishBtn.setOnClickListener(this);
        initHeaderView();
    }

    @Override
    protected void initEvents() {
        // Always runs a full refresh that resets the list to page 1; the retry and pull-to-refresh
        // handlers reuse this same entry point.
        refreshAll(true);
    }

    @Override
    protected void loadData() {
        // initRefresh installs headerView into the list wrapper and setupChart styles lineChart,
        // so both need initHeaderView to have run first.
        initRefresh();
        setupChart();

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initEvents();
            }
        });
    }

    private void initHeaderView() {
        // Inflated without a parent because it becomes the header row of the list wrapper rather
        // than part of the fragment layout.
        headerView = LayoutInflater.from(activityContext).inflate(R.layout.layout_bo_analysis_top_chart, null);

        lineChart = headerView.findViewById(R.id.bo_analysis_line_chart);
        readTv = headerView.findViewById(R.id.analysis_detail_read_tv);
        collectTv = headerView.findViewById(R.id.analysis_detail_collect_tv);
        focusTv = headerView.findViewById(R.id.analysis_detail_focus_tv);
        messageTv = headerView.findViewById(R.id.analysis_detail_message_tv);
        phoneTv = headerView.findViewById(R.id.analysis_detail_phone_tv);
        noDataIv = headerView.findViewById(R.id.bo_analysis_no_data_iv);
        noRecommendTv = headerView.findViewById(R.id.no_analysis_recommend_tv);
        toMerchantListBtn = headerView.findViewById(R.id.to_merchant_list_btn);
        topExpandLayout = headerView.findViewById(R.id.bo_analysis_top_expand_layout);
        topTitleLayout = headerView.findViewById(R.id.bo_analysis_top_title_layout);
        timeMenu = headerView.findViewById(R.id.topmenu_bo_analysis_time);
        topToggleBtn = headerView.findViewById(R.id.bo_analysis_top_layout_toggle_btn);

        toMerchantListBtn.setOnClickListener(this);
        timeMenu.setOnClickListener(this);
        topToggleBtn.setOnClickListener(this);
        noDataIv.setOnClickListener(this);
    }

    private void dismissTimePopup() {
        if (timePopup != null)
            timePopup.dismiss();
    }

    /**
     *  初始化时间列表
     */
    private void initTimeList() {
        // The list view is created once and reused, but its three options and listener are reset
        // on every refreshAll.
        if (timeListView == null)
            timeListView = new BOAnalysisTimeListView(activityContext);

        List<BOAnalysisTimeInfo> list = new ArrayList<>();
        list.add(new BOAnalysisTimeInfo("近7日", 7));
        list.add(new BOAnalysisTimeInfo("近14日", 14));
        list.add(new BOAnalysisTimeInfo("近30日", 30));
        timeListView.setData(list);

        timeListView.setOnSelectListener(new BOAnalysisTimeListView.OnSelectListener() {
            @Override
            public void onSelected(BOAnalysisTimeInfo timeInfo) {
                // Choosing a range stores it and redraws the chart from the cached myAnalysisInfo.
                // The progress shown here is dismissed by updateChart on every path, including its
                // early return for missing data. The popup closes even when the selection is null.
                if (timeInfo != null) {
                    showProgress(activityContext.getString(R.string.working));
                    timeMenu.setText(timeInfo.name);
                    analysisTimeInfo = timeInfo;
                    updateChart(myAnalysisInfo);
                }
                dismissTimePopup();
            }
        });
    }

    /**
     *  配置图表
     */
    private void setupChart() {
        // Zooming and dragging are all turned off, so the chart is a static picture of the chosen
        // range.
        lineChart.setScaleYEnabled(false);
        lineChart.setScaleXEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setDragDecelerationEnabled(true);
        lineChart.setDragDecelerationFrictionCoef(0.9f);

        lineChart.getLegend().setEnabled(false);
        lineChart.getDescription().setEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setAxisLineWidth(1f);
        xAxis.setAxisLineColor(activityContext.getResources().getColor(R.color.black_light2));
        // Granularity 1 keeps x labels on whole indexes, which are the positions
        // IndexAxisValueFormatter maps to the date strings built in updateChart.
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(activityContext.getResources().getColor(R.color.black_light2));
        xAxis.setTextSize(10f);
        xAxis.setDrawGridLines(false);
        xAxis.setGridColor(activityContext.getResources().getColor(R.color.black_light2));
        xAxis.setGridLineWidth(1f);
        xAxis.setGridDashedLine(new DashPathEffect(new float[]{10f, 5f}, 100f));


        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setAxisLineWidth(1f);
        leftAxis.setAxisLineColor(activityContext.getResources().getColor(R.color.black_light2));
        // These are only starting values: updateChart replaces the maximum and the granularity
        // with values derived from the data.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(100f);
        leftAxis.setGranularity(25f);
        leftAxis.setDrawZeroLine(true);
        // Only the left axis shows values; both series share its scale.
        lineChart.getAxisRight().setEnabled(false);

        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextColor(activityContext.getResources().getColor(R.color.black_light2));
        leftAxis.setTextSize(10f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(activityContext.getResources().getColor(R.color.black_light3));
        leftAxis.setGridLineWidth(1f);
    }

    /**
     *  创建图表数据集
     */
    private LineDataSet createDataSet(List<Entry> values, String name, int color) {
        // The label passed in is also the lookup key updateChart uses to find the set again, so
        // the names given here must match those lookups exactly.
        LineDataSet lineDataSet = new LineDataSet(values, name);
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        lineDataSet.setColor(color);
        lineDataSet.setHighLightColor(Color.WHITE);
        // Highlighting and per-point value labels are off; the lines only show the trend.
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setCircleHoleColor(activityContext.getResources().getColor(R.color.purple_dark));
        lineDataSet.setCircleHoleRadius(1.5f);
        lineDataSet.setCircleColor(color);
        lineDataSet.setCircleRadius(2.5f);
        lineDataSet.setDrawCircles(true);
        lineDataSet.setDrawFilled(false);
        lineDataSet.setDrawValues(false);

        return lineDataSet;
    }

    /**
     *  创建选择时间的弹出窗口
     */
    private PopupWindow createTimePopup() {
        // The container fills the whole screen and holds whichever view showPopupView puts in it;
        // it is kept in a field for that reason.
        popupContainer = new FrameLayout(activityContext);

        PopupWindow window = new CustomPopupWindow(
                popupContainer,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);

        window.setAnimationStyle(R.style.popupwindow_animation);
        // Clicks on the container itself, outside the inner list view, close the popup.
        popupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissTimePopup();
            }
        });

        // Every dismissal resets the time menu's selected look, whether it came from a selection,
        // an outside tap, or another close.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                timeMenu.disSelectedBOAnalysisTime();
            }
        });

        return window;
    }

    /**
     *  初始化下拉刷新
     */
    private void initRefresh() {
        refreshView.setKeepHeaderLayout(false);

        // boList is the list shared by the adapter and loadList, which clears it and appends to it
        // before notifying the wrapper.
        boList = new ArrayList<>();
        BoInfoListAdapter boInfoListAdapter = new BoInfoListAdapter(activityContext, boList);
        boInfoListAdapter.setItemClickListener(this);

        recyclerView = refreshView.getRefreshableView();

        headerFooterWrapper = new HeaderAndFooterWrapper(boInfoListAdapter);
        // The header goes into the wrapper before the adapter is set, so it is the first row of
        // the list.
        headerFooterWrapper.addHeaderView(headerView);
        refreshView.setAdapter(headerFooterWrapper);

        // 下拉时同步移动伪标题栏
        refreshView.setOnPullScrollChangeListener(new PullToRefreshBase.OnPullScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // The scroll offset is negated, which keeps the fake toolbar moving with the
                // pulled content during a pull-down.
                fakeToolbarLayout.scrollTo(0, -t);
            }
        });

        // 监听headerView滚动距离吸顶
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once the header's top edge has scrolled above the list's top, the toolbar
                // switches to its pinned style; it switches back when the header's top is again at
                // or below zero.
                if (headerView.getTop() < 0) {
                    setHeaderPinned(true);
                } else {
                    setHeaderPinned(false);
                }
            }
        });

        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                initEvents();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging starts only when the last page was full, the list is at its end, and no
                // request is in flight.
                if (hasMore && refreshView.isReadyForPullEnd() && loadingMore == false) {
                    loadList(false);
                }
            }
        });

        refreshView.getLoadingView().setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the footer reloads from page 1, which replaces the whole list.
                loadList(true);
            }
        });

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initEvents();
            }
        });
    }

    /**
     *  加载图表中的数据
     */
    private void loadAnalysis(final boolean isRefresh, final boolean silence) {
        // The response is parsed as the analysis object. On success, today's counters are always
        // bound. Only a non-silent call also rebinds the chart and then chains the first list
        // request. On failure the list is not requested, and the loading view shows a network
        // error.
        InfoApi.getUserSettings(activityContext, MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
            @Override
            public void onFail(final String errMsg) {
                showToast(errMsg);
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                // This local shadows the field; bindData is what stores the result in the field,
                // so silent loads leave the cached chart data unchanged.
                BOMyAnalysisInfo myAnalysisInfo = GsonProvider.getGson().fromJson(result,
                        new TypeToken<BOMyAnalysisInfo>() {}.getType());
                bindTodayData(myAnalysisInfo);
                if (!silence) {
                    bindData(myAnalysisInfo);
                    loadList(isRefresh);
                }
                loadingView.hide();
            }
        });
    }

    /**
     * 加载发布数量
     */
    private void loadPublishCount() {
        // The response body itself is used as the count text.
        InfoApi.getUserCertification(activityContext, MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
            @Override
            public void onFail(String errMsg) {
                showToast(errMsg);
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                String count = "0";
                // An empty response shows as "0" rather than leaving a blank in the formatted
                // title.
                if (StringUtils.isEmpty(result) == false) {
                    count = result;
                }
                toMyPublishBtn.setText(String.format(
                        getString(R.string.bo_my_publish_list_title), count));
                loadingView.hide();
            }
        });
    }

    /**
     *  加载分析列表
     *
     *  @param refresh 是否刷新
     */
    private void loadList(final boolean refresh) {
        loadingMore = true;
        // A refresh restarts at page 1; a load-more call reuses the page number that the previous
        // full page advanced.
        if (refresh) pageIndex = 1;
        InfoApi.getUserInfoList(activityContext,
                pageIndex,
                12,
                MainApplication.getCurrentUser().userid,
                new ApiClient.Callback() {
                    @Override
                    public void onFail(String errMsg) {
                        loadingMore = false;
                        refreshView.onRefreshComplete();
                        // An error state is shown only when there is nothing to display; if
                        // earlier pages are loaded, they stay visible and the loading view is just
                        // hidden.
                        if (ListUtils.isEmpty(boList)) {
                            refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.ERROR);
                            loadingView.netErr();
                        } else {
                            loadingView.hide();
                        }
                    }

                    @Override
                    public void onSuccess(String result) throws JSONException {
                        loadingMore = false;
                        refreshView.onRefreshComplete();
                        refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.HIDE);

                        List<BOInfo> boInfoList = GsonProvider.getGson().fromJson(result,
                                new TypeToken<List<BOInfo>>() {}.getType());

                        // Clearing waits until the response has arrived, so a failed refresh keeps
                        // the old rows.
                        if (refresh) {
                            boList.clear();
                        }

                        boList.addAll(boInfoList);
                        if (ListUtils.isEmpty(boList)) {
                            noRecommendTv.setVisibility(View.VISIBLE);
                        } else {
                            noRecommendTv.setVisibility(View.GONE);
                        }
                        // The wrapper is notified rather than the inner adapter, so the header row
                        // stays counted in positions.
                        if (headerFooterWrapper != null) headerFooterWrapper.notifyDataSetChanged();

                        // 12 is the page size requested above. For example, a refresh on page 1
                        // returning 12 items moves pageIndex to 2 and keeps paging on. Returning 5
                        // items leaves pageIndex unchanged and shows the no-more footer.
                        if (boInfoList.size() < 12) {
                            refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.NO_MORE);
                            hasMore = false;
                        } else {
                            ++pageIndex;
                            refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.MORE);
                            hasMore = true;
                        }
                        loadingView.hide();
                    }
                });
    }

    /**
     *  加载后台所有支持的类型
     */
    private void loadCategories() {
        // The progress indicator is dismissed on both outcomes; on success it closes after the
        // dialog is opened.
        showProgress(getString(R.string.working));
        InfoApi.registerDevice(activityContext, new ApiClient.Callback() {
            @Override
            public void onFail(String errMsg) {
                dismissProgress();
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                List<BOCategoryInfo> list = GsonProvider.getGson().fromJson(result, new TypeToken<List<BOCategoryInfo>>() {}.getType());

                List<BOCategoryInfo> categories = new ArrayList<>();
                for (BOCategoryInfo info : list) {
                    // 不添加"全部"
                    if ("全部".equals(info.name)) continue;
                    categories.add(info);
                }

                showCategoryDialog(categories);
                dismissProgress();
            }
        });
    }

    private void refreshAll(boolean isRefresh) {
        // Puts the page into its loading state before the two requests start; each callback later
        // hides it or shows a network error.
        loadingView.loading(3);
        // Rebuilding the time list here resets its options and listener but not analysisTimeInfo,
        // so a refresh keeps the range the user last picked.
        initTimeList();
        loadAnalysis(isRefresh, false);
        loadPublishCount();
    }

    /**
     *  更新图表中数据
     */
    private void updateChart(BOMyAnalysisInfo info) {
        // Returning early still dismisses the progress shown by the time picker, so the picker
        // never leaves it on screen.
        if (info == null || (ListUtils.isEmpty(info.intention) && ListUtils.isEmpty(info.read))) {
            dismissProgress();
            return;
        }

        String[] xValues;
        List<Entry> intentionValues = new ArrayList<>();
        List<Entry> readValues = new ArrayList<>();

        XAxis xAxis = lineChart.getXAxis();

        // The date list is read by fixed indexes from 0 to 29. For 7 days, indexes 23 to 29 give
        // seven labels at x positions 0 to 6, so the axis ends at 6.
        if (analysisTimeInfo.value == 7) {
            xValues = new String[7];
            for (int i = 23; i < 30; ++i) { // [23..29]
                xValues[i - 23] = info.date.get(i);
            }
            xAxis.setAxisMaximum(6f);
        } else if (analysisTimeInfo.value == 14) {
            // subList(16, 29) copies indexes 16 to 28, and every second one becomes a label. That
            // gives dates 16, 18, and so on up to 28, placed at x 0 to 6. The 14 data points use x
            // = i / 2, so they run from 0 to 6.5, and the axis ends at 7.
            List<String> dates = new ArrayList<>(info.date.subList(16, 29));
            xValues = new String[7];
            for (int i = 0; i < 7; ++i) {
                xValues[i] = dates.get( i * 2);
            }
            xAxis.setAxisMaximum(7f);
        } else {
            // Any other value is treated as the 30-day range. Every fourth date, from index 0 to
            // 28, fills eight label slots. The points use x = i / 4, so day 29 lands at 7.25, and
            // the axis ends at 8.
            xValues = new String[8];
            for (int month = 0; month < analysisTimeInfo.value; ++month) {
                if (month == 0) {
                    xValues[0] = info.date.get(month);
                } else if (month == 4) {
                    xValues[1] = info.date.get(month);
                } else if (month == 8) {
                    xValues[2] = info.date.get(month);
                } else if (month == 12) {
                    xValues[3] = info.date.get(month);
                } else if (month == 16) {
                    xValues[4] = info.date.get(month);
                } else if (month == 20) {
                    xValues[5] = info.date.get(month);
                } else if (month == 24) {
                    xValues[6] = info.date.get(month);
                } else if (month == 28) {
                    xValues[7] = info.date.get(month);
                }
            }
            xAxis.setAxisMaximum(8f);
        }

        IndexAxisValueFormatter formatter = new IndexAxisValueFormatter();
        formatter.setValues(xValues);

        xAxis.setValueFormatter(formatter);

        Integer val;
        // The maximum starts at 100, so the y axis never drops below 0 to 100, even for small
        // counts.
        float maxVal = 100.0f;
        float maxAxisVal;
        for (int i = 0; i < analysisTimeInfo.value; ++i) {
            if (analysisTimeInfo.value == 30) {
                val = info.read.get(i);
                readValues.add(new Entry(i / 4f, val));
            } else if (analysisTimeInfo.value == 14) {
                val = info.read.get(i + 16);
                readValues.add(new Entry(i / 2f, val));
            } else {
                val = info.read.get(i + 23);
                readValues.add(new Entry(i, val));
            }
            if (val > maxVal) maxVal = val;
        }

        // orgMax keeps the read maximum; maxVal keeps growing through the intention values, so it
        // ends as the larger of the two series and the 100 floor.
        float orgMax = maxVal;

        for (int i = 0; i < analysisTimeInfo.value; ++i) {
            if (analysisTimeInfo.value == 30) {
                val = info.intention.get(i);
                intentionValues.add(new Entry(i / 4f, val));
            } else if (analysisTimeInfo.value == 14) {
                val = info.intention.get(i + 16);
                intentionValues.add(new Entry(i / 2f, val));
            } else {
                val = info.intention.get(i + 23);
                intentionValues.add(new Entry(i, val));
            }
            if (val > maxVal) maxVal = val;
        }

        if (orgMax > maxVal)
            maxAxisVal = orgMax;
        else
            maxAxisVal = maxVal;

        // Values above 100 are rounded up to the next multiple of 100. For example, a peak of 230
        // gives 230 + (100 - 30) = 300. The granularity is then 300 / 4 = 75, which gives four
        // equal steps.
        if (maxAxisVal > 100.0f) {
            maxAxisVal = maxAxisVal + (100f - maxAxisVal % 100f);
        }

        YAxis axisLeft = lineChart.getAxisLeft();
        axisLeft.setAxisMaximum(maxAxisVal);
        axisLeft.setGranularity(maxAxisVal / 4f);

        // When both sets already exist, only their values are replaced, so the styling from
        // createDataSet stays in place. Otherwise the two sets are built fresh, intention first
        // and read second.
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 1) {
            LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByLabel("意向量", true);
            LineDataSet set2 = (LineDataSet) lineChart.getData().getDataSetByLabel("阅读量", true);
            set1.setValues(intentionValues);
            set2.setValues(readValues);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(createDataSet(intentionValues, "意向量", activityContext.getResources().getColor(R.color.bo_analysis_intention)));
            dataSets.add(createDataSet(readValues, "阅读量", activityContext.getResources().getColor(R.color.bo_analysis_read)));

            LineData data = new LineData(dataSets);
            lineChart.setData(data);
        }

        // The redraw runs on both paths because updating values alone does not repaint the chart.
        lineChart.invalidate();
        dismissProgress();
    }

    /**
     *  绑定图表数据
     */
    private void bindData(BOMyAnalysisInfo info) {
        // Cached even when empty, so a later range change redraws from this result or returns
        // early for it.
        myAnalysisInfo = info;

        // 决定是否显示没有数据
        if (info == null || (ListUtils.isEmpty(info.intention) && ListUtils.isEmpty(info.read))) {
            // 没有数据
            noDataIv.setVisibility(View.VISIBLE);
            // Clearing only when data exists avoids calling clearValues on a chart that was never
            // given data.
            if (lineChart.getData() != null) {
                lineChart.clearValues();
            }
            return;
        }

        // With data present, the no-data image still shows when the user has not published;
        // tapping it opens the category picker.
        noDataIv.setVisibility(info.published == true ? View.GONE : View.VISIBLE);
        // An is_writer of 0 collapses the top section and shows the toggle; any other value
        // expands it and hides the toggle, so it cannot be collapsed.
        toggleTopLayout(info.is_writer == 0 ? true : false);
        topToggleBtn.setVisibility(info.is_writer != 0 ? View.GONE : View.VISIBLE);
        updateChart(info);
    }

    /**
     *  设置"阅读量、收藏量、关注量、留言量、电话量"部分吸顶
     *
     *  @param pinned 是否吸顶
     */
    private void setHeaderPinned(boolean pinned) {
        // Stored so that onHiddenChanged can restore the same status bar style when the fragment
        // is shown again.
        headerPinned = pinned;

        StatusBarUtils.setStatusBarLightModeAuto(pinned, getActivity());
        fakeToolbarLayout.setBackgroundResource(pinned == true ? R.color.white : R.color.none);
        toolbarTitleTv.setTextColor(activityContext.getResources().getColor(pinned == true ? R.color.black : R.color.white));
        toMyPublishBtn.setTextColor(activityContext.getResources().getColor(pinned == true ? R.color.black : R.color.green));
        toolbarShadow.setVisibility(pinned == true ? View.VISIBLE : View.GONE);
    }

    /**
     *  显示今日阅读、收藏、关注、留言、电话数量
     *
     *  @param info 信息
     */
    private void bindTodayData(BOMyAnalysisInfo info) {
        // Every counter is reset first, so values from an earlier load do not stay when info or
        // today_data is missing. Individual null fields also fall back to "0".
        readTv.setText("0");
        collectTv.setText("0");
        focusTv.setText("0");
        messageTv.setText("0");
        phoneTv.setText("0");

        if (info != null && info.today_data != null) {
            readTv.setText(info.today_data.read == null ? "0" : info.today_data.read);
            collectTv.setText(info.today_data.collection == null ? "0" : info.today_data.collection);
            focusTv.setText(info.today_data.like == null ? "0" : info.today_data.like);
            messageTv.setText(info.today_data.leave_message == null ? "0" : info.today_data.leave_message);
            phoneTv.setText(info.today_data.phone == null ? "0" : info.today_data.phone);
        }
    }

    private void showTimePopup() {
        // Marks the menu as selected before showing; the popup's dismiss listener undoes this.
        timeMenu.onSelectedBOAnalysisTime();
        showPopupView(timeListView);
    }

    /**
     *  显示发布类型选择对话框
     */
    private void showCategoryDialog(List<BOCategoryInfo> list) {
        DialogUtils.showCategorySelectDialog(activityContext, list, new DialogUtils.SelectListener<BOCategoryInfo>() {
            @Override
            public void onSelect(Dialog dialog, BOCategoryInfo info) {
                // With no selection, the dialog stays open and a tip is shown; only a real choice
                // or a cancel closes it.
                if (info == null) {
                    showToast(activityContext.getString(R.string.bo_publish_no_select_type_tip));
                    return;
                }
                // Resets the choice's selected flag before the publish screen opens, using that
                // category's mark.
                info.selected = false;
                BOInfoPublishAndEditActivity.startPublish(activityContext, info.mark);
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    private void showPopupView(View view) {
        // The popup is created once and then reused; the container is emptied each time, so it
        // holds only the view passed in.
        if (timePopup == null) {
            timePopup = createTimePopup();
        }

        popupContainer.removeAllViews();
        popupContainer.addView(view);
        // Drops down under the title layout, so the full-screen popup starts just below the
        // header's title.
        timePopup.showAsDropDown(topTitleLayout);
    }

    private void toggleTopLayout(boolean collapse) {
        // The argument means collapse, so topExpanded is its opposite. The toggle button passes
        // the current topExpanded: an expanded section collapses, and a collapsed one expands.
        topExpanded = !collapse;
        if (collapse) {
            AnimationUtils2.hide(topExpandLayout);
            topToggleBtn.setImageResource(R.drawable.icon_bo_analysis_top_down_arrow);
            // Collapsing shrinks the header, so the toolbar is returned to its unpinned style
            // right away instead of waiting for the next scroll.
            setHeaderPinned(false);
        } else {
            AnimationUtils2.show(topExpandLayout);
            topToggleBtn.setImageResource(R.drawable.icon_bo_analysis_top_up_arrow);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.to_merchant_list_btn) {
            BOMerchantListActivity.start(activityContext);
        } else if (id == R.id.topmenu_bo_analysis_time) {
            // Only the time menu ignores rapid repeat clicks, which keeps a second tap from
            // re-showing the popup while it is opening.
            if (UiUtil.isFastClick()) return;
            showTimePopup();
        } else if (id == R.id.bo_analysis_top_layout_toggle_btn) {
            toggleTopLayout(topExpanded);
        } else if (id == R.id.toolbar_bo_to_my_pubish_btn) {
            BOMyPublishListActivity.start(activityContext);
        } else if (id == R.id.bo_analysis_no_data_iv) {
            // The no-data image works as a publish entry point: it fetches categories and opens
            // the selection dialog.
            loadCategories();
        }
    }
}
