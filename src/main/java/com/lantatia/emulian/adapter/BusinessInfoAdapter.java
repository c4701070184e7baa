/*
 * Feeds a ListView with business-circle info rows built from a list of BOInfo. getView reuses row
 * views through a view holder stored in the view's tag. It fills in the title, type, last
 * location, like count, read count and publish time. It also attaches a click handler that passes
 * the row's BOInfo to the listener registered with setOnItemClickListener. The listener is looked
 * up when the click happens, so it may be set or replaced after rows are already shown.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.BOInfo;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.StringUtils;

import java.util.List;

/**
 * 商圈资讯信息的适配器
 */
public class BusinessInfoAdapter extends BaseAdapter {

    private Context context;
    private List<BOInfo> infos;
    private LayoutInflater inflater;
    private BusinessItemClickListener listener;

    public interface BusinessItemClickListener {
        public void onItemClick(BOInfo item);
    }

    public BusinessInfoAdapter(Context context, List<BOInfo> infos) {
        this.context = context;
        this.infos = infos;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnItemClickListener(BusinessItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows. getItem and getView index the list directly, and they are
        // only called for positions below this count.
        return infos != null ? infos.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BusinessInfoViewHolder holder;
        // A null view means there is no row to recycle. The layout is inflated once and its child
        // views are cached in the holder, so later binds skip findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.item_bo_merchant_business_info, viewGroup, false);
            holder = new BusinessInfoViewHolder();
            holder.itemLayout = (LinearLayout)view.findViewById(R.id.bo_item_layout);
            holder.titleView = (TextView)view.findViewById(R.id.bo_info_title);
            holder.typeView = (TextView)view.findViewById(R.id.bo_type_tv);
            holder.locationView = (TextView)view.findViewById(R.id.bo_location_tv);
            holder.readingCountView = (TextView)view.findViewById(R.id.bo_reading_count_tv);
            holder.commendCountView = (TextView)view.findViewById(R.id.bo_commend_count_tv);
            holder.publishDateView = (TextView)view.findViewById(R.id.bo_publish_date_tv);
            view.setTag(holder);
        } else {
            holder = (BusinessInfoViewHolder)view.getTag();
        }

        final BOInfo info = infos.get(i);
        if (info != null) {
            holder.titleView.setText(info.title);
            holder.typeView.setText(info.type.name);
            // Only the last entry of the location list is shown; for example, [province, city]
            // shows the city's name. An empty list hides the view, and the else branch makes it
            // visible again because a recycled row may have been hidden earlier.
            if (ListUtils.isEmpty(info.location)) {
                holder.locationView.setVisibility(View.GONE);
            } else {
                holder.locationView.setText(info.location.get(info.location.size() - 1).name);
                holder.locationView.setVisibility(View.VISIBLE);
            }
            // Missing like, read or time strings fall back to "0". The read count is inserted into
            // the bo_read_count format string rather than shown bare.
            holder.commendCountView.setText(StringUtils.isEmpty(info.like) ? "0" : info.like);
            holder.readingCountView.setText(String.format(context.getString(R.string.bo_read_count), StringUtils.isEmpty(info.read) ? "0" : info.read));
            holder.publishDateView.setText(!StringUtils.isEmpty(info.time) ? info.time : "0");

            // A new click listener is set on every bind, so the captured info always matches the
            // item the recycled row is currently showing.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(info);
                    }
                }
            });
        }
        return view;
    }

    class BusinessInfoViewHolder {
        LinearLayout itemLayout;
        TextView titleView;
        TextView typeView;
        TextView locationView;
        TextView readingCountView;
        TextView commendCountView;
        TextView publishDateView;
    }
}
