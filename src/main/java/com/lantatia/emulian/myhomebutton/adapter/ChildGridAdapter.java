/*
 * Fills one category's grid cells with each menu entry's icon and title. In edit mode it also
 * shows an add or remove badge, depending on whether the entry is selected. Entries whose edit
 * status is "1" never show the badge and keep a white background. Tapping the badge on an
 * unselected entry first runs the activity's placeholder cleanup, then either shows a toast when
 * the selection is full or toggles the entry. Tapping it on a selected entry toggles it directly.
 * The edit flag is fixed at construction, so the owning expandable adapter builds a new instance
 * whenever the mode changes.
 */
package com.lantatia.emulian.myhomebutton.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.myhomebutton.entity.MenuEntity;
import com.lantatia.emulian.myhomebutton.ui.MenuManageActivity;
import com.bumptech.glide.Glide;

import java.util.List;

public class ChildGridAdapter extends BaseAdapter {
	private Context context;
	private List<MenuEntity> items;
	private boolean editMode = false;
	private MainApplication app;
	private List<MenuEntity> tempItems;

	public ChildGridAdapter(Context context, List<MenuEntity> items,
			List<MenuEntity> tempItems, boolean editMode, MainApplication app) {
		this.context = context;
		this.items = items;
		this.editMode = editMode;
		this.app = app;
		this.tempItems = tempItems;
	}

	@Override
	public int getCount() {
		return items.size();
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
		ChildItemViewHolder holder;
		// Only new cells look up their four child views; recycled cells reuse the holder kept in
		// their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.items_myhome_button_cate_child, null);
			holder = new ChildItemViewHolder();
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_item_cate_child_name);
			holder.deleteIcon = (ImageView) convertView
					.findViewById(R.id.delete_img);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.icon_img);
			holder.background = (LinearLayout) convertView.findViewById(R.id.ll_gridview_bg);
			convertView.setTag(holder);
		} else {
			holder = (ChildItemViewHolder) convertView.getTag();
		}

		final MenuEntity entity = items.get(position);

		// The badge is made visible first and then hidden again for fixed entries, so recycled
		// cells never keep a stale visibility.
		if (editMode) {
			holder.deleteIcon.setVisibility(View.VISIBLE);
			// Edit status "1" marks a fixed entry: no badge and a white background even in edit
			// mode.
			if ("1".equals(entity.getEditStatus())) {
				holder.deleteIcon.setVisibility(View.GONE);
				holder.background.setBackgroundColor(Color.parseColor("#ffffff"));
			} else {
				holder.background.setBackgroundColor(Color.parseColor("#E8E8E8"));
				// Selected entries get the delete drawable and unselected ones the add drawable,
				// so isSelect decides what a tap on the badge means.
				if (entity.isSelect()) {
					holder.deleteIcon
							.setBackgroundResource(R.drawable.menu_del);
				} else {
					holder.deleteIcon
							.setBackgroundResource(R.drawable.menu_add);
				}
				holder.background.setBackgroundColor(Color.parseColor("#E8E8E8"));
			}
		} else {
			// Outside edit mode every cell looks the same: no badge, white background.
			holder.deleteIcon.setVisibility(View.GONE);
			holder.background.setBackgroundColor(Color.parseColor("#ffffff"));
		}


		// The listener is replaced on every bind, so a recycled cell's badge acts on the entity it
		// now shows.
		holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// 如果现在是未选中状态，则需要判断已选中的数量
				if(!entity.isSelect()) {
					// Runs before isFull, so the fullness check sees the selection after
					// placeholder entries are removed.
					MenuManageActivity.removePlaceholderFromSelected();
					if(MenuManageActivity.isFull()) {
						Toast.makeText(context, "最大可选取数量为3", Toast.LENGTH_SHORT).show();
					} else {
						new MenuManageActivity().toggleSelect(entity);
					}
				} else {
						// Deselecting is never limited, so a selected entry always toggles.
						new MenuManageActivity().toggleSelect(entity);
				}

			}
		});


		// Shows the launcher icon while the entry's image loads and if the load fails.
		Glide.with(context).load(entity.getImage_src())
				.placeholder(R.drawable.ic_launcher)
				.error(R.drawable.ic_launcher).into(holder.iconView);
		holder.nameText.setText(entity.getTitle());
		return convertView;
	}

	private class ChildItemViewHolder {
		private TextView nameText;
		private ImageView deleteIcon;
		private ImageView iconView;
		private LinearLayout background;
	}

}
