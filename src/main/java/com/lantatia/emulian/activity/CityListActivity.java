/*
 * City picker. The full area list comes from AreaCache or, if absent, from the network. Each entry
 * gets pinyin and an uppercase sort letter, is sorted by PinyinComparator and is shown in a
 * sticky-header list that a letter sidebar can jump through. Hot cities fill a grid added as the
 * list header, again from cache or network. Search text filters names by substring into a second
 * list swapped into the adapter. Tapping a city saves it as the default and finishes, or returns
 * it as a result, depending on the start-type extra. initData fills lists and adapters created in
 * initViews, and initViews needs the toolbar views from initToolbar.
 */
package com.lantatia.emulian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.CitySortAdapter;
import com.lantatia.emulian.adapter.HotCityAdapter;
import com.lantatia.emulian.api.GeneralApi;
import com.lantatia.emulian.bean.AreaInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AreaCache;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.utils.LogUtils;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.NoScrollGridView;
import com.lantatia.emulian.view.sidebar.CharacterParser;
import com.lantatia.emulian.view.sidebar.LetterSideBar;
import com.lantatia.emulian.view.sidebar.PinyinComparator;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 城市选择列表
 */

public class CityListActivity extends BaseActivity implements StickyListHeadersListView.OnHeaderClickListener, AdapterView.OnItemClickListener {
    /**
     * Holds TYPE_SET_CITY or TYPE_RESULT. initData reads it with a default of -1, and for that
     * value selecting a city does nothing.
     */
    public static final String EXTRA_START_TYPE = "start_type";

    /**
     * Key of the chosen AreaInfo in the result intent when started with TYPE_RESULT.
     */
    public static final String EXTRA_SELECT_CITY = "select_city";
    public static final int TYPE_SET_CITY = 101;
    public static final int TYPE_RESULT = 102;

    private EditText searchEditText;
    private StickyListHeadersListView listView;
    private LetterSideBar letterSideBar;
    private LoadingView loadingView;
    private TextView cityTextView;
    private NoScrollGridView hotCityGrid;

    // 城市列表显示
    private List<AreaInfo> areaList;
    /**
     * Built around areaList itself, so later code refills that same list instead of replacing it.
     */
    private CitySortAdapter cityAdapter;

    private List<AreaInfo> hotCityList;         //热门城市（大中城市）
    private HotCityAdapter hotCityAdapter;

    private CharacterParser characterParser;            // 汉字转拼音
    /**
     * Reused for every search: cleared and refilled each time the text changes.
     */
    private List<AreaInfo> filteredAreaList = new ArrayList<>();        //搜索结果
    private int startType;

    /**
     * 获取区域名称的拼音，并按拼音排序
     */
    private void sortAreas(List<AreaInfo> list) {
        for (AreaInfo area : list) {
            String pinyin = characterParser.getSelling(area.areaname);
            area.setPinyin(pinyin);
            // The sort letter is the first pinyin character, uppercased; e.g. pinyin "beijing"
            // gives "B", and anything outside A–Z is grouped under "#".
            String sortStr = pinyin.substring(0, 1).toUpperCase();
            if (sortStr.matches("[A-Z]")) {
                area.setSortLetter(sortStr.toUpperCase());
            } else {
                area.setSortLetter("#");
            }
        }
        // Sorts the given list in place, after every entry has its pinyin and letter.
        Collections.sort(list, new PinyinComparator());
    }

    // 初始化城市列表和搜索输入框
    private void initListAndSearch() {
        characterParser = CharacterParser.getInstance();
        areaList = new ArrayList<>();
        cityAdapter = new CitySortAdapter(this, areaList);
        listView.setAdapter(cityAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnHeaderClickListener(this);

        letterSideBar.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                LogUtils.logDebug(TAG, "onTouchingLetterChanged  letter: " + s);
                // Maps the touched letter to the first list position of its section and scrolls
                // there.
                int position = cityAdapter.getPositionForSection(s.charAt(0));
                listView.setSelection(position);
            }
        });
        letterSideBar.setTextView((TextView) findViewById(R.id.cs_selected_letter_tv));

        searchEditText.setHint(R.string.search_area_hint);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text restores the full list. Otherwise only names containing the typed
                // text as a substring are kept; e.g. typing "州" keeps every name with that
                // character.
                if (s.toString().length() == 0) {
                    cityAdapter.updateData(areaList);
                    cityAdapter.notifyDataSetChanged();
                } else {
                    String search = searchEditText.getText().toString();
                    TextUtils.isEmpty(search);
                    // Filtering always starts from the full areaList, not the last result, so
                    // deleting characters widens the match again.
                    filteredAreaList.clear();
                    for (int i = 0; i < areaList.size(); i++) {
                        if (areaList.get(i).areaname.contains(search)) {
                            filteredAreaList.add(areaList.get(i));
                        }
                    }
                    cityAdapter.updateData(filteredAreaList);
                    cityAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 添加列表头部，以显示热门城市
     */
    private void initHotCityHeader() {
        View header = LayoutInflater.from(this).inflate(R.layout.layout_city_list_header, null);
        hotCityGrid = (NoScrollGridView) header.findViewById(R.id.hot_city_gv);

        hotCityList = new ArrayList<>();
        hotCityAdapter = new HotCityAdapter(this, hotCityList);
        hotCityGrid.setAdapter(hotCityAdapter);

        hotCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries whose id is -1 are skipped; otherwise the id is used as the index into
                // the hot-city adapter.
                if (id == -1) {
                    return;
                }
                onCitySelected(hotCityAdapter.getItem((int) id));
            }
        });
        // Shows the current area from AreaCache in the toolbar; relies on cityTextView, which
        // initToolbar sets.
        cityTextView.setText(AreaCache.getAreaInfo(mContext).areaname);

        // Added before initListAndSearch sets the adapter, since initViews calls this method
        // first.
        listView.addHeaderView(header);
    }

    // 加载所有区域列表
    private void loadAreas() {
        // Shows the loading state; the retry button on the error view calls this method again.
        loadingView.loading();
        GeneralApi.getMidOneInfo(mContext, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                Gson gson = new Gson();
                // This local list shadows the field. The field is cleared and refilled below so
                // the adapter, which was built on the field's list, sees the new rows.
                List<AreaInfo> areaList = gson.fromJson(data, new TypeToken<List<AreaInfo>>() {
                }.getType());
                // Both a null and an empty response show the no-data state.
                if (areaList == null || areaList.size() ==0) {
                    loadingView.noData();
                } else {
                    sortAreas(areaList);
                    // The sorted list is cached, so later visits can skip the request.
                    AreaCache.setAreaList(mContext, areaList);

                    CityListActivity.this.areaList.clear();
                    CityListActivity.this.areaList.addAll(areaList);
                    cityAdapter.notifyDataSetChanged();
                    loadingView.hide();
                }
            }
        });
    }

    // 加载热门城市（大中城市）
    private void loadHotCities() {
        // 加载大中城市
        GeneralApi.getHotAreaList(mContext, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                Gson gson = new Gson();
                List<AreaInfo> areaList = gson.fromJson(data, new TypeToken<List<AreaInfo>>() {
                }.getType());
                // A failed or empty response leaves the grid unchanged, and no error is shown.
                if (areaList!= null && areaList.size() !=0) {
                    hotCityList.clear();
                    hotCityList.addAll(areaList);
                    hotCityAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    private void onCitySelected(AreaInfo area) {
        // Start types other than the two constants match no case and leave the screen open.
        switch (startType) {
            case TYPE_SET_CITY:
                AreaCache.setAreaInfo(CityListActivity.this, area);
                CityListActivity.this.finish();
                break;
            case TYPE_RESULT:
                Intent intent = new Intent();
                intent.putExtra(EXTRA_SELECT_CITY, area);
                setResult(RESULT_OK, intent);
                CityListActivity.this.finish();
                break;
        }
    }

    /**
     * 以设置默认城市的方式启动页面
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CityListActivity.class);
        intent.putExtra(EXTRA_START_TYPE, TYPE_SET_CITY);
        context.startActivity(intent);
    }

    /**
     * 以返回选择结果的方式启动页面
     */
    public static void startForResultFromActivity(Activity activity, int startType, int requestCode) {
        // Callers pass TYPE_RESULT to get the chosen area back in onActivityResult under
        // EXTRA_SELECT_CITY.
        Intent intent = new Intent(activity, CityListActivity.class);
        intent.putExtra(EXTRA_START_TYPE, startType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 以返回选择结果的方式启动页面
     */
    public static void startForResultFromFragment(Fragment fragment, int startType, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), CityListActivity.class);
        intent.putExtra(EXTRA_START_TYPE, startType);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void findViews() {
        listView = (StickyListHeadersListView) findViewById(R.id.sticky_header_list_view);
        letterSideBar = (LetterSideBar) findViewById(R.id.letter_sidebar);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
    }

    @Override
    protected void initData() {
        startType = getIntent().getIntExtra(EXTRA_START_TYPE, -1);

        // 获取所有区域
        List<AreaInfo> savedAreas = AreaCache.getAreaList(this);
        if (savedAreas != null) {
            sortAreas(savedAreas);
            // Added into the existing list so the adapter, built on that list, shows the rows.
            areaList.addAll(savedAreas);
            cityAdapter.notifyDataSetChanged();
        } else {
            loadAreas();
        }

        // 获取热门城市
        List<AreaInfo> hotAreas = AreaCache.getHotAreaList(this);
        if (hotAreas != null) {
            hotCityList.addAll(hotAreas);
            hotCityAdapter.notifyDataSetChanged();
        } else {
            loadHotCities();
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Both views come from the toolbar, not the content layout, so they are set here rather
        // than in findViews.
        searchEditText = (EditText) mToolbar.findViewById(R.id.search_et);
        cityTextView = (TextView) mToolbar.findViewById(R.id.city_tv);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_city_list);
    }

    @Override
    protected void initViews() {
        initHotCityHeader();
        initListAndSearch();

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads only the full area list; hot cities are not requested again.
                loadAreas();
            }
        });
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views report id -1, so taps on the hot-city header are ignored. The id, not the
        // position, indexes the adapter because the position also counts the header.
        if (id == -1) {
            return;
        }
        onCitySelected(cityAdapter.getItem((int) id));
    }
}
