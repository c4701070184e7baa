/*
 * Shows product categories as a vertical tab list backed by a RecyclerView, next to a GridView
 * whose cells open a product list for the tapped category. Categories are first filled from
 * AppCache, then refreshed from the network, and each successful response is written back to the
 * cache. The methods depend on a fixed order: initView finds the views, loadData creates the lists
 * and adapters on them, and initEvents fills the lists and starts the request. Calling them in
 * another order would reach null fields. The LoadingView is shown only while no categories are on
 * screen, so cached data stays visible during a refresh.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.ProductListActivity;
import com.lantatia.emulian.adapter.CategoryGridAdapter;
import com.lantatia.emulian.adapter.CategoryTabAdapter;
import com.lantatia.emulian.api.ProductApi;
import com.lantatia.emulian.bean.Category;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.view.LoadingView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 产品分类
 */
public class CategoryFragment extends BaseFragment {

    private View rootView;

    private RecyclerView recyclerView;

    private GridView gridView;

    private LoadingView loadingView;

    private List<Category> categories;

    private List<Category> gridCategories; // 分类列表

    private CategoryTabAdapter listAdapter;

    private CategoryGridAdapter gridAdapter;

    /**
     * 查询分类数据
     */
    private void loadCategories() {
        // The spinner appears only when the cache gave nothing to show, for example on a first
        // launch or after a failed first load.
        if (categories.size() == 0) {
            loadingView.loading();
        }
        ProductApi.loadCategoryCount(activityContext, -1, new ApiClient.Callback() {
            @Override
            public void onFail(String reason) {
                // With cached categories already shown, a failed refresh is silent: no toast and
                // no error view, and the old list stays.
                if (categories.size() == 0) {
                    showToast(reason);
                    loadingView.netErr();
                }
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                TypeToken<List<Category>> type = new TypeToken<List<Category>>() {
                };
                // The TypeToken keeps the generic List<Category> type so Gson builds Category
                // objects instead of plain maps.
                List<Category> data1 = new Gson().fromJson(data, type.getType());
                // cache
                AppCache.setProductCategories(data1);

                // The list is replaced, not appended, so a retry or repeated load cannot show
                // duplicate categories.
                categories.clear();
                categories.addAll(data1);
                listAdapter.notifyDataSetChanged();

                // A list of 5 categories selects tab 1 and an empty list selects tab 0. A list of
                // exactly one category leaves the current selection as it is.
                if (categories.size() > 1) {
                    listAdapter.selectTab(1);
                } else if (categories.size() == 0) {
                    listAdapter.selectTab(0);
                }

                // The loading view switches to its no-data state or is hidden, which replaces the
                // spinner or error view shown earlier.
                if (categories.size() == 0){
                    loadingView.noData();
                }else {
                    loadingView.hide();
                }
            }
        });
    }

    @Override
    protected void initView(View rootView) {
        // Only lookups happen here; loadData runs after this and attaches adapters to these views.
        gridView = (GridView) rootView.findViewById(R.id.classify_grid_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
    }

    @Override
    protected void initEvents() {

        // cache
        List<Category> cache = AppCache.getProductCategories();
        // A null or empty cache is skipped, so loadCategories then shows the spinner.
        if (cache != null && cache.size() > 0) {
            categories.clear();
            categories.addAll(cache);
            listAdapter.notifyDataSetChanged();
            listAdapter.selectTab(0);
        }

        // The request always runs, even when cached data was shown, so the tabs end up matching
        // the server.
        loadCategories();
    }

    @Override
    protected void loadData() {

        // These list objects are handed to the adapters below, and later code changes them in
        // place and then notifies. Reassigning them would cut the adapters off from updates.
        categories = new ArrayList<>();
        gridCategories = new ArrayList<>();

        // gridView
        gridAdapter = new CategoryGridAdapter(activityContext, gridCategories);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A grid tap resolves the Category through the grid adapter and opens the product
                // list with its catid and catname.
                Category category = gridAdapter.getItem(i);
               ProductListActivity.startLegacy(activityContext, category.catid, category.catname);
            }
        });

        // The tab click callback is required by the adapter's constructor but does nothing here.
        listAdapter = new CategoryTabAdapter(activityContext, categories, new CategoryClickListener() {
            @Override
            public void onCategoryClick(Category category, int position) {
            }
        });

        // recyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(listAdapter);

        // Retry reruns the same request, and the spinner shows again only if the list is still
        // empty.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation. autoInitViews is true only on a fresh
        // inflate and false when the kept view is reused.
        if (rootView == null) {
            autoInitViews = true;
            rootView = inflater.inflate(R.layout.fragment_category, container, false);
        } else {
            autoInitViews = false;
        }
        // A kept view may still be attached to its old container. Adding a view that already has a
        // parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Callback type that CategoryTabAdapter receives for tab clicks.
     */
    public interface CategoryClickListener {
        void onCategoryClick(Category category, int position);
    }
}
