/*
 * Searches map companies by keyword and hands the chosen one back to the map through EventBus. The
 * screen has two modes: an editing mode that shows hot-search tags, and a result mode that shows
 * the company list from the list base class. loadHotSearch fills the tags at start. Tapping a tag,
 * or pressing search on the keyboard, calls loadData(true). createRequestParams then supplies the
 * keyword and also switches the screen into result mode. The inHotSearch flag and switchSearchMode
 * together decide which toolbar buttons and panels are visible. Picking a company or its address
 * posts a MapSearchResultEvent and closes the screen.
 */
package com.lantatia.emulian.activity.map;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BasePullToRefreshListViewActivity;
import com.lantatia.emulian.adapter.map.CompanyAdapter;
import com.lantatia.emulian.api.MapApi;
import com.lantatia.emulian.bean.map.MapCompanyInfo;
import com.lantatia.emulian.bean.map.MapSearchInfo;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.ApiEndpoints;
import com.lantatia.emulian.event.MapSearchResultEvent;
import com.lantatia.emulian.net.RequestParams;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.SoftInputUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.FlowLayout;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class MapSearchActivity extends BasePullToRefreshListViewActivity<MapCompanyInfo> {
    private ImageView backBtn, clearBtn;
    private LinearLayout searchLayout;
    private View searchCover;
    private EditText searchEdit;
    private TextView cancelBtn;
    private ScrollView hotSearchLayout;
    private FlowLayout hotSearchContainer;
    private FrameLayout refreshLayout;
    /**
     * Set each time request parameters are built and stays null before the first search; cancel
     * writes it back into the box so the box matches the result list on screen.
     */
    private String lastKeyword;  //上次的搜索关键字

    private List<MapSearchInfo> hotSearchList;  //热门搜索列表
    /**
     * Cleared by createRequestParams when a search starts and set again by the back button. While
     * it is true, cancel closes the screen and switchSearchMode stays in editing mode.
     */
    private boolean inHotSearch = true; //是否在热门搜索界面

    /**
     * Tag padding is 13dp left and right and 8dp top and bottom, converted to pixels. The click
     * copies the tag's text into the search box because createRequestParams reads the keyword from
     * that box.
     */
    private TextView createTagView(String text) {   //创建标签样式view，用于热门搜索列表
        TextView tagText = new TextView(this);
        tagText.setTextColor(getResources().getColor(R.color.title_color));
        tagText.setText(text);
        tagText.setBackgroundResource(R.drawable.bg_round_gray_radius35);
        tagText.setPadding(
                DeviceInfo.dpToPx(this, 13),
                DeviceInfo.dpToPx(this, 8),
                DeviceInfo.dpToPx(this, 13),
                DeviceInfo.dpToPx(this, 8)
        );

        tagText.setOnClickListener(new View.OnClickListener() {  //进入搜索模式、发送搜索
            @Override
            public void onClick(View view) {
                searchEdit.setText(((TextView) view).getText().toString());
                SoftInputUtils.hideSoftInput(searchEdit);
                loadingView.loading();
                loadData(true);
            }
        });

        return tagText;
    }

    /**
     * Existing tags are removed first so a reload does not duplicate them; one tag is added per
     * entry, labelled with its company_name.
     */
    private void fillHotSearchTags(List<MapSearchInfo> list) {
        if (hotSearchContainer.getChildCount() > 0) {
            hotSearchContainer.removeAllViews();
        }

        for (MapSearchInfo info : list) {
            hotSearchContainer.addView(createTagView(info.company_name));
        }
    }

    /**
     * A failed or empty hot-search response only hides the tag panel without showing an error, and
     * the search box stays usable. hotSearchList keeps the parsed list for switchSearchMode.
     */
    private void loadHotSearch() {
        loadingView.loading();
        MapApi.fetchMapConfig(this, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                loadingView.hide();
                hotSearchLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String response) throws JSONException {
                loadingView.hide();
                hotSearchList = GsonProvider.getGson().fromJson(response, new com.google.gson.reflect.TypeToken<List<MapSearchInfo>>() {
                }.getType());
                if (ListUtils.isNotEmpty(hotSearchList)) {
                    hotSearchLayout.setVisibility(View.VISIBLE);
                    fillHotSearchTags(hotSearchList);
                } else {
                    hotSearchLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Editing mode applies when enterSearch is false, or when no search has been made yet. Editing
     * mode shows the tags (if any loaded), hides the results and shows cancel. Result mode shows
     * the list, the back button and a cover over the search box. For example, the clear button
     * passes false and always returns to editing. Cancel after a search passes true with
     * inHotSearch false, which returns to the results.
     */
    private void switchSearchMode(boolean enterSearch) {
        if (!enterSearch || inHotSearch) {
            hotSearchLayout.setVisibility(ListUtils.isNotEmpty(hotSearchList) ? View.VISIBLE : View.GONE);
            refreshLayout.setVisibility(View.GONE);

            backBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.VISIBLE);
            searchCover.setVisibility(View.GONE);

            // The caret is placed after any existing text so the user can keep typing at the end.
            if (!StringUtils.isEmpty(searchEdit.getText().toString())) {
                searchEdit.setSelection(searchEdit.getText().length());
            }
        } else {
            hotSearchLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);

            backBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.GONE);
            searchCover.setVisibility(View.VISIBLE);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MapSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void findViews() {
        super.findViews();
        backBtn = findViewById(R.id.toolbar_back_btn);
        searchLayout = findViewById(R.id.toolbar_search_layout);
        searchCover = findViewById(R.id.toolbar_search_cover);
        searchEdit = findViewById(R.id.toolbar_search_et);
        clearBtn = findViewById(R.id.toolbar_clear_edittext_btn);
        cancelBtn = findViewById(R.id.toolbar_cancel_btn);
        hotSearchLayout = findViewById(R.id.hot_search_layout);
        hotSearchContainer = findViewById(R.id.hot_search_container_layout);
        refreshLayout = findViewById(R.id.refresh_view_layout);
    }

    @Override
    protected void initData() {
        loadHotSearch(); //加载热门搜索
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The result area stays hidden until the first search, and the keyboard is raised so
        // typing can start at once.
        refreshLayout.setVisibility(View.GONE);
        SoftInputUtils.showSoftInput(searchEdit);
        listView.setDividerHeight(0);

        // Tags are spaced 10dp apart in both directions, converted to pixels.
        hotSearchContainer.setIsClearRemainSpace(false);
        hotSearchContainer.setHorizontalSpacing(DeviceInfo.dpToPx(this, 10));
        hotSearchContainer.setVerticalSpacing(DeviceInfo.dpToPx(this, 10));

        searchEdit.addTextChangedListener(new TextWatcher() {  //根据输入内容显示或隐藏清除按钮
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                clearBtn.setVisibility(StringUtils.isEmpty(searchEdit.getText().toString()) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty keyword shows a prompt and consumes the action, so no request is
                    // sent.
                    if (StringUtils.isEmpty(searchEdit.getText().toString())) {
                        toast("请输入搜索信息！");
                        return true;
                    }

                    SoftInputUtils.hideSoftInput(textView);
                    loadingView.loading();
                    loadData(true);
                }
                return false;
            }
        });

        searchCover.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.toolbar_cancel_btn) {
            if (inHotSearch) {  //取消搜索，直接结束，回到上一页地图内容
                finish();
            } else {  //已有搜索结果时取消编辑，恢复上次关键字并回到搜索结果列表
                // Restores the keyword of the results still held in the list, then switches back
                // to showing them with the keyboard down.
                searchEdit.setText(lastKeyword);
                switchSearchMode(true);
                SoftInputUtils.hideSoftInput(searchEdit);
            }
        } else if (id == R.id.toolbar_clear_edittext_btn) {
            // Clearing the text returns to editing mode but leaves inHotSearch unchanged, so a
            // later cancel still goes back to the previous results.
            searchEdit.setText("");
            switchSearchMode(false);
            SoftInputUtils.showSoftInput(searchEdit);
        } else if (id == R.id.toolbar_search_cover) {
            switchSearchMode(false);
            SoftInputUtils.showSoftInput(searchEdit);
        } else if (id == R.id.toolbar_back_btn) {
            // Setting the flag first makes a later cancel close the screen instead of restoring
            // results. The loaded results stay in the list but are hidden.
            inHotSearch = true;
            switchSearchMode(false);
            SoftInputUtils.showSoftInput(searchEdit);
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_map_search);
    }

    @Override
    protected boolean hasToolbar() {
        return false;   //不需要主标题框
    }

    @Override
    protected EmptyState getEmptyState() {
        return EmptyState.MAP_SEARCH_RESULT_LIST;
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return false;   //不添加下拉刷新上拉加载功能
    }

    @Override
    protected RequestParams createRequestParams() {
        // The flag must be cleared before switchSearchMode(true); otherwise the method would still
        // see hot-search mode and stay in editing mode.
        inHotSearch = false;
        switchSearchMode(true);  //开启搜索模式
        lastKeyword = searchEdit.getText().toString();  //保存本次搜索关键字
        RequestParams params = new RequestParams();
        // The keyword is sent under the request key "merchantTitle".
        params.put("merchantTitle",lastKeyword);
        return params;
    }

    @Override
    protected Type getItemType() {
        // Type used to parse the result JSON into a list of MapCompanyInfo.
        return new com.google.gson.reflect.TypeToken<List<MapCompanyInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.lstMapMerchantAltService;
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter shares the base class's items list, so whatever the base class loads into
        // that list is what the adapter displays.
        CompanyAdapter adapter = new CompanyAdapter(this, items);
        adapter.setOnCompanyClickListener(new CompanyAdapter.CompanyClickListener() {
            @Override
            public void onItemClick(MapCompanyInfo info) {  //点击列表项回到地图界面
                EventBus.getDefault().post(new MapSearchResultEvent(MapSearchResultEvent.MapSearchStatus.DETAIL, info));
                finish();
            }

            @Override
            public void onAddressClick(MapCompanyInfo info) {
                // Tapping the address posts a LOCATION event rather than DETAIL, and the screen
                // closes in the same way.
                EventBus.getDefault().post(new MapSearchResultEvent(MapSearchResultEvent.MapSearchStatus.LOCATION, info));
                finish();
            }

            @Override
            public void onFoldChanged(final boolean expand, final View contentView, View view) {
                // After a 100ms delay the row's position is measured again and the list is
                // scrolled over 500ms so the whole row fits. A negative top scrolls up by that
                // amount. A bottom past the list height scrolls down by the overflow: with a list
                // 1200px high and a row bottom at 1350px, it scrolls 150px.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int visibleHeight = listView.getHeight();
                        int b = contentView.getBottom();
                        int t = contentView.getTop();
                        if (t < 0) {
                            listView.smoothScrollBy(t, 500);
                        } else if (b > visibleHeight) {
                            listView.smoothScrollBy(b - visibleHeight, 500);
                        }
                    }
                }, 100);
                // This refresh runs right away, before the delayed measurement above, so the row
                // has its new height when that measurement runs.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCompanyAction(MapCompanyInfo mapCompanyInfo) {

            }
        });

        return adapter;
    }
}
