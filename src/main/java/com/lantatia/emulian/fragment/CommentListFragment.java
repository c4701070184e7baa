/*
 * Shows one product's comments in pages, filtered by the grade tab given in the arguments.
 * onCreateView reads the product id and maps the tab to an endpoint. setupRefresh builds the list,
 * the adapter and the pull and load-more listeners. requestComments fetches pages of 12 into the
 * shared comments list, which the adapter displays and addComment adds to. LoadingView covers the
 * list while it is empty.
 */
package com.lantatia.emulian.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.CommentAdapter;
import com.lantatia.emulian.api.ProductApi;
import com.lantatia.emulian.bean.Comment;
import com.lantatia.emulian.bean.SPInfo;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshBase;
import com.lantatia.emulian.view.pulltorefresh.PullToRefreshListView;
import com.lantatia.emulian.view.pulltorefresh.internal.CustomListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 商品评论列表
 */
public class CommentListFragment extends BaseFragment {
    private final static String TAG = "CommentListFragment";

    private PullToRefreshListView refreshLayout;
    private ListView listView;
    private LoadingView loadingView;
    private CommentAdapter adapter;

    private String url;
    private int productId;
    private int page;
    /**
     * Backing list handed to CommentAdapter; it is changed in place so the adapter keeps seeing
     * the same instance.
     */
    private List<Comment> comments;

    /**
     * Pull-down refresh restarts from page 1, while load-more requests the current page value,
     * which onSuccess has already moved past the last full page.
     */
    private void setupRefresh() {
        refreshLayout.setScrollingWhileRefreshingEnabled(true);
        refreshLayout.setKeepHeaderLayout(true);
        refreshLayout.showFooter();

        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<CustomListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<CustomListView> refreshView) {
                requestComments(true);
            }
        });

        refreshLayout.setOnLoadMoreListener(new PullToRefreshListView.OnMoreListener() {
            @Override
            public void onMoreListener() {
                requestComments(false);
            }
        });

        listView = refreshLayout.getRefreshableView();
        listView.setFooterDividersEnabled(false);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
        listView.setDividerHeight(1);

        // Created only here, so requestComments depends on setupRefresh having run first, and
        // addComment does nothing until it has.
        comments = new ArrayList<>();
        adapter = new CommentAdapter(activityContext, comments);
        refreshLayout.setAdapter(adapter);
    }

    /**
     * A fresh request resets to page 1 and replaces the list on success; otherwise the next page
     * is appended. The full-screen loading or error state is used only while nothing is listed, so
     * a failed load-more keeps the existing rows and only marks the footer.
     */
    private void requestComments(final boolean fresh) {
        if (fresh)
            page = 1;

        if (comments.size() == 0)
            loadingView.loading();

        ProductApi.loadProductComments(activityContext, url, productId, MainApplication.getCurrentUser().userid, page,
                12, new ApiClient.Callback() {
                    @Override
                    public void onFail(String errMsg) {
                        refreshLayout.onRefreshComplete();
                        refreshLayout.setLoadFinish(PullToRefreshListView.LoadStatus.ERR);

                        showToast(errMsg);

                        if (comments.size() == 0)
                            loadingView.netErr();
                    }

                    @Override
                    public void onSuccess(String res) throws JSONException {
                        refreshLayout.onRefreshComplete();
                        refreshLayout.setLoadFinish(PullToRefreshListView.LoadStatus.SU);

                        // The response body is parsed as a JSON array of Comment.
                        List<Comment> cms = new Gson().fromJson(res,
                                new TypeToken<List<Comment>>() {
                                }.getType());

                        if (fresh)
                            comments.clear();

                        comments.addAll(cms);

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        // Page size is 12: a reply of 12 items moves page from 1 to 2 and keeps
                        // the footer for loading more, while a reply of 7 hides the footer and
                        // leaves page unchanged.
                        if (cms.size() < 12)
                            refreshLayout.hideFooter();
                        else {
                            page++;
                            refreshLayout.showFooter();
                        }

                        // Checked after merging, so an empty fresh result shows the empty state,
                        // while an empty load-more on a filled list just hides the overlay.
                        if (comments.size() == 0)
                            loadingView.noData(EmptyState.EMPTY);
                        else
                            loadingView.hide();
                    }
                });
    }

    @Override
    protected void initView(View view) {
        refreshLayout = (PullToRefreshListView) view.findViewById(R.id.refresh_view);
        listView = (ListView) view.findViewById(R.id.listView);
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
    }

    @Override
    protected void initEvents() {
        requestComments(true);
    }

    @Override
    protected void loadData() {
        setupRefresh();

        // Retrying from the error or empty state starts over at page 1.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestComments(true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_base_refresh_load_list, container, false);

        // tab_id 0 to 3 picks all, good, medium or bad ratings; any other value falls back to all.
        productId = getArguments().getInt(SPInfo.ID_PRODUCT);
        switch (getArguments().getInt("tab_id")) {
            case 0:
                url = ProductApi.gradeAll;
                break;
            case 1:
                url = ProductApi.gradeGood;
                break;
            case 2:
                url = ProductApi.gradeMedium;
                break;
            case 3:
                url = ProductApi.gradeBad;
                break;
            default:
                url = ProductApi.gradeAll;
        }

        return v;
    }

    /**
     * Puts a newly posted comment at the top without a request and hides the empty overlay, since
     * the list now has at least one row.
     */
    public void addComment(Comment comment) {
        if (comments != null) {
            comments.add(0, comment);
            adapter.notifyDataSetChanged();
            loadingView.hide();
        }
    }
}
