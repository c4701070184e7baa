/*
 * Drives a RecyclerView of category names whose order can be changed. moveItem reorders the
 * backing list in place and notifies the move. enlargeItem and shrinkItem grow and shrink a row's
 * name view by 10 pixels in each direction, so they work as a pair. The click listener is handed
 * to each holder when the holder is created.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.BOCategoryInfo;
import com.lantatia.emulian.view.RecyclerView.CustomViewHolder;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 分类排序界面的适配器
 */
public class CategorySortAdapter extends RecyclerView.Adapter<CustomViewHolder> {

    private Context context;
    /**
     * The empty list is replaced by the constructor argument. If null is passed, getItemCount
     * reports zero rows.
     */
    private List<BOCategoryInfo> categories = new ArrayList<>();
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    public CategorySortAdapter(Context context, List<BOCategoryInfo> categories) {
        this.context = context;
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders capture itemClickListener at creation. setOnItemClickListener must therefore be
        // called before the list is first laid out for the listener to reach every holder.
        return new CategorySortViewHolder(inflater.inflate(R.layout.item_bo_category_sort, parent, false), itemClickListener);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        ((CategorySortViewHolder)holder).bind(position, categories.get(position));
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    /**
     * Moves one item by swapping it with its neighbour step by step, which shifts every item in
     * between by one place. Example: [A, B, C, D] with fromPos 1 and toPos 3 becomes [A, C, B, D]
     * and then [A, C, D, B]. Equal positions do no swaps but still notify.
     */
    public void moveItem(int fromPos, int toPos) {
        if (fromPos < toPos) {
            for (int i=fromPos; i<toPos; i++) {
                Collections.swap(categories, i, i+1);
            }
        } else {
            for (int i=fromPos; i>toPos; --i) {
                Collections.swap(categories, i, i - 1);
            }
        }

        notifyItemMoved(fromPos, toPos);
    }

    public void enlargeItem(RecyclerView.ViewHolder viewHolder) {
        CategorySortViewHolder holder = (CategorySortViewHolder)viewHolder;
        ViewGroup.LayoutParams params = holder.nameView.getLayoutParams();
        // Adds 10 px to the current width and height. shrinkItem subtracts the same amount, so
        // each enlarge must be matched by exactly one shrink to restore the original size.
        params.width += 10;
        params.height += 10;
        holder.nameView.setLayoutParams(params);
    }

    public void shrinkItem(RecyclerView.ViewHolder viewHolder) {
        CategorySortViewHolder holder = (CategorySortViewHolder)viewHolder;
        ViewGroup.LayoutParams params = holder.nameView.getLayoutParams();
        params.width -= 10;
        params.height -= 10;
        holder.nameView.setLayoutParams(params);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    class CategorySortViewHolder extends CustomViewHolder {
        private TextView nameView;

        public CategorySortViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            nameView = (TextView)itemView.findViewById(R.id.bo_category_sort_tv);
        }

        public void bind(int position, BOCategoryInfo item) {
            if (item != null) {
                nameView.setText(item.name);
            }
        }
    }
}
