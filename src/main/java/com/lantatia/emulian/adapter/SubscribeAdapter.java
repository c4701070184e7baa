/*
 * Shows category subscriptions as checkboxes and lets at most one be checked through the adapter's
 * own tracking. Checking a row unchecks the previously checked box and moves its catid out of the
 * caller's subscribedIds list, which this adapter edits in place. Each SubscribeInfo's
 * is_subscribe flag is kept equal to its box's state.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.SubscribeInfo;

import java.util.List;

/**
 * 分类订阅适配器
 */
public class SubscribeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<SubscribeInfo> subscribes;
    private List<Integer> subscribedIds;

    /**
     * The last checked item and its checkbox, used to uncheck it when another row is checked; both
     * are cleared when that row is unchecked.
     */
    private SubscribeInfo selectedSubscribe;
    private CheckBox selectedCheckBox;

    public SubscribeAdapter(Context context, List<SubscribeInfo> subscribes, List<Integer> subscribedIds) {
        this.context = context;
        this.subscribes = subscribes;
        this.subscribedIds = subscribedIds;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return subscribes == null ? 0 : subscribes.size();
    }

    @Override
    public SubscribeInfo getItem(int position) {
        return subscribes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubscribeViewHolder viewHolder;
        View view;

        if (convertView == null) {
            viewHolder = new SubscribeViewHolder();
            view = inflater.inflate(R.layout.item_market_subscribe, parent, false);
            view.setTag(viewHolder);

            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.content_cb);
        } else {
            viewHolder = (SubscribeViewHolder) convertView.getTag();
            view = convertView;
        }

        final SubscribeInfo subscribe = getItem(position);
        viewHolder.checkBox.setText(subscribe.catname);
        viewHolder.checkBox.setOnCheckedChangeListener(null);

        final SubscribeViewHolder finalViewHolder = viewHolder;
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // 选中
                        if (isChecked) {
                            //  取消上次选中
                            if (selectedSubscribe != null) {
                                // Integer.valueOf makes this List.remove(Object), removing the id
                                // by value; a plain int would call remove(int) and remove by
                                // index.
                                subscribedIds.remove(Integer.valueOf(selectedSubscribe.catid));
                                selectedSubscribe.is_subscribe = false;
                            }

                            if (selectedCheckBox != null) {
                                // Unchecking the old box runs its own listener through the else
                                // branch, which clears selectedSubscribe and selectedCheckBox and
                                // sets the old item's flag to false before this row takes over.
                                selectedCheckBox.setChecked(false);
                            }

                            // 选中当前项
                            if (!subscribedIds.contains(subscribe.catid)) {
                                // The contains check keeps the id from being added twice.
                                subscribedIds.add(subscribe.catid);
                            }

                            selectedSubscribe = subscribe;
                            selectedCheckBox = finalViewHolder.checkBox;
                        } else {
                            subscribedIds.remove(Integer.valueOf(subscribe.catid));
                            // Compared by reference, so only the tracked item and box are
                            // released.
                            if (selectedSubscribe == subscribe) selectedSubscribe = null;
                            if (selectedCheckBox == buttonView) selectedCheckBox = null;
                        }

                subscribe.is_subscribe = isChecked;
            }
        });
        // The new listener is already attached, so if the recycled box's state differs from
        // is_subscribe, this call runs it for the current item; checking a subscribed item here
        // makes it the tracked selection.
        viewHolder.checkBox.setChecked(subscribe.is_subscribe);
        return view;
    }

    private class SubscribeViewHolder {
        private CheckBox checkBox;
    }
}
