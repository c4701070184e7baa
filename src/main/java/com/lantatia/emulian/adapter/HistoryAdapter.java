/*
 * Shows viewed-history entries as rows with a title, current price and thumbnail, all taken from
 * each History's info object. getView inflates item_history once per row, caches the three views
 * in a holder, and rewrites them on every bind.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.History;
import com.lantatia.emulian.bean.SPInfo;
import com.lantatia.emulian.utils.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
    private Context context;
    private List<History> histories;
    private LayoutInflater inflater;

    public HistoryAdapter(Context context, List<History> histories) {
        this.context = context;
        this.histories = histories;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return histories != null ? histories.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return histories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class HistoryViewHolder {
        TextView titleView;
        TextView priceView;
        SimpleDraweeView iconView;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HistoryViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_history, viewGroup, false);
            holder = new HistoryViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.name_tv);
            holder.priceView = (TextView) view.findViewById(R.id.price_tv);
            holder.iconView = (SimpleDraweeView) view.findViewById(R.id.icon_iv);

            view.setTag(holder);
        } else {
            holder = (HistoryViewHolder) view.getTag();
        }

        // Every History in the list must carry a non-null info, since it is read here without a
        // check.
        SPInfo item = histories.get(i).info;
        holder.titleView.setText(item.title);
        // The value from getCurPrice is inserted into the rmb_num string resource.
        holder.priceView.setText(context.getString(R.string.rmb_num, item.getCurPrice()));
        FrescoUtil.setImageUrl(holder.iconView, item.thumb);

        return view;
    }
}
