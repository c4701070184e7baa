/*
 * Lists location choices with a single-selection tick and reports taps through
 * BOLocationSelectListener. Each row shows a name and shows a tick when that entry's selected flag
 * is set. Tapping an unselected row moves the flag to it across the whole list, notifies the
 * listener and redraws. Tapping the row that is already selected only notifies the listener, with
 * refresh set to true. Selection state lives in the BOLocationInfo objects themselves, so the
 * caller's list sees every change.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.BOLocationInfo;

import java.util.List;

public class BOLocationAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<BOLocationInfo> locations;
    private BOLocationSelectListener listener;

    public interface BOLocationSelectListener {
        /**
         * refresh is true when the tapped location was already selected, and false when the tap
         * changed the selection.
         */
        void onSelected(boolean refresh, BOLocationInfo info);
    }

    public void setListener(BOLocationSelectListener listener) {
        this.listener = listener;
    }

    public BOLocationAdapter(Context context, List<BOLocationInfo> locations) {
        this.context = context;
        this.locations = locations;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return locations != null ? locations.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return locations.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class BOLocationViewHolder {
        LinearLayout layout;
        TextView textView;
        ImageView selectedView;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BOLocationViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_bo_filter_location, viewGroup, false);
            holder = new BOLocationViewHolder();
            holder.layout = (LinearLayout) view.findViewById(R.id.bo_filter_location_layout);
            holder.textView = (TextView) view.findViewById(R.id.bo_filter_location_tv);
            holder.selectedView = (ImageView) view.findViewById(R.id.bo_filter_location_selected_iv);

            view.setTag(holder);
        } else {
            holder = (BOLocationViewHolder) view.getTag();
        }

        final BOLocationInfo location = locations.get(i);
        if (location != null) {
            holder.textView.setText(location.name);
            // Visibility is set both ways so that a recycled row drops a tick from its previous
            // entry.
            holder.selectedView.setVisibility(location.selected ? View.VISIBLE : View.GONE);

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps do nothing, and the selection does not change
                    // either.
                    if (listener != null) {
                        if (location.selected) {
                            listener.onSelected(true, location);
                        } else {
                            // Clearing every flag before setting the tapped one keeps at most one
                            // location marked; tapping the third row after the first leaves only
                            // the third ticked.
                            for (BOLocationInfo info : locations) {
                                info.selected = false;
                            }
                            location.selected = true;
                            // The listener runs before notifyDataSetChanged, so it sees the new
                            // flags before the rows are redrawn.
                            listener.onSelected(false, location);
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        return view;
    }
}
