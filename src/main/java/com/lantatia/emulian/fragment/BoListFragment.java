/*
 * Shows a paged list of items fetched through InfoApi.searchInfo for one type and location, with
 * pull-up loading, an empty state and a retry on network errors. Arguments stored by newInstance
 * are read in initEvents, which starts the first load. The no-argument loadData builds the
 * adapter, footer and listeners that every later call depends on. Each full reload bumps a
 * generation counter so answers to older requests are dropped. EventBus "delete" and "edit" events
 * remove or replace matching rows in place.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.BOSourceDetailActivity;
import com.lantatia.emulian.adapter.BOAdapter;
import com.lantatia.emulian.api.InfoApi;
import com.lantatia.emulian.bean.BOInfo;
import com.lantatia.emulian.constant.EmptyState;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseFragment;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.event.BOActionEvent;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.view.LoadingView;
import com.lantatia.emulian.view.pulltorefresh.internal.FooterLayout;
import com.google.gson.reflect.TypeToken;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class BoListFragment extends BaseFragment {
    private static final String KEY_BO_TYPE = "boType_key";
    private static final String KEY_BO_TYPE_TITLE = "boTypeTitle_key";
    private static final String KEY_BO_TYPE_LOCATION = "boTypeLocation_key";
    private EasyRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FooterLayout footerLayout;
    private BOAdapter adapter;
    private LoadingView loadingView;
    /**
     * Next page number to request: 1 after a full reload, raised by one after each successful
     * response.
     */
    private int page;
    /**
     * Bumped only by full reloads; each request captures it, and a callback whose captured value
     * no longer matches returns without touching the UI.
     */
    private int loadGeneration;
    private String boType;
    private String boTypeTitle;
    private String boTypeLocation;

    /**
     * Stores the arguments in a Bundle so the framework can restore them if it recreates the
     * fragment; they are only read back in initEvents.
     */
    public static BoListFragment newInstance(String boType, String boTypeTitle, String boTypeLocation) {
        BoListFragment fragment = new BoListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_BO_TYPE, boType);
        args.putString(KEY_BO_TYPE_TITLE, boTypeTitle);
        args.putString(KEY_BO_TYPE_LOCATION, boTypeLocation);
        fragment.setArguments(args);
        return fragment;
    }

    public void reload(boolean showLoading) {
        loadData(showLoading);
    }

    /**
     * Changing the location always triggers a full reload, so the list never mixes rows from two
     * locations.
     */
    public void setLocation(String boTypeLocation) {
        this.boTypeLocation = boTypeLocation;
        loadData(true);
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    protected void initView(View root) {
        recyclerView = root.findViewById(R.id.refresh_view);
        loadingView = root.findViewById(R.id.loading_view);
    }

    @Override
    protected void initEvents() {
        // getArguments() is assumed non-null, which holds only for fragments created through
        // newInstance.
        boType = getArguments().getString(KEY_BO_TYPE);
        boTypeTitle = getArguments().getString(KEY_BO_TYPE_TITLE);
        boTypeLocation = getArguments().getString(KEY_BO_TYPE_LOCATION);
        loadData(true);
    }

    @Override
    protected void loadData() {
        // Must run before loadData(boolean), which calls adapter.clear() and loadingView without
        // null checks.
        layoutManager = new LinearLayoutManager(activityContext);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BOAdapter(activityContext);
        footerLayout = new FooterLayout(activityContext);
        footerLayout.setLoading();
        // Reaching the footer requests the next page without the full-screen loader, so page is
        // kept and the list is appended to.
        adapter.setMore(footerLayout, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                loadData(false);
            }

            @Override
            public void onNoMoreClick() {

            }
        });
        adapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BOInfo bo = adapter.getAllData().get(position);
                if (bo != null) {
                    // The item is identified by form_id and form_collection; 1001 is the request
                    // code passed along for the result.
                    BOSourceDetailActivity.start(activityContext, bo.form_id, bo.form_collection, 1001);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
    }

    /**
     * With showLoading true, this resets to page 1 and clears the list; with false, it fetches the
     * stored page and appends, 12 rows per request.
     */
    private void loadData(final boolean showLoading) {
        if (showLoading) {
            loadingView.loading();
            page = 1;
            adapter.clear();
            loadGeneration++;
        }
        // A full reload started while this request is pending bumps loadGeneration, e.g. from 1 to
        // 2, so this callback sees 1 != 2 and drops its result.
        final int generation = loadGeneration;
        InfoApi.searchInfo(activityContext, page, 12, boType, null, boTypeLocation, -1, new ApiClient.Callback() {
            @Override
            public void onFail(String err) {
                if (generation != loadGeneration) {
                    return;
                }
                // Clearing the no-more view leaves only the loading view's error state, whose
                // retry listener starts a full reload.
                adapter.setNoMore(null);
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                if (generation != loadGeneration) {
                    return;
                }
                List<BOInfo> datas = GsonProvider.getGson().fromJson(json, new TypeToken<List<BOInfo>>() {
                }.getType());
                // Incremented only on success, so a failed page is requested again next time:
                // first load uses page 1, then onMoreShow asks for page 2.
                page++;
                adapter.addAll(datas);
                // Builds the end-of-list footer: a 1px divider above a 50dp centred text row, with
                // 15dp side padding.
                LinearLayout noMoreView = new LinearLayout(activityContext);
                noMoreView.setPadding(DeviceInfo.dp2px(activityContext, 15), 0, DeviceInfo.dp2px(activityContext, 15), 0);
                noMoreView.setBackgroundResource(R.color.white);
                noMoreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                noMoreView.setOrientation(LinearLayout.VERTICAL);
                View firstLine = new View(activityContext);
                firstLine.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                firstLine.setBackgroundResource(R.color.divider_color2);
                noMoreView.addView(firstLine);
                TextView textView = new TextView(activityContext);
                textView.setText("已加载全部");
                textView.setTextColor(activityContext.getResources().getColor(R.color.title_color));
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceInfo.dp2px(activityContext, 50)));
                textView.setGravity(Gravity.CENTER);
                noMoreView.addView(textView);
                adapter.setNoMore(noMoreView);
                // Only a full reload that leaves the adapter empty shows the empty state; an empty
                // later page keeps the rows already loaded.
                if (showLoading && ListUtils.isEmpty(adapter.getAllData())) {
                    loadingView.noData(EmptyState.BO_LIST_INFO);
                    // Removes the end-of-list footer so it does not appear under the empty-state
                    // view.
                    adapter.setNoMore(null);
                } else {
                    loadingView.hide();
                }
            }
        });
    }

    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // register throws if the subscriber is already registered, and onCreateView can run
        // several times for one instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The inflated view is cached for the fragment's lifetime; autoInitViews is true only on
        // the first inflation.
        if (rootView == null) {
            autoInitViews = true;
            rootView = inflater.inflate(R.layout.fragment_bo_list, container, false);
        } else {
            autoInitViews = false;
        }

        // A view can have only one parent, so the cached view is detached from its previous
        // container before being returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy rather than when the view is destroyed matches the lifetime
        // of the cached rootView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final BOActionEvent event) {
        // Rows match an event when form_id concatenated with form_collection equals the event's
        // change id.
        if (event.getMsg().equals("delete")) {
            List<BOInfo> infoList = adapter.getAllData();
            for (BOInfo bo : infoList) {
                if ((bo.form_id + bo.form_collection).equals(event.getChangeId())) {
                    adapter.remove(infoList.indexOf(bo));
                }
            }
        } else if (event.getMsg().equals("edit")) {
            // For edits, the current state is fetched for the signed-in user's id, and the parsed
            // BOInfo takes the matching row's place.
            InfoApi.checkFormStatus(activityContext, event.getChangeFormId(), event.getChangeCollectionId(), MainApplication.getCurrentUser().userid, new ApiClient.Callback() {
                @Override
                public void onFail(String err) {
                }

                @Override
                public void onSuccess(String json) throws JSONException {
                    BOInfo bo = GsonProvider.getGson().fromJson(json, new TypeToken<BOInfo>() {
                    }.getType());
                    List<BOInfo> infoList = adapter.getAllData();
                    for (BOInfo temp : infoList) {
                        if ((temp.form_id + temp.form_collection).equals(event.getChangeId())) {
                            adapter.remove(infoList.indexOf(temp));
                            adapter.insert(bo, infoList.indexOf(temp));
                        }
                    }
                }
            });
        }
    }
}
