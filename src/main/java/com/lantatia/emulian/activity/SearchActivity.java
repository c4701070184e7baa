/*
 * Runs the search screen: a keyword box with a category selector, a grid of past searches, a
 * rotating grid of hot keywords and a list of suggestions. Typing requests suggestions from
 * InfoApi2.searchInfoByType for the current searchType, and when there are none the history and
 * hot sections come back. Picking a history item or a suggestion, or pressing search, fills the
 * box and opens ProductListActivity with the keyword and searchType. History lives in AppCache and
 * is reloaded on each resume, while hot keywords are fetched once and paged out HOT_COUNT at a
 * time.
 */
package com.lantatia.emulian.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.HistoryAdapter2;
import com.lantatia.emulian.adapter.HotSearchAdapter;
import com.lantatia.emulian.adapter.SearchHistoryAdapter2;
import com.lantatia.emulian.api.InfoApi2;
import com.lantatia.emulian.bean.SearchKey;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.http.HttpManager;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.view.NoScrollGridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity {
    /**
     * HOT_COUNT is how many hot keywords one page of the hot grid shows; PAGE_SIZE is passed to
     * the hot-keyword request.
     */
    private static final int HOT_COUNT = 16;
    private static final int PAGE_SIZE = 50;

    private TextView cancelText;
    private EditText searchEdit;
    private TextView searchTypeText;
    private ImageView searchButton;

    private TextView clearButton;
    private NoScrollGridView historyGrid;
    private LinearLayout historyLayout;

    private LinearLayout hotLayout;
    private NoScrollGridView hotGrid;

    private ListView resultList;

    private PopupWindow typePopup;
    private String searchType;

    /**
     * hotKeyList holds every fetched hot keyword, hotKeyPage is the slice the hot grid adapter
     * shows, and hotIndex is where the next slice starts.
     */
    private List<SearchKey> hotKeyList, hotKeyPage;
    private BaseAdapter hotAdapter;
    private int hotIndex = 0;

    private HistoryAdapter2 historyAdapter;
    private List<String> historyList;

    private List<String> suggestList;
    private BaseAdapter suggestAdapter;

    /**
     * Category values sent as searchType to the suggestion request and to ProductListActivity;
     * setSearchType maps each one to its label.
     */
    private static final String TYPE_CRUDE = "crude", TYPE_TIMBER = "timber", TYPE_MANMADE = "manmade",
            TYPE_LANDSCAPE = "landscape";


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_search2);
    }

    @Override
    protected void findViews() {
        historyLayout = (LinearLayout) findViewById(R.id.history_layout);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        searchEdit = (EditText) findViewById(R.id.edit_text);
        searchTypeText = (TextView) findViewById(R.id.search_type_tv);
        searchButton = (ImageView) findViewById(R.id.search_btn);
        clearButton = (TextView) findViewById(R.id.btn_clear);
        historyGrid = (NoScrollGridView) findViewById(R.id.lv_notes);
        resultList = (ListView) findViewById(R.id.lv_result);
        hotGrid = (NoScrollGridView) findViewById(R.id.lv_hot);
        hotLayout = (LinearLayout) findViewById(R.id.hot_layout);
    }

    @Override
    protected void initData() {
        loadHotKeys();
    }

    @Override
    protected void initViews() {
        bindSearchInput();
        loadHistory();
        initSuggestList();
        // The suggestion list and the hot section both start hidden: suggestions appear once a
        // lookup returns items, and the hot section once hot keywords arrive.
        resultList.setVisibility(View.GONE);
        hotLayout.setVisibility(View.GONE);

        clearButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes suggestions for whatever text is still in the box (an empty box does nothing)
        // and reloads history, which may have changed while another screen was open.
        loadSuggestions(searchEdit.getText().toString().trim());
        loadHistory();
    }

    /***************** 热门搜索词相关 ***************************/

    private void loadHotKeys() {
        // The result is parsed as a JSON array of SearchKey; an empty array leaves the hot section
        // hidden, and failures are ignored.
        InfoApi2.checkAppVersion(this, PAGE_SIZE, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                // 获取热门搜索词后直接先刷新一次
                hotKeyList = new Gson().fromJson(result, new TypeToken<List<SearchKey>>() {
                }.getType());

                if (hotKeyList.size() > 0) {
                    refreshHotKeys();
                }
            }
        });
    }

    /***************** 历史搜索词相关 ***************************/

    private void loadHistory() {
        // Reads the stored history on every call and builds a new adapter over it; a null from
        // AppCache becomes an empty list so later adds and clears work.
        historyList = AppCache.getSearchHistory();
        if (historyList == null) {
            historyList = new ArrayList<>();
        }

        if (historyList.size() == 0) {
            clearButton.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);

        }

        historyAdapter = new HistoryAdapter2(this, historyList);
        historyGrid.setAdapter(historyAdapter);
        historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A history tap refills the box, opens the list and moves the keyword to the front
                // of the stored history; the grid shows the new order after the next loadHistory.
                fillSearchText(historyList.get(position));
                openProductList(historyList.get(position));
                addHistory(historyList.get(position));
            }
        });
    }

    private void initSuggestList() {
        suggestList = new ArrayList<>();
        // suggestList is created once and kept, and loadSuggestions clears and refills this same
        // instance so the adapter sees the changes.
        suggestAdapter = new SearchHistoryAdapter2(mContext, suggestList, 2);
        resultList.setAdapter(suggestAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fillSearchText(suggestList.get(position));
                openProductList(suggestList.get(position));
            }
        });
    }

    private void bindSearchInput() {
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit hides the suggestion list first. Non-empty text then asks for fresh
                // suggestions, while an emptied box brings back the history and hot sections.
                // Every edit also fires a GET built for suggestSearchService through HttpManager,
                // and its response is not used here.
                resultList.setVisibility(View.GONE);
                if (s.length() != 0) {
                    loadSuggestions(s.toString().trim());
                } else {
                    historyLayout.setVisibility(View.VISIBLE);
                    hotLayout.setVisibility(View.VISIBLE);
                }

                // 请求联想搜索接口
                HttpManager.getInstance().execute(ApiClient.buildUrl(ApiEndpoints.suggestSearchService, ApiClient.RequestMethod.GET));
            }
        });

        // The default category is crude, set before any popup exists, so setSearchType skips the
        // dismiss.
        setSearchType(TYPE_CRUDE);

        searchTypeText.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    private void loadSuggestions(String key) {
        // Blank keys are skipped, so no request is sent for an empty box.
        if (TextUtils.isEmpty(key)) return;
        InfoApi2.searchInfoByType(mContext, key, searchType, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                List<String> newList = new Gson().fromJson(result, new TypeToken<List<String>>() {
                }.getType());
                suggestList.clear();
                // A non-empty array whose first item is the text "null", in any letter case,
                // counts as no suggestions. With results, the list replaces the history and hot
                // sections; without them, those sections return, and history stays hidden if it is
                // empty.
                if (newList.size() > 0 && !newList.get(0).equalsIgnoreCase("null")) {
                    suggestList.addAll(newList);
                    resultList.setVisibility(View.VISIBLE);
                    historyLayout.setVisibility(View.GONE);
                    hotLayout.setVisibility(View.GONE);

                } else {
                    resultList.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.VISIBLE);
                    hotLayout.setVisibility(View.VISIBLE);
                    if (historyList == null || historyList.size() == 0) {
                        historyLayout.setVisibility(View.GONE);
                    }
                }
                suggestAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.change_btn:
                refreshHotKeys();
                break;

            case R.id.crude_btn:
                setSearchType(TYPE_CRUDE);
                break;

            case R.id.timber_btn:
                setSearchType(TYPE_TIMBER);
                break;

            case R.id.manmade_btn:
                setSearchType(TYPE_MANMADE);
                break;

            case R.id.landscape_btn:
                setSearchType(TYPE_LANDSCAPE);
                break;

            case R.id.search_type_tv: // 打开搜索类型弹窗
                if (typePopup == null)
                    typePopup = createTypePopup();
                // The popup is built on first use and then reused; it drops below the type label,
                // shifted 40dp to the left.
                typePopup.showAsDropDown(view, -DeviceInfo.dpToPx(this, 40), 0);
                break;

            case R.id.tv_cancel: // 清空文本框并清空列表
                // setText("") triggers the text watcher, which re-shows the history and hot
                // sections; the suggestion data is then cleared, and history visibility is
                // corrected for an empty history.
                searchEdit.setText("");
                suggestList.clear();
                suggestAdapter.notifyDataSetChanged();
                resultList.setVisibility(View.GONE);
                refreshHistoryVisibility();
                break;

            case R.id.search_btn: // 执行搜索
                String keyword = searchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    search(keyword);
                } else {
                    toast("请输入搜索条件");
                }
                break;

            case R.id.btn_clear: // 清空历史
                // The shared list is cleared in place and the empty list is saved, so both the
                // adapter and AppCache end up empty.
                historyList.clear();
                AppCache.setSearchHistory(historyList);
                refreshHistoryVisibility();// 刷新可见性
                break;
        }
    }

    private PopupWindow createTypePopup() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_search_type_popup_view, null);

        view.findViewById(R.id.crude_btn).setOnClickListener(this);
        view.findViewById(R.id.timber_btn).setOnClickListener(this);
        view.findViewById(R.id.manmade_btn).setOnClickListener(this);
        view.findViewById(R.id.landscape_btn).setOnClickListener(this);

        // The last argument makes the popup focusable, so it takes input and can be dismissed by
        // touching outside it.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        // Returning false lets every touch go on to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // A fully transparent background drawable leaves only the inflated layout visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        return popupWindow;
    }

    private void setSearchType(String type) {
        searchType = type;
        // An unknown type still becomes searchType but leaves the label unchanged, and choosing
        // any type closes the popup.
        switch (type) {
            case TYPE_CRUDE:
                searchTypeText.setText(R.string.search_crude);
                break;

            case TYPE_TIMBER:
                searchTypeText.setText(R.string.search_timber);
                break;

            case TYPE_MANMADE:
                searchTypeText.setText(R.string.search_manmade);
                break;

            case TYPE_LANDSCAPE:
                searchTypeText.setText(R.string.search_landscape);
                break;
        }

        if (typePopup != null)
            typePopup.dismiss();
    }

    private void refreshHistoryVisibility() {
        // Unlike loadHistory, this keeps the existing adapter and only notifies it, so it must act
        // on the same historyList instance the adapter holds.
        if (historyList.size() == 0) {
            clearButton.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
        }
        historyAdapter.notifyDataSetChanged();
    }

    private void fillSearchText(String text) {
        searchEdit.setText(text);
        // Moves the cursor to the end. setText also fires the text watcher, so filling the box
        // starts a suggestion lookup.
        searchEdit.setSelection(text.length());
    }

    private void refreshHotKeys() {
        // Does nothing until hot keywords have loaded; the adapter and its page list are created
        // on first use.
        if (hotKeyList == null || hotKeyList.size() == 0) return;
        if (hotAdapter == null) {
            hotKeyPage = new ArrayList<>();
            hotAdapter = new HotSearchAdapter(this, hotKeyPage);
            hotGrid.setAdapter(hotAdapter);
        }

        hotLayout.setVisibility(View.VISIBLE);
        hotKeyPage.clear();
        // Takes HOT_COUNT keywords starting at hotIndex and wraps around the list. With 20
        // keywords, the first page is 0 to 15 and the next is 16 to 19 followed by 0 to 11; with 5
        // keywords, one page repeats them.
        for (int i = 0; i < HOT_COUNT; i++) {
            hotKeyPage.add(hotKeyList.get(hotIndex % hotKeyList.size()));
            ++hotIndex;
        }
        hotAdapter.notifyDataSetChanged();
    }

    /**
     * 点击搜索按钮
     *
     * @param key 搜索关键词
     */
    public void search(String key) {
        // The keyword goes into the box, to the front of history and into a new product list, in
        // that order.
        if (key.length() == 0) return;
        fillSearchText(key);
        addHistory(key);
        openProductList(key);
    }

    private void addHistory(String key) {
        // 去重并将搜索记录更新到首项
        for (int i = 0; i < historyList.size(); i++) {
            // Any stored copy of the key is removed before the key is inserted at index 0, so a
            // repeated search moves to the front.
            if (historyList.get(i).equals(key)) {
                historyList.remove(i);
            }
        }
        historyList.add(0, key);
        // Keeps the saved history short: with 8 stored entries and a new key, the list grows to 9
        // and the entry at index 8 is dropped before saving.
        if (historyList.size() > 8) {
            for (int i = 8; i < historyList.size(); i++) {
                historyList.remove(i);
            }
        }
        AppCache.setSearchHistory(historyList);
    }

    // 打开商品列表页
    private void openProductList(String key) {
        // Opens the product list with the keyword and the category chosen at that moment.
        ProductListActivity.startSearch(mContext, key, searchType);
    }
}
