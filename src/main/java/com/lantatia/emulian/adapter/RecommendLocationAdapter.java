/*
 * Lists recommended origin labels from BORecommendLocationInfo items, reusing row views through a
 * holder in the view's tag. Each row shows display_name and switches between a green bordered
 * style and a gray style according to its selected flag. Changing selected and refreshing the
 * adapter therefore updates the look.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.BORecommendLocationInfo;
import com.lantatia.emulian.utils.ListUtils;

import java.util.List;

/**
 * 荐购产地的适配器
 */
public class RecommendLocationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<BORecommendLocationInfo> locations;

    public RecommendLocationAdapter(Context context, List<BORecommendLocationInfo> locations) {
        this.locations = locations;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Shows no rows when ListUtils reports the list as empty.
        return ListUtils.isEmpty(locations)? 0 : locations.size();
    }

    @Override
    public Object getItem(int i) {
        // Indexes the list directly; only positions below getCount reach it.
        return locations.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so ids change when the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BORecommendLocationInfo item = locations.get(i);

        RecommendLocationViewHolder holder;
        if (view == null) {
            holder = new RecommendLocationViewHolder();
            view = inflater.inflate(R.layout.item_bo_recommend_location, viewGroup, false);
            holder.label = (TextView)view.findViewById(R.id.bo_recommend_location_tv);
            view.setTag(holder);
        } else {
            holder = (RecommendLocationViewHolder)view.getTag();
        }

        // A null entry leaves the recycled row's text and style as they were last bound.
        if (item != null) {
            holder.label.setText(item.display_name);
            // Both branches set the background and the text colour, so a recycled row never keeps
            // the style of the location it showed before.
            if (item.selected) {
                holder.label.setBackgroundResource(R.drawable.btn_round_light_green_border_green_radius18);
                holder.label.setTextColor(context.getResources().getColor(R.color.green));
            } else {
                holder.label.setBackgroundResource(R.drawable.bg_round_gray_radius18);
                holder.label.setTextColor(context.getResources().getColor(R.color.title_color));
            }
        }

        return view;
    }

    class RecommendLocationViewHolder {
        public TextView label;
    }
}
