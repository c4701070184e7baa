/*
 * Backs an alphabetically grouped category list with sticky letter headers, section lookup and
 * pinyin prefix filtering. Rows are drawn from items, while filteredItems keeps a full copy taken
 * at construction or in updateCategories and is the source each filter pass searches. Header ids,
 * section lookups and row dividers all come from the first character of each category's sort
 * letter, and consecutive rows with equal ids share one header. Filtering refills items in place
 * with the matches and refreshes the list.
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
import com.lantatia.emulian.bean.Category;
import com.lantatia.emulian.utils.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Description: 按照字母分类的品种列表 <br>
 */
public class CategorySortAdapter2 extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer, Filterable {
    @SuppressWarnings("unused")
    private static final String TAG = "CategorySortAdapter";

    private Context context;
    private List<Category> items;
    /**
     * Unfiltered snapshot searched by the filter; it is a separate list, so refilling items never
     * shrinks it.
     */
    private List<Category> filteredItems;

    public CategorySortAdapter2(Context context, List<Category> items) {
        this.context = context;
        this.items = items;
        filteredItems = new ArrayList<>();
        filteredItems.addAll(items);
    }


    public void updateCategories(List<Category> items) {
        this.items = items;
        // Copies the new list, so later filtering, which rewrites items, leaves the snapshot
        // intact.
        filteredItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Category getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The header id is the character code of the first sort letter, so "B" gives 66 and every "B"
     * row shares one sticky header. A negative position yields -1.
     */
    @Override
    public long getHeaderId(int position) {
        if (position < 0)
            return -1;
        return items.get(position).getSortLetter().subSequence(0, 1).charAt(0);
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        StickyHeaderViewHolder holder;
        if (view == null) {
            holder = new StickyHeaderViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_sticky_header, parent, false);
            holder.letter = view.findViewById(R.id.sticky_header_letter_tv);
            view.setTag(holder);
        } else {
            holder = (StickyHeaderViewHolder) view.getTag();
        }
        holder.letter.setText(items.get(position).getSortLetter());
        return view;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CategorySortViewHolder holder;
        if (view == null) {
            holder = new CategorySortViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_category_sort, parent, false);
            holder.title = view.findViewById(R.id.title);
            holder.icon = view.findViewById(R.id.icon_iv);
            holder.divider = view.findViewById(R.id.divider_view);
            view.setTag(holder);
        } else {
            holder = (CategorySortViewHolder) view.getTag();
        }
        // A position past the current item count returns the recycled view without binding it.
        if (position >= items.size()) {
            return view;
        }

        Category category = getItem(position);
        holder.title.setText(category.catname);
        FrescoUtil.setImageUrl(holder.icon, category.icon);
        // The divider shows only when the next row's first letter resolves to the same section
        // start as this row's. The last row of a letter run and the final row of the list get
        // none.
        if (position != getCount() - 1
                && getPositionForSection(category.getSortLetter().charAt(0)) == getPositionForSection(getItem(position + 1).getSortLetter().charAt(0))) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<Category> filterList = new ArrayList<>();
                // Matching is a case-insensitive pinyin prefix test over the snapshot, so "ba"
                // keeps a category whose pinyin is "BaiZhu". An empty constraint keeps every
                // category.
                String filter = constraint.toString().toLowerCase();
                int count = filteredItems.size();
                for (int i = 0; i < count; i++) {
                    String filterableString = filteredItems.get(i).getPinyin().toLowerCase();
                    if (filterableString.startsWith(filter)) {
                        filterList.add(filteredItems.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clears items and adds the matches, so the list object passed to the constructor
                // or to updateCategories is changed as well.
                items.clear();
                items.addAll((List<Category>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Scans linearly for the first row whose uppercased first sort letter has the code
     * sectionIndex, so 65 finds the first "A" row. Returns -1 when no row matches.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            if (items.get(i).getSortLetter().toUpperCase().charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The section number is the raw character code of the first sort letter, the same value
     * getHeaderId uses.
     */
    @Override
    public int getSectionForPosition(int position) {
        return items.get(position).getSortLetter().charAt(0);
    }

    static final class CategorySortViewHolder {
        SimpleDraweeView icon;
        TextView title;
        View divider;
    }

    static final class StickyHeaderViewHolder {
        TextView letter;
    }
}
