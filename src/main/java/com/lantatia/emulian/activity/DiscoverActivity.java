package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.BoInfoAdapter;
import com.lantatia.emulian.api.InfoApi;
import com.lantatia.emulian.bean.BOInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现 (from the map): BO posts recommended to the logged-in user (lst/infoRecommend), a page
 * at a time; a tap opens the post.
 */
public class DiscoverActivity extends BaseActivity {

    private static final int PAGE_SIZE = 12;
    private static final int REQUEST_DETAIL = 1009;

    private final List<BOInfo> items = new ArrayList<>();
    private BoInfoAdapter adapter;
    private int pageIndex = 1;
    private boolean loading;
    private boolean hasMore = true;

    private RecyclerView recyclerView;
    private TextView emptyText;

    public static void start(Context context) {
        context.startActivity(new Intent(context, DiscoverActivity.class));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_discover);
    }

    @Override
    protected void findViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar); // already set up by BaseActivity
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText("发现");
        emptyText = (TextView) findViewById(R.id.empty_tv);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initViews() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BoInfoAdapter(this, items);
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                BOInfo info = items.get(position);
                BOSourceDetailActivity.start(DiscoverActivity.this, info.form_id, info.form_collection, REQUEST_DETAIL);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 && hasMore && !loading
                        && layoutManager.findLastVisibleItemPosition() >= items.size() - 1) {
                    loadPage(false);
                }
            }
        });
        emptyText.setText("暂无推荐");
        emptyText.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        loadPage(true);
    }

    private void loadPage(final boolean refresh) {
        if (refresh) pageIndex = 1;
        loading = true;
        InfoApi.getUserInfoList(this, pageIndex, PAGE_SIZE, MainApplication.getCurrentUser().userid,
                new ApiClient.Callback() {
                    @Override
                    public void onSuccess(String result) throws JSONException {
                        loading = false;
                        List<BOInfo> page = GsonProvider.getGson().fromJson(result,
                                new TypeToken<List<BOInfo>>() {
                                }.getType());
                        if (page == null) page = new ArrayList<>();
                        if (refresh) items.clear();
                        items.addAll(page);
                        adapter.notifyDataSetChanged();
                        // a short page is the last one
                        hasMore = page.size() >= PAGE_SIZE;
                        if (hasMore) pageIndex++;
                        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFail(String errorInfo) {
                        loading = false;
                        if (!TextUtils.isEmpty(errorInfo)) toast(errorInfo);
                        emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
