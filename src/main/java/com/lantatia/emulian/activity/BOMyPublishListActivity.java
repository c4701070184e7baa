/*
 * Shows the current user's published BOInfo entries as a paged, searchable list with
 * pull-to-refresh and scroll-to-load-more, and keeps the list in step with BOActionEvent messages
 * from other screens. loadPage fetches 12 entries per request for the stored keyword, goes back to
 * page 1 on refresh, and advances pageIndex only after a full page. The loading and hasMore flags
 * control the scroll trigger. The shared dataList backs an adapter inside a header/footer wrapper,
 * so positions sent to the wrapper are offset by its header count. When the list is empty, the
 * empty-state button fetches categories and opens a picker that starts publishing in the chosen
 * category.
 */
package com.lantatia.emulian.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.BoInfoAdapter;
import com.lantatia.emulian.api.InfoApi;
import com.lantatia.emulian.bean.BOCategoryInfo;
import com.lantatia.emulian.bean.BOInfo;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.BOActionEvent;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.SoftInputUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshBase;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshRecyclerNewView;
import com.lantatia.emulian.view.pulltorefresh.wrapper.HeaderAndFooterWrapper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class BOMyPublishListActivity extends BaseActivity implements OnItemClickListener {

    private EditText searchEdit;

    private ImageView clearButton;

    private TextView searchButton;

    private PullToRefreshRecyclerNewView refreshView;

    private RecyclerView recyclerView;

    private LoadingView loadingView;

    private HeaderAndFooterWrapper wrapper;

    /**
     * Backing list of the adapter. After initRefresh creates it, it is only changed in place:
     * cleared, appended to, or edited by index.
     */
    private List<BOInfo> dataList;

    /**
     * Next page to request, starting at 1; it moves forward only after a full page arrives.
     */
    private int pageIndex;

    private String keyword;

    /**
     * Becomes false after a short page, which stops scroll-triggered loading until a later reply
     * returns a full page.
     */
    private boolean hasMore;

    /**
     * True while a request is in flight. The scroll listener checks it so that repeated scroll
     * events near the end start only one load-more request.
     */
    private boolean loading;

    private void initRefresh() {
        refreshView.setKeepHeaderLayout(true);
        dataList = new ArrayList<>();
        BoInfoAdapter adapter = new BoInfoAdapter(mContext, dataList);
        adapter.setItemClickListener(this);
        recyclerView = refreshView.getRefreshableView();
        // The wrapper, not the adapter, is what the view shows, so item notifications go through
        // it and must add its header count.
        wrapper = new HeaderAndFooterWrapper(adapter);
        refreshView.setAdapter(wrapper);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadPage(true);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Requests the next page when the list is at its end, more pages are expected and
                // no request is running.
                if (hasMore && refreshView.isReadyForPullEnd()) {
                    if (!loading) {
                        loadPage(false);
                    }
                }
            }
        });
        // Both retry buttons restart from page 1.
        refreshView.getLoadingView().setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(true);
            }
        });
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(true);
            }
        });
    }

    /**
     * Shows a waiting dialog, calls InfoApi.registerDevice and parses its reply as a list of
     * BOCategoryInfo for the picker. On failure it shows the error and drops the waiting dialog.
     */
    private void loadCategories() {
        waitingSomething(getString(R.string.working));
        InfoApi.registerDevice(mContext, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                toast(error);
                stopWaiting();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                stopWaiting();

                List<BOCategoryInfo> categories = GsonProvider.getGson().fromJson(result,
                        new TypeToken<List<BOCategoryInfo>>() {
                        }.getType());
                showCategoryDialog(categories);
            }
        });
    }

    private void loadFirstPage() {
        loadPage(true);
    }

    /**
     * When refresh is true, the page number resets to 1 and the reply replaces the list; otherwise
     * the reply is appended. Example: a full first page of 12 sets pageIndex to 2 and hasMore to
     * true; if page 2 brings 5 entries, the list holds 17 and the NO_MORE state stops further
     * loads.
     */
    private void loadPage(final boolean refresh) {
        loading = true;
        if (refresh) {
            pageIndex = 1;
        }
        // The full-screen loading view appears only when nothing is listed yet; otherwise the
        // existing entries stay visible during the request.
        if (ListUtils.isEmpty(dataList)) {
            loadingView.loading();
        }
        InfoApi.searchUserInfo(this, pageIndex, 12, AppCache.getUserInfo().userid, keyword, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                loading = false;
                refreshView.onRefreshComplete();
                // On failure, the network-error view appears only when the list is empty. If
                // entries are present, they are kept and only the loading view is hidden.
                if (ListUtils.isEmpty(dataList)) {
                    refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.ERROR);
                    loadingView.netErr();
                } else {
                    loadingView.hide();
                }
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                loading = false;
                refreshView.onRefreshComplete();
                refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.HIDE);
                List<BOInfo> addInfos = GsonProvider.getGson().fromJson(result,
                        new TypeToken<List<BOInfo>>() {
                        }.getType());
                // Clearing happens inside the success callback, so a failed refresh leaves the old
                // entries in place.
                if (refresh) {
                    dataList.clear();
                    recyclerView.smoothScrollToPosition(0);
                }
                dataList.addAll(addInfos);
                if (wrapper != null) {
                    wrapper.notifyDataSetChanged();
                }
                // A page shorter than 12 is taken as the last one. pageIndex is not advanced, so a
                // later non-refresh request would fetch the same page again.
                if (addInfos.size() < 12) {
                    refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.NO_MORE);
                    hasMore = false;
                } else {
                    pageIndex++;
                    refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.MORE);
                    hasMore = true;
                }
                if (ListUtils.isEmpty(dataList)) {
                    refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.EMPTY);
                    // The empty-state variant follows the search box's current text, not the
                    // keyword used for the request: an empty box selects BO_MY_PUBLISH, otherwise
                    // BO_SEARCH_MY_PUBLISH.
                    loadingView.setNoDataWithBtn(StringUtils.isEmpty(searchEdit.getText().toString()) ? EmptyState.BO_MY_PUBLISH : EmptyState.BO_SEARCH_MY_PUBLISH);
                } else {
                    refreshView.setLoadingSate(PullToRefreshRecyclerNewView.LoadingState.HIDE);
                    loadingView.hide();
                }
            }
        });
    }

    @Override
    protected void findViews() {
        searchEdit = (EditText) findViewById(R.id.bo_toolbar_edt);
        clearButton = (ImageView) findViewById(R.id.bo_toolbar_edit_clear_btn);
        searchButton = (TextView) findViewById(R.id.search_btn);
        refreshView = (PullToRefreshRecyclerNewView) findViewById(R.id.bo_my_publish_refresh_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // The activity itself handles both button clicks in onClick.
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initRefresh();
        loadFirstPage();
    }

    private void loadPublishCount() {
        InfoApi.getUserCertification(this, AppCache.getUserInfo().userid, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                toast(error);
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                loadingView.hide();
                setTitle(String.format(getString(R.string.bo_my_publish_list_title), StringUtils.isEmpty(result) ? "0" : result));
            }
        });
    }

    @Override
    protected void initViews() {
        loadingView.setNoDataActionListener(new LoadingView.OnNoDataActionListener() {
            @Override
            public void onNoDataAction() {
                loadCategories();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = searchEdit.getText().toString();
                // The clear button shows only while the box has text.
                if (!StringUtils.isEmpty(text) && text.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bo_toolbar_edit_clear_btn:
                // Clearing the box only hides the clear button through the text watcher. keyword
                // and the list keep the last search until the search button is pressed.
                searchEdit.setText(null);
                SoftInputUtils.hideSoftInput(searchEdit);
                break;
            case R.id.search_btn:
                keyword = searchEdit.getText().toString();
                // Emptying the list first makes loadPage show the full-screen loading view for the
                // new search.
                if (ListUtils.isNotEmpty(dataList))
                    dataList.clear();
                SoftInputUtils.hideSoftInput(searchEdit);
                loadPage(true);
                break;
        }
    }

    /**
     * The parameter shadows the dataList field, and only the category list is used here. Entries
     * named "全部" are left out of the picker.
     */
    private void showCategoryDialog(List<BOCategoryInfo> dataList) {
        if (ListUtils.isEmpty(dataList)) return;
        List<BOCategoryInfo> displayList = new ArrayList<>();
        for (BOCategoryInfo category : dataList) {
            if ("全部".equals(category.name)) continue;
            displayList.add(category);
        }
        DialogUtils.showCategorySelectDialog(mContext, displayList, new DialogUtils.SelectListener<BOCategoryInfo>() {
            @Override
            public void onSelect(Dialog dialog, BOCategoryInfo category) {
                // If no category is chosen, a tip is shown and the dialog stays open.
                if (category == null) {
                    toast(mContext.getString(R.string.bo_publish_no_select_type_tip));
                } else {
                    // Clears the chosen category's selected flag, starts the publish screen with
                    // its mark, then dismisses the dialog.
                    category.selected = false;
                    BOInfoPublishAndEditActivity.startPublish(mContext, category.mark);
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final BOActionEvent event) {
        // Entries are matched by form_id concatenated with form_collection as strings and compared
        // with event.getChangeId(); for example, form_id "15" and form_collection "a" give "15a".
        // Only the first match is handled.
        if (event.getMsg().equals("delete")) {
            for (BOInfo info : dataList) {
                if ((info.form_id + info.form_collection).equals(event.getChangeId())) {
                    int indexOf = dataList.indexOf(info);
                    dataList.remove(info);
                    // The wrapper's header count is added because the wrapper's positions include
                    // its headers.
                    wrapper.notifyItemRemoved(indexOf + wrapper.getHeadersCount());
                    if (ListUtils.isEmpty(dataList)) {
                        loadingView.setNoDataWithBtn(EmptyState.BO_MY_PUBLISH);
                    }
                    // the list was modified, so the iteration must stop here
                    break;
                }
            }
        } else if (event.getMsg().equals("edit")) {
            // For an edit, the fresh entry is fetched by form and collection id and swapped in at
            // the same index. On failure nothing changes and the old entry stays listed.
            InfoApi.checkFormStatus(mContext, event.getChangeFormId(), event.getChangeCollectionId(), MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
                @Override
                public void onSuccess(String result) throws JSONException {
                    BOInfo newInfo = GsonProvider.getGson().fromJson(result,
                            new TypeToken<BOInfo>() {
                            }.getType());
                    for (BOInfo oldInfo : dataList) {
                        if ((oldInfo.form_id + oldInfo.form_collection).equals(event.getChangeId())) {
                            int indexOf = dataList.indexOf(oldInfo);
                            dataList.remove(indexOf);
                            dataList.add(indexOf, newInfo);
                            wrapper.notifyItemChanged(indexOf + wrapper.getHeadersCount());
                            // the list was modified, so the iteration must stop here
                            break;
                        }
                    }
                }

                @Override
                public void onFail(String error) {

                }
            });
        } else if (event.getMsg().equals("add")) {
            // A new entry triggers a full reload from page 1.
            loadFirstPage();
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_bo_my_publish_list);
        // Registers onEvent to receive BOActionEvent posts on the main thread.
        EventBus.getDefault().register(this);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, BOMyPublishListActivity.class));
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the detail screen for the tapped entry using its form_id and form_collection.
        BOSourceDetailActivity.start(this,dataList.get(position).form_id,dataList.get(position).form_collection,1002);
    }
}
