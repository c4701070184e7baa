/*
 * Shows a pull-to-refresh list of market purchase entries, filtered by a category id and an area
 * id that go out as request parameters. The category comes from the fragment arguments, from a
 * drop-down built over the cached categories, or from selectCategory. The area comes from the city
 * picker result. A filter change, or a login change noticed on resume, clears the list and loads
 * again; tapping a row opens the detail screen for that entry.
 */
package com.lantatia.emulian.fragment.market;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.CityListActivity;
import com.lantatia.emulian.activity.PurchaseDetailNewActivity;
import com.lantatia.emulian.adapter.PurchaseListAdapter2;
import com.lantatia.emulian.bean.AreaInfo;
import com.lantatia.emulian.bean.Category;
import com.lantatia.emulian.bean.PurchaseInfo;
import com.lantatia.emulian.core.ApiUrls;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.fragment.BasePullToRefreshListViewFragment;
import com.lantatia.emulian.view.TopMenuView;
import com.lantatia.emulian.view.expandlist.ExpandListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 集市-采购列表 Fragment
 */
public class MarketPurchaseFragment extends BasePullToRefreshListViewFragment<PurchaseInfo> {
    /**
     * Bundle key under which newInstance stores the category id that onCreate reads back.
     */
    private static final String CAT_ID_KEY = "key_cat_id";
    /**
     * Lets onActivityResult recognise the city picker's result among other results.
     */
    private static final int REQUEST_CODE_CITY = 100;

    private TopMenuView categoryMenu;
    private TopMenuView orderMenu;
    private TopMenuView extraMenu;
    private View dividerView;

    /**
     * Login state recorded in onCreate and updated in onResume, which compares it with the current
     * state.
     */
    private boolean loggedIn;
    /**
     * The default 0 matches the catid of the top-level "all" entry that addAllCategoryItem
     * inserts.
     */
    int catId = 0; //供求分类ID，默认0
    private int areaId = 0;  //地区ID，默认0
    private List<Category> categories;
    /**
     * Created on the first tap of the category menu and reused afterwards; until then it is null.
     */
    ExpandListView<Category> categoryList;

    public static MarketPurchaseFragment newInstance(int catId) {
        MarketPurchaseFragment fragment = new MarketPurchaseFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CAT_ID_KEY, catId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_purchase;
    }

    final void setCategoryText(String catName) {
        categoryMenu.setText(catName);
    }

    /**
     * 重新加载最新数据
     */
    final void reloadList() {
        // Clearing the rows and notifying the adapter before the request keeps rows from the old
        // filter off screen while the new request runs.
        dataList.clear();
        listAdapter.notifyDataSetChanged();
        loadData(true);
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Both ids are read each time a request is built, so callers set them before calling
        // reloadList.
        params.put("catId", catId);
        params.put("areaId", areaId);
        return params;
    }

    @Override
    protected Type getDataType() {
        return new PurchaseListTypeToken(this).getType();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.MARKET_PURCHASE_LIST;
    }

    @Override
    protected BaseAdapter createAdapter() {
        PurchaseListAdapter2 adapter2 = new PurchaseListAdapter2(getActivity(), dataList);
        adapter2.setShowRemarks(true);
        return adapter2;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        categoryMenu = view.findViewById(R.id.category_menu);
        orderMenu = view.findViewById(R.id.order_menu);
        dividerView = view.findViewById(R.id.divider_view);
    }

    @Override
    protected void initData() {
        super.initData();
        categories = AppCache.getCategories();
        // Mutates the list returned by the cache in place, adding "all" entries at its head and in
        // each child list.
        addAllCategoryItem(categories);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful city picker result that carries data changes the area; a cancel leaves
        // areaId and the label as they were.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == REQUEST_CODE_CITY)
                && (data != null)) {
            AreaInfo selectedArea = data.getParcelableExtra("select_city");
            orderMenu.setText(selectedArea.areaname);
            areaId = selectedArea.areaid;
            reloadList();
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        categoryMenu.setOnClickListener(this);
        orderMenu.setOnClickListener(this);
        // A transparent divider with a fixed height leaves gaps through which the gray list
        // background shows between rows.
        listView.setDivider(new ColorDrawable(0x0));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.market_purchase_divider_height));
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.category_menu:
                showCategoryMenu();
                break;
            case R.id.order_menu:
                CityListActivity.startForResultFromFragment(this, 102, REQUEST_CODE_CITY);
                break;
        }
    }

    private void showCategoryMenu() {
        // The drop-down is built once, so later changes to categories are not passed to it again.
        if (categoryList == null) {
            categoryList = new ExpandListView<Category>(context);
            categoryList.hideTitle();
            categoryList.setData(categories);
            categoryList.setOnItemSelectListener(new PurchaseCategorySelectListener(this));
        }
        categoryList.showAsDropDown(dividerView);
    }

    /**
     * Example: [Fruit(5)] becomes [All(0), Fruit(5)]; Fruit's children get All(catid 5, alias
     * Fruit) at the front, and the new All(0) gets a child All(catid 0, alias All).
     */
    private void addAllCategoryItem(List<Category> categories) {
        if (categories == null) return;
        Category tmp = new Category();
        tmp.catid = 0;
        tmp.catname = getString(R.string.all);
        // Inserted before the loop, so the loop also gives this entry its own child "all" item.
        categories.add(0, tmp);
        for (Category cg : categories) {
            tmp = new Category();
            tmp.catid = cg.catid;
            tmp.catname = getString(R.string.all);
            tmp.alias = cg.catname;
            // A missing child list is created so that every category gets a child "all" entry.
            if (cg.child == null) cg.child = new ArrayList<>();
            cg.child.add(0, tmp);
        }
    }

    @Override
    protected void onItemClick(View view, int position) {
        PurchaseInfo mPurchaseInfo = dataList.get(position);
        PurchaseDetailNewActivity.start(
                getActivity(), mPurchaseInfo.catId, mPurchaseInfo.wpurchaseId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loggedIn = MainApplication.isLoggedIn();
        // Without arguments, catId keeps its default of 0.
        if(getArguments() != null) catId = getArguments().getInt(CAT_ID_KEY, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the login state has changed since the last check, not on every resume.
        if (!loggedIn && MainApplication.isLoggedIn()) {
            loggedIn = true;
            reloadList();
        } else if (loggedIn && !MainApplication.isLoggedIn()) {
            loggedIn = false;
            reloadList();
        }
    }

    /**
     * The label and drop-down selection change only if the id is found in the cached categories,
     * but the reload always runs with the new id.
     */
    public void selectCategory(int category) {
        this.catId = category;
        Category selected = Category.getCategory(category, this.categories);
        if (selected != null) {
            setCategoryText(selected.catname);
            selectCategoryInList(selected);
        }
        reloadList();
    }

    private void selectCategoryInList(Category category) {
        // If the drop-down has not been built yet, the selection is not applied to it.
        if (categoryList != null) {
            categoryList.setSelect(category);
        }
    }
}
