/*
 * Backs a sticky-header city list with a letter index and a pinyin search. Rows and headers are
 * read from displayList, which is shown directly, while allCities holds a separate copy that
 * serves as the source for every filter pass. Filtering builds a new result list from allCities,
 * then clears and refills displayList in place, so the list object passed to the constructor is
 * the one that changes. Header ids and section lookups both come from the first character of each
 * city's sort letter, so consecutive cities sharing that character fall under one header.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.AreaInfo;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 城市选择 - 城市适配器
 */
public class CitySortAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer, Filterable {

    private static final String TAG = "CitySortAdapter";

    private Context context;
    private List<AreaInfo> displayList;
    private List<AreaInfo> allCities;

    public CitySortAdapter(Context context, List<AreaInfo> displayList) {
        this.context = context;
        this.displayList = displayList;
        this.allCities = new ArrayList<>();

        // The copy means later filtering, which empties displayList, never loses the cities that
        // did not match.
        this.allCities.addAll(displayList);
    }

    @Override
    public int getCount() {
        return displayList.size();
    }

    @Override
    public AreaInfo getItem(int position) {
        return displayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updateData(List<AreaInfo> cities) {
        this.displayList = cities;
        // keep a separate copy so filtering the display list does not shrink the source list
        this.allCities = new ArrayList<>(cities);
        notifyDataSetChanged();
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * The section is treated as a character code, and the first row whose upper-cased sort letter
     * starts with it wins; for example section 66 ('B') returns the index of the first B city, and
     * -1 means no city has that letter. Sort letters must be non-empty or charAt(0) throws.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = displayList.get(i).getSortLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns the code of the first sort-letter character as stored, without upper-casing.
     */
    @Override
    public int getSectionForPosition(int position) {
        return displayList.get(position).getSortLetter().charAt(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;

        if (convertView == null) {
            holder = new CityViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.city_tv);

            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        // A position past the current list returns the row untouched, keeping whatever city text
        // the recycled view last held.
        if (position >= displayList.size()) {
            return convertView;
        }

        AreaInfo areaInfo = getItem(position);
        holder.nameText.setText(areaInfo.areaname);

        return convertView;
    }

    /**
     * StickyListHeader adapter override
     */
    @Override
    public long getHeaderId(int i) {
        // Negative positions get -1; otherwise the id is the code of the first sort-letter
        // character, e.g. "B" gives 66, so all B cities share one header.
        if (i < 0) {
            return -1;
        }
        String sortStr = displayList.get(i).getSortLetter();
        return sortStr.subSequence(0, 1).charAt(0);
    }

    /**
     * StickyListHeader adapter override
     */
    @Override
    public View getHeaderView(int i, View view, ViewGroup viewGroup) {
        StickyHeaderViewHolder holder;
        if (view == null) {
            holder = new StickyHeaderViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_sticky_header, viewGroup, false);
            holder.letterText = (TextView) view.findViewById(R.id.sticky_header_letter_tv);
            view.setTag(holder);
        } else {
            holder = (StickyHeaderViewHolder) view.getTag();
        }
        //set header text as the item's sort letter
        holder.letterText.setText(displayList.get(i).getSortLetter());
        return view;
    }

    /**
     * 过滤器
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();

                ArrayList<AreaInfo> results = new ArrayList<>();
                // Both the query and each pinyin are lowercased, making this a case-insensitive
                // prefix test; "Bei" matches "beijing", and an empty query matches every city.
                String query = constraint.toString().toLowerCase();
                for(int i = 0, size = allCities.size(); i < size; i++) {
                    if (allCities.get(i).getPinyin().toLowerCase().startsWith(query)) {
                        results.add(allCities.get(i));
                    }
                }
                filterResults.count = results.size();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering and replaces displayList's contents
                // rather than its reference, then redraws the list.
                displayList.clear();
                displayList.addAll((ArrayList<AreaInfo>)results.values);
                notifyDataSetChanged();
            }
        };
    }

    static final class CityViewHolder {
        TextView nameText;
    }

    static final class StickyHeaderViewHolder {
        TextView letterText;
    }
}
