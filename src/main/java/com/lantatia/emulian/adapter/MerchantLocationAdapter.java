/*
 * Lists merchant locations as selectable text rows and highlights one selected position.
 * setSelectedPosition and updateLocations change state and call notifyDataSetChanged. getView then
 * redraws each row from the current list and selection. The selected row gets the main color, an
 * arrow when the location has children and, in gray-background mode, a white background.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.BOMerchantLocationInfo;
import com.lantatia.emulian.utils.ListUtils;

import java.util.List;

public class MerchantLocationAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<BOMerchantLocationInfo> locations;
    /**
     * -1 means no row is selected; it is reset to -1 whenever updateLocations accepts a list.
     */
    private int selectedPosition = -1;
    private boolean useGrayBackground;

    public MerchantLocationAdapter(Context context, List<BOMerchantLocationInfo> locations, boolean useGrayBackground) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.locations = locations;
        this.useGrayBackground = useGrayBackground;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void updateLocations(List<BOMerchantLocationInfo> locations) {
        // A null or empty list is ignored, leaving both the current rows and the selection
        // unchanged.
        if(locations == null || locations.size() <= 0) return;
        if (null == this.locations) {
            this.locations = locations;
        } else if (this.locations != locations) {
            // Contents are copied into the list already held, so that list object, which may be
            // the one passed to the constructor, is changed in place. Passing the same list again
            // skips the copy but still clears the selection.
            this.locations.clear();
            this.locations.addAll(locations);
        }
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return locations == null ? 0 : locations.size();
    }

    @Override
    public Object getItem(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class LocationViewHolder {
        TextView textView;
        ImageView arrowIcon;
        View layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LocationViewHolder holder = new LocationViewHolder();

        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_simple_select_list, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.list_item_text_view);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.list_item_img_view);
            holder.layout = convertView.findViewById(R.id.layout);
            convertView.setTag(holder);
        } else {
            holder = (LocationViewHolder) convertView.getTag();
        }

        BOMerchantLocationInfo location = locations.get(position);
        holder.textView.setText(location.getText());
        // The color is reset to the default first, so a recycled row that was selected loses its
        // highlight.
        holder.textView.setTextColor(context.getResources().getColor(R.color.title_color));

        if (position == selectedPosition) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.main_color));
            holder.arrowIcon.setVisibility(ListUtils.isNotEmpty(location.children) ? View.VISIBLE : View.GONE);
        } else {
            holder.arrowIcon.setVisibility(View.GONE);
        }

        if (useGrayBackground) {
            holder.layout.setBackgroundResource(R.color.bg_color_gray);

            // In gray mode every row is painted gray first, then the selected row is painted
            // white.
            if (position == selectedPosition) {
                holder.layout.setBackgroundResource(R.color.white);
            }
        }

        return convertView;
    }
}
