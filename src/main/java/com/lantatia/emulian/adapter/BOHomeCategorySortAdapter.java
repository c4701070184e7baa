/*
 * Shows one label per category and lets the caller reorder rows and resize a row's label. moveItem
 * rearranges the backing list by adjacent swaps and then tells RecyclerView that one row moved,
 * while enlargeItem and shrinkItem change a holder's label in 10-pixel steps. The list passed to
 * the constructor is used directly, so every reorder also changes the caller's list.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.BOCategoryInfo;
import com.lantatia.emulian.view.RecyclerView.CustomViewHolder;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BOHomeCategorySortAdapter extends RecyclerView.Adapter<CustomViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener clickListener;
    private List<BOCategoryInfo> categories;

    public BOHomeCategorySortAdapter(Context context, List<BOCategoryInfo> categories) {
        this.context = context;
        this.categories = new ArrayList<>();
        // The caller's list replaces the empty one just created, so moveItem reorders that very
        // list.
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        CategorySortViewHolder categorySortViewHolder = (CategorySortViewHolder) holder;
        categorySortViewHolder.bind(position, categories.get(position));
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_bo_category_sort, parent, false);
        // The listener is captured when the holder is created, so it must be set before rows first
        // appear.
        return new CategorySortViewHolder(view, clickListener);
    }

    /**
     * 将item从fromPosition移动到toPosition
     */
    public void moveItem(int fromPosition,int toPosition){
        //采用相邻交换的方式逐个移动
        if (fromPosition < toPosition) {
            // Moving 1 to 3 in [A, B, C, D] swaps (1,2) then (2,3), giving [A, C, D, B]: the moved
            // item lands at toPosition and the items between shift back by one.
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(categories, i, i+1);
            }
        } else {
            // The downward case mirrors it: moving 3 to 1 in [A, B, C, D] swaps (3,2) then (2,1),
            // giving [A, D, B, C]. Equal positions skip both loops.
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(categories, i, i-1);
            }
        }

        // Notify only after the list is rearranged, so RecyclerView's single move matches the
        // data.
        notifyItemMoved(fromPosition,toPosition);
    }

    public void enlargeItem(RecyclerView.ViewHolder holder){
        CategorySortViewHolder categorySortViewHolder = (CategorySortViewHolder) holder;
        ViewGroup.LayoutParams params = categorySortViewHolder.nameView.getLayoutParams();
        // Sizes are in pixels; each enlargeItem should be undone by one shrinkItem, or the label
        // drifts 10 pixels per unmatched call.
        params.width += 10;
        params.height += 10;
        categorySortViewHolder.nameView.setLayoutParams(params);
    }

    public void shrinkItem(RecyclerView.ViewHolder holder){
        CategorySortViewHolder categorySortViewHolder = (CategorySortViewHolder) holder;
        ViewGroup.LayoutParams params = categorySortViewHolder.nameView.getLayoutParams();
        params.width -= 10;
        params.height -= 10;
        categorySortViewHolder.nameView.setLayoutParams(params);
    }

    class CategorySortViewHolder extends CustomViewHolder {
        private TextView nameView;

        public CategorySortViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            nameView = (TextView) itemView.findViewById(R.id.bo_category_sort_tv);
        }

        /**
         * A null entry leaves the label showing whatever text the reused view already had;
         * position is not used.
         */
        public void bind(int position, BOCategoryInfo categoryInfo) {
            // 1.显示分类名称
            if (categoryInfo != null) {
                nameView.setText(categoryInfo.name);
            }
        }
    }
}
