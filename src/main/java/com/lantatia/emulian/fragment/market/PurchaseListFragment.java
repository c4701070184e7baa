/*
 * Shows a pull-to-refresh list of purchase requests filtered by category and area. The category
 * comes from the arguments, the drop-down category menu or setCategoryId, and the area comes from
 * the CityListActivity result. Each change stores the id, relabels the menu button and calls
 * reload, and createRequestParams sends both ids with every request. Category data from AppCache
 * gets "全部" entries added in initEvents. onResume reloads when the login state has changed since
 * it was last recorded.
 */
package com.lantatia.emulian.fragment.market;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.CityListActivity;
import com.lantatia.emulian.activity.PurchaseDetailNewActivity;
import com.lantatia.emulian.adapter.PurchaseAdapter;
import com.lantatia.emulian.bean.AreaInfo;
import com.lantatia.emulian.bean.Category;
import com.lantatia.emulian.bean.PurchaseInfo;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.fragment.PullListFragment;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.view.TopMenuView;
import com.lantatia.emulian.view.expandlist.ExpandListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: PurchaseListFragment</p>
 * <p/>
 * <p>Description: 采购列表</p>
 */
public class PurchaseListFragment extends PullListFragment<PurchaseInfo> {
    private static final String KEY_CAT_ID = "key_cat_id";
    /**
     * The request code that onActivityResult matches to accept a city choice.
     */
    private static final int REQUEST_CITY = 0x64;
    private TopMenuView categoryMenu; //种类
    private TopMenuView orderMenu; //地区
    private TopMenuView filterMenu;
    /**
     * The anchor below which the category drop-down is shown.
     */
    private View dividerView; //上一个View的分割线，用于设置弹出式窗口的位置
    private ExpandListView<Category> categoryList; //展开的种类菜单
    private List<Category> categories;
    /**
     * The login state at the last check, compared in onResume to detect a change.
     */
    private boolean loggedIn; //用户是否已登录

    /**
     * 0 is the catid given to the top-level "全部" option, so the default requests every category.
     */
    private int categoryId = 0; //种类
    private int areaId = 0; //地区

    public static PurchaseListFragment newInstance(int catId) {
        Bundle args = new Bundle();
        args.putInt(KEY_CAT_ID, catId);
        PurchaseListFragment fragment = new PurchaseListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 重新加载数据
     */
    private void reload() {
        // The list is cleared and redrawn before loading, so old rows are not shown under a new
        // filter.
        items.clear();
        adapter.notifyDataSetChanged();
        loadData(true);
    }

    /**
     * 设置产品名称
     *
     * @param name
     */
    private void setCategoryName(String name) {
        categoryMenu.setText(name);
    }

    /**
     * 展开菜单中中选中某类别
     *
     * @param category
     */
    private void selectCategory(Category category) {
        if (categoryList != null) {
            categoryList.setSelect(category);
        }
    }

    /**
     * 显示产品分类菜单
     */
    private void showCategoryMenu() {
        // The drop-down is built on first use and then reused, so it keeps its selection between
        // openings.
        if (categoryList == null) {
            categoryList = new ExpandListView<>(activityContext);
            categoryList.hideTitle();
            categoryList.setData(categories);
            categoryList.setOnItemSelectListener(new ExpandListView.OnItemSelectListener<Category>() {
                @Override
                public void onItemSelect(Category item) {
                    categoryList.dismiss();
                    // Picking the current category only closes the menu.
                    if (categoryId != item.catid) { //当且仅当选择的类别与当前类别不同时重新加载数据
                        categoryId = item.catid;
                        // The alias is used as the label, so a child "全部" entry, whose alias is
                        // its parent's name, shows the parent's name.
                        setCategoryName(item.getAlias());
                        reload();
                    }
                }
            });
        }
        categoryList.showAsDropDown(dividerView);
    }

    /**
     * 向产品分类数据中添加"全部"选项
     *
     * @param categories
     */
    private void addAllCategoryOption(List<Category> categories) {
        // A null list is left alone, and the menu will have no data.
        if (categories == null) return;
        /*添加顶级分类的全部选项*/
        Category allCategory = new Category();
        allCategory.catid = 0;
        allCategory.catname = getString(R.string.all);
        // The top-level "全部" option with catid 0 goes first.
        categories.add(0, allCategory);

        /*添加子分类的全部选项*/
        for (Category category : categories) {
            Category allChildCategory = new Category();
            allChildCategory.catid = category.catid;
            allChildCategory.catname = getString(R.string.all);
            allChildCategory.alias = category.catname;
            if (category.child == null) { //默认有全部选项
                category.child = new ArrayList<>();
            }
            category.child.add(0, allChildCategory);
        }
    }

    /**
     * 根据指定类别ID选择
     *
     * @param categoryId
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
        // If no category matches the id, the label and selection stay as they were, but the list
        // still reloads with the new id.
        Category c = Category.getCategory(this.categoryId, categories);
        if (c != null) {
            // Unlike a pick from the drop-down, this labels the button with catname.
            setCategoryName(c.catname);
            selectCategory(c);
        }
        reload(); //重新加载数据
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        categoryMenu = (TopMenuView) view.findViewById(R.id.category_menu);
        orderMenu = (TopMenuView) view.findViewById(R.id.order_menu);
        dividerView = view.findViewById(R.id.divider_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_purchase;
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        /*初始化产品分类数据*/
        categories = AppCache.getCategories();
        addAllCategoryOption(categories); //设置"全部"选项
    }

    @Override
    protected void loadData() {
        super.loadData();
        categoryMenu.setOnClickListener(this);
        orderMenu.setOnClickListener(this);

        /*设置列表*/
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // A transparent divider with a fixed height leaves gray gaps between the rows.
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.market_purchase_divider_height));
        listView.setBackgroundColor(getResources().getColor(R.color.bg_color_gray));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CITY) {
            // A result without data is ignored. The chosen area is read from the "select_city"
            // extra.
            if (data != null) {
                AreaInfo info = data.getParcelableExtra("select_city");
                orderMenu.setText(info.areaname); //设置按钮名称
                this.areaId = info.areaid; //地区id
                reload();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_menu: //种类
                showCategoryMenu();
                break;
            case R.id.order_menu: //地区
                CityListActivity.startForResultFromFragment(this, 102, REQUEST_CITY);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the login state at creation for the comparison in onResume.
        loggedIn = MainApplication.isLoggedIn();

        //获取类别ID
        if (getArguments() != null) {
            categoryId = getArguments().getInt(KEY_CAT_ID, 0);
        }
    }

    @Override
    protected void onItemClick(View view, int position) {
        PurchaseInfo purchase = items.get(position);
        PurchaseDetailNewActivity.start(getActivity(), purchase.catId, purchase.wpurchaseId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Either change triggers a reload. For example, a user logged out at creation who logs in
        // elsewhere gets a fresh list on return.
        if (!loggedIn && MainApplication.isLoggedIn()) {
            loggedIn = true;
            reload();
        } else if (loggedIn && !MainApplication.isLoggedIn()) {
            loggedIn = false;
            reload();
        }
    }

    @Override
    protected RequestParams createRequestParams() {
        RequestParams params = new RequestParams();
        // Both ids are 0 until the user chooses a filter.
        params.putInt("catId", categoryId); //种类
        params.putInt("areaId", areaId); //地区ID
        return params;
    }

    @Override
    protected Type getItemType() {
        return new TypeToken<List<PurchaseInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.lstWpurchaseService;
    }

    @Override
    protected BaseAdapter createAdapter() {
        PurchaseAdapter adapter = new PurchaseAdapter(getActivity(), items);
        // This list turns on the adapter's remarks display.
        adapter.setShowRemarks(true);
        return adapter;
    }
}
