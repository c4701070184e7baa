/*
 * Lists the current user's goods in pages of 12 and lets the user mark which ones to recommend,
 * then saves the changes. loadData pulls pages through ApiClient into the shared items list. On a
 * refresh it seeds selectedCount from the adapter, and onRecommendToggled keeps that count and the
 * adapter's cap in step as rows are toggled. On confirm, onClick splits the choices into removals
 * and additions. syncRecommendGoods sends a "del" request first and calls saveRecommendGoods for
 * the "add" request only after the delete reports true; success posts ChooseRecommendGoodsEvent
 * and finishes.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.RecommendSourceAdapter;
import com.lantatia.emulian.api.ShopApi;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.ChooseRecommendGoodsEvent;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.AuthUtils;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 设置首页推荐货源
 *
 */
public class MyChooseRecommendGoodsActivity extends BasePullToRefreshListViewActivity<GoodsInfo> implements RecommendSourceAdapter.OnRecommendChangeListener {
    private TextView selectedNumberText;
    private RecommendSourceAdapter goodsAdapter;
    /**
     * Number of currently selected goods: set from updateRecommendList on a refresh, moved up or
     * down by onRecommendToggled, and handed to setMaxSelectCount after each change.
     */
    private int selectedCount;
    private TextView publishButton;
    private Button confirmButton;

    public static void start(Context context) {
        Intent starter = new Intent(context, MyChooseRecommendGoodsActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_choose_recommend_goods);
    }


    @Override
    protected EmptyState getEmptyState() {
        // Side effect: asking for the empty state also hides the confirm button, so there is
        // nothing to confirm when the list is empty.
        confirmButton.setVisibility(View.GONE);
        return EmptyState.MY_SUPPLY_;
    }

    @Override
    protected RequestParams createRequestParams() {
        RequestParams params = new RequestParams();
        params.put("uid", MainApplication.getCurrentUser().userid);
        return params;
    }

    @Override
    protected Type getItemType() {
        return new TypeToken<List<GoodsInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.mylstWgoodsAltService;
    }

    @Override
    protected BaseAdapter createAdapter() {
        goodsAdapter = new RecommendSourceAdapter(mContext, items);
        goodsAdapter.setRecommendListener(this);
        return goodsAdapter;
    }

    @Override
    protected void initListView() {
        super.initListView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.white)));
        listView.setDividerHeight(DeviceInfo.dpToPx(mContext, 15));
        listView.setBackgroundColor(getResources().getColor(R.color.white));
        pullToRefreshView.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void findViews() {
        super.findViews();
        selectedNumberText = (TextView) findViewById(R.id.selected_goods_number_tv);
        publishButton = (TextView) findViewById(R.id.publish_my_resource_btn);
        confirmButton = (Button) findViewById(R.id.confirm_add_btn);

        publishButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onItemClick(View view, int position) {

    }

    @Override
    protected void loadData(final boolean refresh) {
        // A count that is not a multiple of 12 means the last page came back partial, so that page
        // is requested again. For example, 30 items gives page 30/12+1 = 3. When the count is a
        // multiple of 12, page was already advanced after the last full page.
        if (refresh) {
            page = 1;
        } else if (items.size() % 12 != 0) {
            page = items.size() / 12 + 1;
        }
        if (items.size() == 0 && isLoadingEnabled()) {
            loadingView.loading();
        }

        RequestParams params = createRequestParams();
        params.put("page", page);
        // The page size 12 is also hard-coded in the offset arithmetic above and in onSuccess
        // below; changing one without the others misaligns pages.
        params.put("pagesize", 12);
        params.put("pageSize", 12);

        ApiClient.getApi(mContext, getUrl(), params, new ApiClient.Callback() {
            @Override
            public void onSuccess(String json) throws JSONException {
                pullToRefreshView.onRefreshComplete();
                pullToRefreshView.setLoadFinish(PullToRefreshListView.LoadStatus.SU);

                List<GoodsInfo> newItems = GsonProvider.getGson().fromJson(json, getItemType());

                if (refresh) {
                    items.clear();
                } else if (items.size() % 12 != 0) {// drop the partial last page before it is appended again
                    // With 30 items and page 3 this clears indices 24 to 29 (six items), and the
                    // fresh page 3 is appended in their place.
                    items.subList((page - 1) * 12, items.size()).clear();
                }

                items.addAll(newItems);

                // Only a refresh recomputes the recommended set and selectedCount; loading further
                // pages leaves the count untouched.
                if (refresh && ListUtils.isNotEmpty(items)) {
                    selectedCount = goodsAdapter.updateRecommendList(items);
                    // The adapter's max-select value is set to the current selected count here and
                    // again after every toggle in onRecommendToggled.
                    goodsAdapter.setMaxSelectCount(selectedCount);
                    selectedNumberText.setText(String.format(getString(R.string.my_home_page_choose_recommend_goods_number), String.valueOf(selectedCount)));
                }

                if (goodsAdapter != null) {
                    goodsAdapter.notifyDataSetChanged();
                }

                // A page shorter than 12 means there is nothing more to load. A full page advances
                // page, so the next load-more asks for the following page and the modulo check
                // above stays false.
                if (newItems.size() != 12) {
                    pullToRefreshView.hideFooter();
                } else {
                    page++;
                    pullToRefreshView.showFooter();
                }

                // The empty and loaded views are switched only when the loading view is enabled,
                // and the confirm button is shown only when at least one item is present.
                if (isLoadingEnabled()) {
                    if (items.size() == 0) {
                        loadingView.noData(getEmptyState());
                        confirmButton.setVisibility(View.GONE);
                    } else {
                        loadingView.hide();
                        confirmButton.setVisibility(View.VISIBLE);
                    }
                }

                stopWaiting();
            }

            @Override
            public void onFail(String msg) {
                stopWaiting();
                onLoadError(msg);

                pullToRefreshView.onRefreshComplete();
                pullToRefreshView.setLoadFinish(PullToRefreshListView.LoadStatus.ERR);

                if (isToastOnError()) {
                    toast(msg);
                }

                if (items.size() == 0 && isLoadingEnabled()) {
                    loadingView.netErr();
                }
                // Any failed load hides the confirm button, even when earlier pages are still
                // listed.
                confirmButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onRecommendToggled(int flag) {
        // 选择和单项解除处理选择数目
        selectedNumberText.setText(String.format(getString(R.string.my_home_page_choose_recommend_goods_number), String.valueOf(flag == 1 ? ++selectedCount : --selectedCount)));
        goodsAdapter.setMaxSelectCount(selectedCount);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.publish_my_resource_btn: // 去发布
                AuthUtils.publishWithAuth(mContext);
                break;
            case R.id.confirm_add_btn:
                // Takes two set differences using GoodsInfo.equals. For example, if the
                // recommended set was {A,B} and the selection is {B,C}, cancelList becomes {A} (to
                // delete) and recommendList becomes {C} (to add).
                List<GoodsInfo> recommendList = new ArrayList<>(goodsAdapter.getSelectedList());
                List<GoodsInfo> cancelList = new ArrayList<>(goodsAdapter.getRecommendList());
                // 删除
                cancelList.removeAll(goodsAdapter.getSelectedList());
                // 添加
                recommendList.removeAll(goodsAdapter.getRecommendList());
                syncRecommendGoods(cancelList, recommendList);
                break;
        }
    }

    /**
     * 推荐到首页
     */
    private void syncRecommendGoods(final List<GoodsInfo> deleteData, final List<GoodsInfo> addData) {
        // Starts the waiting dialog; each exit of this request chain, success or failure, calls
        // stopWaiting.
        waitingSomething(getString(R.string.working));
        if (ListUtils.isEmpty(deleteData)) { // all data 添加
            saveRecommendGoods(addData);
        } else { // first delete data 删除
            // The delete runs first, and the add starts only after the server answers true. If the
            // delete succeeds and the add then fails, the removals stay applied.
            ShopApi.fetchGoodsList(MyChooseRecommendGoodsActivity.this, joinGoodsIds(deleteData), joinCatIds(deleteData), "del", new ApiClient.Callback() {
                @Override
                public void onSuccess(String data) throws JSONException {
                    // The response body is parsed directly as a Boolean success flag.
                    Boolean result = GsonProvider.getGson().fromJson(data, Boolean.class);
                    if (result) { // 删除成功后，添加数据
                        saveRecommendGoods(addData);
                    } else {
                        stopWaiting();
                        toast("操作失败，请重试！");
                    }
                }

                @Override
                public void onFail(String error) {
                    stopWaiting();
                    toast(error);
                }
            });
        }
    }

    private void saveRecommendGoods(List<GoodsInfo> data) {
        // An empty add list counts as success without a request. This covers a pure deselection,
        // and also no change at all, where both lists are empty.
        if (ListUtils.isEmpty(data)) {
            toast("操作成功！");
            stopWaiting();
            EventBus.getDefault().post(new ChooseRecommendGoodsEvent());
            finish();
            return;
        }
        joinCatIds(data);
        ShopApi.fetchGoodsList(MyChooseRecommendGoodsActivity.this, joinGoodsIds(data), joinCatIds(data), "add", new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                Boolean result = GsonProvider.getGson().fromJson(data, Boolean.class);
                if (result) {
                    toast("保存成功！");
                    stopWaiting();
                    EventBus.getDefault().post(new ChooseRecommendGoodsEvent());
                    finish();
                } else {
                    stopWaiting();
                    toast("操作失败，请重试！");
                }
            }

            @Override
            public void onFail(String error) {
                stopWaiting();
                toast(error);
            }
        });
    }

    /**
     * Builds a comma-separated list of wgoodsId values with a trailing comma: ids 5 and 9 give
     * "5,9,". An empty list gives an empty string.
     */
    private String joinGoodsIds(List<GoodsInfo> data) {
        StringBuilder goodsIds = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            goodsIds.append(data.get(i).wgoodsId);
            goodsIds.append(",");
        }
        return goodsIds.toString();
    }

    /**
     * Same format for catId, in the same order, so each position lines up with the matching goods
     * id.
     */
    private String joinCatIds(List<GoodsInfo> data) {
        StringBuilder catIds = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            catIds.append(data.get(i).catId);
            catIds.append(",");
        }
        return catIds.toString();
    }
}
