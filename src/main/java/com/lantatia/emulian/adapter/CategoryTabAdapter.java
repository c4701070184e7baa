/*
 * Renders a vertical strip of category tabs in a RecyclerView, one row per Category showing its
 * catname, and tracks a single selected tab. A row tap goes to selectTab, which stores the index,
 * rebinds every row so only that row gets the highlight colours, and then reports the chosen
 * Category and index to the CategoryFragment listener.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.Category;
import com.lantatia.emulian.fragment.CategoryFragment;

import java.util.List;

public class CategoryTabAdapter extends RecyclerView.Adapter<CategoryTabAdapter.CategoryViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<Category> categories;
    private CategoryFragment.CategoryClickListener listener;
    /**
     * Position of the highlighted tab. Starting at 0 means the first row shows as selected before
     * any tap, and the listener is not told about it.
     */
    private int selectedIndex = 0;

    public CategoryTabAdapter(Context context, List<Category> categories, CategoryFragment.CategoryClickListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        holder.nameTv.setText(categories.get(position).catname);
        // Colours are set in both branches because recycled holders keep the previous row's
        // colours.
        if (selectedIndex == position) {
            holder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            holder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.none));
            holder.nameTv.setTextColor(context.getResources().getColor(R.color.black));
        }
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(position);
            }
        });
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_category_tab, parent, false);
        return new CategoryViewHolder(view);
    }

    /**
     * index must lie within categories or get throws. Reselecting the current tab still rebinds
     * and notifies the listener again. The full notifyDataSetChanged is what clears the old
     * highlight, since the previously selected row is not tracked separately.
     */
    public void selectTab(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
        listener.onCategoryClick(categories.get(index), index);

    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        TextView nameTv;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
            nameTv = (TextView) itemView.findViewById(R.id.name_tv);
        }
    }
}
