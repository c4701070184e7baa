/*
 * Holds the same edit, drag and delete behaviour as DragGridAdapter, but inflates the small item
 * layout. The adapter works directly on the list handed in, and each drag move or badge delete
 * writes that list under "UsersTemp", the key CategoryExpandableAdapter reads back. Edit mode,
 * switched by enterEditMode and exitEditMode, controls whether cells show a delete badge on grey
 * or plain white. Entries with edit status "1" and an entry whose aid is "tupian" are handled
 * specially.
 */
package com.lantatia.emulian.myhomebutton.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.myhomebutton.drag.DragPositionListener;
import com.lantatia.emulian.myhomebutton.entity.MenuEntity;
import com.lantatia.emulian.myhomebutton.ui.MenuManageActivity;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 常用菜单的GridView的数据适配器
 */
public class DragSmallGridAdapter extends BaseAdapter implements
        DragPositionListener {
    private MainApplication app;
    /**
     * The constructor swaps this empty list for the caller's list, so every change here is also a
     * change to the caller's data.
     */
    private List<MenuEntity> items = new ArrayList<MenuEntity>();
    private MenuManageActivity activity;
    private boolean editMode = false;

    public DragSmallGridAdapter(MenuManageActivity activity, MainApplication mApp, List<MenuEntity> items) {
        this.activity = activity;
        this.app = mApp;
        this.items = items;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDrag(int from, int to) {
        // Example with 4 items: onDrag(3, 0) moves the last entry to the front and saves;
        // onDrag(0, 4) is ignored because 4 is not below the size.
        if (to < items.size()) {
            MenuEntity entity = items.remove(from);
            items.add(to, entity);
            // 保存新的顺序
            app.writeSerializable((Serializable) items, "UsersTemp");
            notifyDataSetChanged();
        }
    }

    // 退出编辑模式
    public void exitEditMode() {
        editMode = false;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // Zero when no list is held, so an adapter built with null shows an empty grid.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final MenuEntity entity = items.get(position);
        DragSmallGridViewHolder holder;

        if (convertView == null) {
            holder = new DragSmallGridViewHolder();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.myhome_button_view_item_small, null);
            holder.deleteIcon = (ImageView) convertView
                    .findViewById(R.id.delete_img);
            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.icon_img);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.name_tv);
            holder.container = convertView.findViewById(R.id.item_container);
            holder.background = (LinearLayout) convertView.findViewById(R.id.ll_gridview_bg);
            convertView.setTag(holder);
        } else {
            holder = (DragSmallGridViewHolder) convertView.getTag();
        }

        // The deselect call must come before the removal because it reads the entry at position;
        // the list is saved only after refreshMenus has run.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.deselectMenu(items.get(position));

                items.remove(position);
                MenuManageActivity.refreshMenus();
                app.writeSerializable((Serializable) items, "UsersTemp");

            }
        });

        // Reset before branching: a recycled cell may still have the icon and name hidden from an
        // earlier "tupian" tile.
        holder.iconView.setVisibility(View.VISIBLE);
        holder.nameText.setVisibility(View.VISIBLE);
        if (editMode) {
            // Edit status "1" keeps an entry fixed: no badge, white background.
            if ("1".equals(entity.getEditStatus())) {
                holder.deleteIcon.setVisibility(View.GONE);
                holder.background.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.background.setBackgroundColor(Color.parseColor("#E8E8E8"));

                // "tupian" 项隐藏图标和名称，显示替换背景
                if (items.get(position).getAid().equals("tupian")) {
                    holder.deleteIcon.setVisibility(View.GONE);
                    holder.iconView.setVisibility(View.INVISIBLE);
                    holder.nameText.setVisibility(View.INVISIBLE);
                    holder.background.setBackgroundColor(Color.parseColor("#ffffff"));

                    holder.background.setBackgroundResource(R.drawable.icon_replace);
                } else {
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.nameText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Not in edit mode: no badge and a white background for every entry.
            holder.deleteIcon.setVisibility(View.GONE);
            holder.background.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        Glide.with(activity).load(entity.getImage_src()).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(holder.iconView);

        holder.nameText.setText(entity.getTitle());
        // The container stays white in all modes; only the inner background reflects edit state.
        holder.container.setBackgroundColor(Color.WHITE);
        return convertView;
    }

    public List<MenuEntity> getItems() {
        return items;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Clears and refills the held list rather than swapping it, so callers sharing that list see
     * the new contents; callers must notify afterwards to redraw.
     */
    public void setItems(List<MenuEntity> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void enterEditMode() {
        // The notify is what makes the badges appear on cells already shown.
        editMode = true;
        notifyDataSetChanged();
    }

    class DragSmallGridViewHolder {
        public ImageView deleteIcon;
        public ImageView iconView;
        public TextView nameText;
        public View container;
        public LinearLayout background;
    }

}
