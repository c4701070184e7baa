/*
 * Shows a category filter panel for market listings and reports the chosen category and filter
 * values. setCategoryList must be called before any fetch completes, since the fetched result is
 * merged with that category list. setCurrentCatId fetches filter definitions from the goods or
 * purchase API chosen by mFilterType. refreshFilterList then prepends a synthetic "tab" entry
 * listing every category, scales size ranges into display units and hands the list to the adapter.
 * The adapter's callbacks switch category, reset every filter except the tab, or build a value map
 * for OnCompleteListener with number ranges scaled back.
 */
package com.lantatia.emulian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.MarketFilterAdapter;
import com.lantatia.emulian.api.PurchaseApi;
import com.lantatia.emulian.api.WoodGoodsApi;
import com.lantatia.emulian.bean.Category;
import com.lantatia.emulian.bean.MarketFilterBean;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 分类筛选View
 */
public class MarketFilterView extends FrameLayout {
    /**
     * refreshFilterList iterates this list without a null check.
     */
    private List<Category> mCategoryList;
    private MarketFilterAdapter mAdapter;
    private ListView mListView;
    /**
     * Set when a request starts and again when its response is handled.
     */
    private int mCurId;
    private LoadingView mLoadingView;
    /**
     * Null until the first response; afterwards index 0 holds the synthetic category tab.
     */
    private List<MarketFilterBean> mCurList;
    private OnCompleteListener onCompleteListener;
    /**
     * Selects the API in getFilterList; any other value shows the loading state and sends no
     * request.
     */
    private String mFilterType = "goods_filter_list";

    public MarketFilterView(Context context) {
        this(context, null);
    }

    public MarketFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarketFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_market_filter, this);
        mListView = (ListView) findViewById(R.id.listView);
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);

        mAdapter = new MarketFilterAdapter(getContext());
        mListView.setAdapter(mAdapter);

        mAdapter.setListener(new MarketFilterAdapter.FilterListener() {
            @Override
            public void onCategorySelected(MarketFilterBean.FilterItem item) {
                // Tab item values are category ids written by refreshFilterList as decimal
                // strings, so they parse here.
                int catId = Integer.valueOf(item.value);
                // Choosing the current category again does nothing.
                if(catId != mCurId) {
                    setCurrentCatId(catId);
                }
            }

            @Override
            public void onReselectClick() {
                if(mCurList == null) {
                    return;
                }
                // Skips index 0, the category tab, so the chosen category stays selected while
                // every other filter resets.
                resetFilter(mCurList.subList(1, mCurList.size()));
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onOkClick() {
                if(onCompleteListener != null) {
                    // The list still includes the tab, which getFilterMap skips because its type
                    // is neither "select" nor "number".
                    onCompleteListener.onComplete(mCurId, getFilterMap(mCurList));
                }
            }
        });
    }

    private void getFilterList(final int catId) {
        // The loading view is hidden on success or switched to its network-error state on failure.
        mLoadingView.loading();
        switch (mFilterType) {
            case "goods_filter_list":
                WoodGoodsApi.queryGoodsByCategory(getContext(), catId, new ApiClient.Callback() {
                    @Override
                    public void onSuccess(String json) throws JSONException {
                        mLoadingView.hide();
                        // The JSON must be an array of filter definitions; a null result leaves
                        // only the tab in the new list.
                        List<MarketFilterBean> list = GsonProvider.getGson().fromJson(json,
                                new TypeToken<List<MarketFilterBean>>(){}.getType());
                        refreshFilterList(catId, list);
                    }

                    @Override
                    public void onFail(String err) {
                        mLoadingView.netErr();
                    }
                });
                break;
            case "purchase_filter_list":
                PurchaseApi.loadPurchaseByCategory(getContext(), catId, new ApiClient.Callback() {
                    @Override
                    public void onSuccess(String json) throws JSONException {
                        mLoadingView.hide();
                        List<MarketFilterBean> list = GsonProvider.getGson().fromJson(json,
                                new TypeToken<List<MarketFilterBean>>(){}.getType());
                        refreshFilterList(catId, list);
                    }

                    @Override
                    public void onFail(String err) {
                        mLoadingView.netErr();
                    }
                });
                break;
            default:
                break;
        }

    }

    private void refreshFilterList(int catId, List<MarketFilterBean> list) {
        mCurId = catId;
        // A fresh list on every response, so earlier filter state is discarded.
        mCurList = new ArrayList<>();
        if(list != null) {
            mCurList.addAll(list);
        }

        MarketFilterBean tab_bean = new MarketFilterBean();
        tab_bean.type = "tab";
        tab_bean.displayName = "类别";
        tab_bean.entityName = "catId";
        tab_bean.list = new ArrayList<>();

        List<Category> childList = null;
        // Each category becomes one tab item. The one whose id matches catId is marked selected,
        // and its child list decides whether the new filters are shown.
        for(Category category : mCategoryList) {
            MarketFilterBean.FilterItem item = tab_bean.newFilterItem();
            item.displayName = category.catname;
            item.value = String.valueOf(category.catid);
            if(category.catid == catId) {
                item.isSelected = true;
                childList = category.child;
            }
            tab_bean.list.add(item);
        }
        mCurList.add(0, tab_bean);
        // If no category matches catId or its child list is null, the method returns before the
        // adapter receives the new list, although mCurId and mCurList already hold the new values.
        if (childList == null) {
            return;
        }
        //转矩阵
        matrixingInfo(mCurList);
    }

    private Map<String, String> getFilterMap(List<MarketFilterBean> list) {
        if(ListUtils.isEmpty(list)) {
            // An empty or null list yields a null map rather than an empty one.
            return null;
        }
        String values;
        Map<String, String> map = new HashMap<>();
        for(MarketFilterBean bean : list) {
            if(bean.type.equals("select")) {
                values = null;
                for(MarketFilterBean.FilterItem item : bean.list) {
                    if(item.isSelected) {
                        // Joins selected values with commas in list order: selected items 3 and 7
                        // give "3,7". With none selected, the key maps to null.
                        values = (values == null ? "" : (values + ",")) + item.value;
                    }
                }
                map.put(bean.entityName, values);
            } else if (bean.type.equals("number")){
                // Number ranges are converted back to server units before they are reported.
                map.put(bean.entityName, reMatrixingInfo(bean));
            }
        }
        return map;
    }

    private void resetFilter(List<MarketFilterBean> list) {
        if(list == null) {
            return;
        }
        for(MarketFilterBean bean : list) {
            bean.reset();
        }
    }

    public void setCategoryList(List<Category> categoryList) {
        mCategoryList = categoryList;
    }

    public void setCurrentCatId(int catId) {
        mCurId = catId;
        getFilterList(catId);
    }

    public void setOnCompleteListener(OnCompleteListener l) {
        onCompleteListener = l;
    }

    public void setFilterType(String type) {
        this.mFilterType = type;
    }
    public interface OnCompleteListener {
        void onComplete(int catId, Map<String, String> map);
    }

    /**
     * 对info做处理
     * 长度:除以1000
     * 宽度、高度:除以10
     */
    private void matrixingInfo(List<MarketFilterBean> mFiltersList) {
        // Stops at the first bean already scaled rather than skipping it, so beans after it are
        // left as they are.
        for (MarketFilterBean mfb : mFiltersList) {
            if (mfb.isHaveMatr) {
                break;
            }

            // A length range of 2000 to 6000 becomes 2 to 6, and a width range of 100 to 300
            // becomes 10 to 30. Other entity names, including the tab's "catId", are left unscaled
            // but still flagged.
            switch (mfb.entityName) {
                case "specLengthScope":
                case "SpecTypeLength":
                    mfb.setMin(mfb.numMin()/1000);
                    mfb.setMax(mfb.numMax()/1000);
                    break;
                case "specHeightScope":
                case "SpecTypeHeight":
                case "specWidthScope":
                case "SpecTypeWidth":
                    mfb.setMin(mfb.numMin()/10);
                    mfb.setMax(mfb.numMax()/10);
                    break;
            }
            // Marks the bean so a later pass does not scale it a second time.
            mfb.isHaveMatr = true;
        }
        // Resets every bean, the tab included, before handing the list to the adapter.
        resetFilter(mFiltersList);
        mAdapter.setFilters(mFiltersList);
    }

    /**
     * 重新获得单位信息
     */
    private String reMatrixingInfo(MarketFilterBean mfb) {
        if (mfb == null) {return "";}
        String values;
        switch (mfb.entityName) {
            case "specLengthScope":
            case "SpecTypeLength":
                // Inverse of matrixingInfo: a chosen length range of 2 to 6 goes out as 2000 and
                // 6000 joined by a comma.
                values = mfb.valueMin()*1000 + "," + mfb.valueMax()*1000;
                return values;
            case "specHeightScope":
            case "SpecTypeHeight":
            case "specWidthScope":
            case "SpecTypeWidth":
                values = mfb.valueMin()*10 + "," + mfb.valueMax()*10;
                return values;
        }
        // Number filters with any other name go out unscaled as min and max joined by a comma.
        values = mfb.valueMin() + "," + mfb.valueMax();
        return values;
    }
}
