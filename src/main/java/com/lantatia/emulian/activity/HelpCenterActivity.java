/*
 * Shows help topics fetched from the server as a list of rows, each with an icon and a name;
 * tapping a row opens its link in a web view. The activity and its adapter share one list object,
 * so the load callback refills that list in place and then notifies the adapter. The loading view
 * shows the request state: loading, network error with a retry that reloads, no data, or hidden
 * once rows exist.
 */
package com.lantatia.emulian.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.api.GeneralApi;
import com.lantatia.emulian.bean.HelpCenterItemInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.BaseActivity;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.GsonProvider;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.view.LoadingView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class HelpCenterActivity extends BaseActivity {
    private ListView listView;
    private HelpCenterAdapter adapter;
    /**
     * Owned by the activity and handed to the adapter by reference. Replacing the object instead
     * of mutating it would leave the adapter showing the old rows.
     */
    private List<HelpCenterItemInfo> helpItems;
    private LoadingView loadingView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, HelpCenterActivity.class));
    }

    @Override
    protected void findViews() {
        listView = (ListView) findViewById(R.id.help_list_lv);
        loadingView = (LoadingView) this.findViewById(R.id.loading_view);
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void initViews() {
        // Retry calls initData, which simply calls loadData again.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        helpItems = new ArrayList<>();
        adapter = new HelpCenterAdapter(this, helpItems);
        listView.setAdapter(adapter);
        // Divider height 0 removes the ListView's built-in separators between rows.
        listView.setDividerHeight(0);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_help_center);
    }

    private void loadData() {
        loadingView.loading();
        GeneralApi.getHelpList(this, new ApiClient.Callback() {
            @Override
            public void onFail(String errTip) {
                loadingView.netErr();
            }

            @Override
            public void onSuccess(String json) throws JSONException {
                List<HelpCenterItemInfo> listItems = GsonProvider.getGson().fromJson(json, new TypeToken<List<HelpCenterItemInfo>>() {
                }.getType());
                // Clearing before adding means a retry or repeat load replaces the rows rather
                // than appending duplicates.
                helpItems.clear();
                helpItems.addAll(listItems);
                // An empty result switches to the no-data state and leaves the adapter
                // un-notified.
                if (ListUtils.isNotEmpty(helpItems)) {
                    adapter.notifyDataSetChanged();
                    loadingView.hide();
                } else {
                    loadingView.noData();
                }

            }
        });
    }

    class HelpCenterAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        List<HelpCenterItemInfo> items;

        public HelpCenterAdapter(Context context, List<HelpCenterItemInfo> items) {
            this.items = items;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reports zero rows whenever ListUtils judges the list empty.
            return ListUtils.isNotEmpty(items) ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id; the list has no stable ids of its own.
            return position;
        }

        /**
         * Inflates a row and its ViewHolder only when no recycled view is passed in. Otherwise it
         * reuses the holder stored in the view's tag, so the findViewById lookups run once per
         * inflated row.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_help_center, parent, false);
                view.setTag(holder);
                holder.itemLayout = (RelativeLayout) view.findViewById(R.id.help_item_ryl);
                holder.iconView = (SimpleDraweeView) view.findViewById(R.id.help_icon_iv);
                holder.nameView = (TextView) view.findViewById(R.id.help_name_tv);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (ListUtils.isNotEmpty(items)) {
                final HelpCenterItemInfo item = items.get(position);
                FrescoUtil.setImageUrl(holder.iconView, item.icon);
                holder.nameView.setText(item.name);
                // The listener is replaced on every bind, so a recycled row opens the link of the
                // item it now shows, not the one it showed before.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseWebViewActivity.startWithUrl(context, item.linkurl);
                    }
                });
            }
            return view;
        }

        private class ViewHolder {
            private RelativeLayout itemLayout;
            private SimpleDraweeView iconView;
            private TextView nameView;
        }

    }
}
