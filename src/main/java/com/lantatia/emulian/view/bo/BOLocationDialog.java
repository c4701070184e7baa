/*
 * A three-level province, city and district picker that builds its own bottom-anchored Dialog
 * around itself on the first show(). The top-level tree comes from AppCache or, when that is
 * empty, from InfoApi.getMarkTree, whose parsed result is cached and then shown. The tabs list
 * drives both the tab titles and the pager's page count: a tap trims later tabs and names the
 * tapped tab. It then either ends the pick through OnSelectLocationListener or appends a "请选择" tab
 * and pages forward. first_position, second_position and mChildren carry the chosen indexes and
 * child list from a tap to the page for the next level.
 */
package com.lantatia.emulian.view.bo;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.MerchantLocationAdapter;
import com.lantatia.emulian.api.InfoApi;
import com.lantatia.emulian.bean.BOMerchantLocationInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.NoScrollViewPager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 选择省市区地址的Dialog
 */

public class BOLocationDialog extends LinearLayout {
    private Context mContext;

    private LoadingView loadingView;
    private TabLayout tabLayout;
    private NoScrollViewPager mViewPager;
    private MyPagerAdapter mPagerAdapter;

    /**
     * Children of the item last tapped on page 0 or 1; refreshList pushes them into the next page
     * when that page already exists.
     */
    private List<BOMerchantLocationInfo> mChildren;
    /**
     * Top-level entries; page 0 lists this list directly, and pages 1 and 2 are derived from it
     * through first_position and second_position.
     */
    private List<BOMerchantLocationInfo> mAreaList;
    /**
     * Index of the chosen province in mAreaList, and below it the chosen city's index in that
     * province's children; each is set only when the tapped item has children.
     */
    private int first_position;
    private int second_position;

    /**
     * Used as the pager's offscreen page limit, so up to two pages on each side of the current one
     * stay alive.
     */
    public static int MAX_COLUMN = 2;

    /**
     * Tab titles; their count is the page count reported by MyPagerAdapter, ranging from one to
     * three after initView.
     */
    private ArrayList<String> tabs;
    /**
     * Stays null until show() first creates it.
     */
    private Dialog dialog;

    private OnSelectLocationListener onSelectCityListener;

    public BOLocationDialog(Context context) {
        this(context, null);
    }

    public BOLocationDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BOLocationDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        int height = context.getResources().getDisplayMetrics().heightPixels;
        LayoutInflater.from(mContext).inflate(R.layout.dialog_city_address, this);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        LinearLayout cityLayout = (LinearLayout) findViewById(R.id.city_layout);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        findViewById(R.id.close_dialog).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Retry reruns the whole load, checking the cache again before calling the server.
        loadingView.setRetryListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        // The picker takes half the screen height; on a 1920 px tall display the layout is 960 px
        // high.
        cityLayout.getLayoutParams().height = height / 2;

        initData();
    }

    private void initData() {
        // A non-empty cached tree is used as is and no request is made.
        mAreaList = AppCache.getBoMapAreaLocations();
        if (mAreaList != null && mAreaList.size() > 0) {
            initView();
        } else {
            loadingView.loading();
            InfoApi.getMarkTree(mContext, "AREA", "1", new ApiClient.Callback() {
                @Override
                public void onFail(String err) {
                    if (mAreaList == null || mAreaList.size() <= 0) {//接口调用失败，且没有缓存数据可用
                        loadingView.netErr();
                    }
                }

                @Override
                public void onSuccess(String data) throws JSONException {
                    List<BOMerchantLocationInfo> locations = GsonProvider.getGson().fromJson(data, new TypeToken<List<BOMerchantLocationInfo>>() {
                    }.getType());
                    if (locations != null && locations.size() > 0) {
                        // The parsed tree is cached first, so a later load finds it in AppCache
                        // and skips the request.
                        AppCache.setBoMapAreaLocations(locations);
                        if (mAreaList != null && mAreaList.size() > 0) {//数据刷新
                            mAreaList.clear();
                            mAreaList.addAll(locations);
                        } else {//初次加载数据
                            mAreaList = locations;
                            loadingView.hide();
                        }
                        // initView rebuilds the tabs and the pager adapter from scratch, so any
                        // earlier pick is dropped.
                        initView();
                    }

                    // The error view appears here only if parsing gave no areas and nothing had
                    // been loaded before.
                    if (ListUtils.isEmpty(locations) && ListUtils.isEmpty(mAreaList)) {
                        loadingView.netErr();
                    }
                }
            });
        }
    }

    private void initDialog() {
        dialog = new Dialog(mContext, R.style.CityDialog);

        Window window = dialog.getWindow();
        // Zero decor padding with MATCH_PARENT width lets the content span the screen width, and
        // BOTTOM gravity anchors it at the bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        // The view itself becomes the dialog content, so it must have no other parent when show()
        // first runs.
        dialog.setContentView(this);
    }

    private void initView() {
        // Each build starts with one placeholder tab, so only page 0 exists until an item is
        // tapped.
        tabs = new ArrayList<>();
        tabs.add("请选择");

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        mPagerAdapter = new MyPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOffscreenPageLimit(MAX_COLUMN);
        tabLayout.setupWithViewPager(mViewPager);
    }

    //刷新列表
    private void refreshList(int position) {
        // Treats the pager's child at this index as the page's ListView; if that page has not been
        // created yet nothing happens, and instantiateItem later builds it from first_position and
        // second_position.
        ListView listView = (ListView) mViewPager.getChildAt(position);
        if (listView != null) {
            MerchantLocationAdapter adapter = (MerchantLocationAdapter) listView.getAdapter();
            adapter.updateLocations(mChildren);
            listView.setSelection(0);
        }
    }

    public void setOnSelectLocationListener(OnSelectLocationListener listener) {
        onSelectCityListener = listener;
    }

    public void show() {
        if (dialog == null) {
            initDialog();
        }
        // The same Dialog is reused on later calls, keeping the tabs and pages of the earlier
        // pick.
        dialog.show();
    }

    class MyPagerAdapter extends PagerAdapter {
        private List<BOMerchantLocationInfo> mList;

        private BOMerchantLocationInfo seletedProvinceInfo;
        private BOMerchantLocationInfo seletedCityInfo;
        private BOMerchantLocationInfo seletedAreaInfo;

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int pager_position) {
            final ListView listView = new ListView(mContext);
            mViewPager.setTag(Integer.valueOf(pager_position));

            // Page 0 shares mAreaList itself, while pages 1 and 2 get new lists holding the chosen
            // node's children.
            final List<BOMerchantLocationInfo> mData;
            if (pager_position == 0)
                mData = mAreaList;
            else if (pager_position == 1) {
                mData = new ArrayList<>();
                mData.addAll(mAreaList.get(first_position).children);
            } else {
                mData = new ArrayList<>();
                mData.addAll(mAreaList.get(first_position).children.get(second_position).children);
            }

            final MerchantLocationAdapter mAdapter = new MerchantLocationAdapter(mContext, mData, false);
            listView.setAdapter(mAdapter);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setDivider(null);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mAdapter.setSelectedPosition(position);

                    if (pager_position == 0) {
                        seletedProvinceInfo = mAreaList.get(position);

                        List<BOMerchantLocationInfo> children = mAreaList.get(position).children;
                        int count = getCount();
                        // Removes every tab after this one, last index first: with three tabs, i=1
                        // removes index 2 and i=2 removes index 1, leaving only tab 0.
                        for (int i = pager_position + 1; i < count; i++) {
                            tabs.remove(count - i);
                        }
                        tabs.set(0, mData.get(position).name);

                        // A province without children ends the pick here, reporting null for city
                        // and area.
                        if (children == null || children.size() <= 0) {
                            notifyDataSetChanged();
                            dialog.dismiss();
                            if (onSelectCityListener != null) {
                                onSelectCityListener.selectLocation(seletedProvinceInfo, null, null);
                            }
                            return;
                        }

                        // Only a province with children records its index and list; the page 1 and
                        // page 2 branches are skipped, and control falls through to the refresh
                        // below.
                        first_position = position;
                        mChildren = children;
                    }

                    if (pager_position == 1) {
                        seletedCityInfo = mData.get(position);

                        List<BOMerchantLocationInfo> children = mData.get(position).children;
                        int count = getCount();
                        // With three tabs this runs once with i=2 and removes index 1, leaving two
                        // entries; the next line overwrites index 1 with the city name, so the
                        // list ends as province, city.
                        for (int i = pager_position + 1; i < count; i++) {
                            tabs.remove(count - i);
                        }
                        tabs.set(1, mData.get(position).name);

                        if (children == null || children.size() <= 0) {
                            notifyDataSetChanged();
                            dialog.dismiss();
                            if (onSelectCityListener != null) {
                                onSelectCityListener.selectLocation(seletedProvinceInfo, seletedCityInfo, null);
                            }
                            return;
                        }

                        second_position = position;
                        mChildren = children;
                    }

                    if (pager_position == 2) {
                        seletedAreaInfo = mData.get(position);

                        // No more than three tabs exist, so this loop does nothing on page 2.
                        for (int i = pager_position + 1; i < getCount(); i++)
                            tabs.remove(i);
                        tabs.set(2, mData.get(position).name);

                        notifyDataSetChanged();
                        dialog.dismiss();
                        if (onSelectCityListener != null) {
                            onSelectCityListener.selectLocation(seletedProvinceInfo, seletedCityInfo, seletedAreaInfo);
                        }
                        return;
                    }

                    //刷新列表
                    refreshList(pager_position + 1);

                    // Reached only from page 0 or 1 when the tapped item has children; tapping
                    // such a province turns the tabs [province] into [province, 请选择].
                    tabs.set(pager_position, mData.get(position).name);
                    tabs.add(pager_position + 1, "请选择");
                    for (int i = pager_position + 2; i < getCount(); i++)
                        tabs.remove(i);

                    // Notifying before setCurrentItem lets the pager count the new page before
                    // moving to it.
                    notifyDataSetChanged();
                    mViewPager.setCurrentItem(pager_position + 1);
                }
            });
            container.addView(listView);
            return listView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // The default answer leaves existing pages in place on notifyDataSetChanged, which is
            // why refreshList must push new children into a page that already exists.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position);
        }
    }

    public interface OnSelectLocationListener {
        /**
         * province is non-null from every shown caller; city and area are null when the pick ended
         * at a level with no children.
         */
        void selectLocation(BOMerchantLocationInfo province, BOMerchantLocationInfo city, BOMerchantLocationInfo area);
    }
}
