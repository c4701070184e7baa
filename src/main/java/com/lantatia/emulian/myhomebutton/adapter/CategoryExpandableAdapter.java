/*
 * Backs an expandable list in which each group row shows a category title and, when expanded, a
 * single child row holding a four-column grid of that category's menu entries. Each getChildView
 * call builds that grid with a new ChildGridAdapter. The adapter is given the group's entries, the
 * list read back from the application under "UsersTemp", and the current edit flag. enterEditMode
 * and exitEditMode take effect by notifying the list so the grids are rebuilt. Taps on grid cells
 * are passed back to the owning MenuManageActivity.
 */
package com.lantatia.emulian.myhomebutton.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.myhomebutton.entity.MenuEntity;
import com.lantatia.emulian.myhomebutton.ui.MenuManageActivity;
import com.lantatia.emulian.myhomebutton.widget.MyGridView;

import java.util.List;

public class CategoryExpandableAdapter extends BaseExpandableListAdapter
implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	private MenuManageActivity activity;
	private List<MenuEntity> groups;
	private LayoutInflater inflater;
	/**
	 * gridView and childAdapter keep only the grid and adapter built most recently; each
	 * getChildView call overwrites them.
	 */
	private MyGridView gridView;
	private ChildGridAdapter childAdapter;
	/**
	 * Edit flag copied into each new ChildGridAdapter, which cannot change it afterwards.
	 */
	private boolean editMode;

	public CategoryExpandableAdapter(MenuManageActivity activity,
			List<MenuEntity> groups) {
		this.activity = activity;
		this.groups = groups;
		inflater = LayoutInflater.from(activity);
	}

	public void exitEditMode() {
		editMode = false;
		// Notifying makes the list rebuild its child rows, which is how the new flag reaches the
		// grids.
		notifyDataSetChanged();
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void enterEditMode() {
		// Same path as exitEditMode: set the flag, then notify so every visible grid is rebuilt
		// with edit badges.
		editMode = true;
		notifyDataSetChanged();
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the group's whole entry list, not one entry, because each group has a single
		// grid row; childPosition is not used.
		return groups.get(groupPosition).getChilds();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh layout is inflated every time, so each refresh gets a
		// new grid adapter carrying the current edit flag and saved list.
		convertView = inflater.inflate(R.layout.items_myhome_button_cate_grid_child, null);
		gridView = (MyGridView)convertView.findViewById(R.id.gv_toolbar);

        gridView.setNumColumns(4);
        // 设置GridView的布局居中
		gridView.setGravity(Gravity.CENTER);
		@SuppressWarnings("unchecked")
		List<MenuEntity> temp =  (List<MenuEntity>) ((MainApplication) activity.getApplication()).readSerializable("UsersTemp");
		childAdapter = new ChildGridAdapter(activity,
				groups.get(groupPosition).getChilds(),
				temp,
				editMode,
				(MainApplication) activity.getApplication());
		gridView.setAdapter(childAdapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Always one child per group, the grid row, whatever the number of entries.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		CategoryGroupViewHolder holder;
		// Inflate and cache the title view only for new rows; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.items_myhome_button_cate_parent, null);
			holder = new CategoryGroupViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_item_cate_name);
			convertView.setTag(holder);
		} else {
			holder = (CategoryGroupViewHolder) convertView.getTag();
		}
		holder.titleView.setText(groups.get(groupPosition).getTitle());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The grid's adapter is a ChildGridAdapter, whose getItem returns the MenuEntity at that
		// position; the activity is only called when an entity is found.
		MenuEntity temp = (MenuEntity) parent.getItemAtPosition(position);
		if(temp != null ) {
			activity.handleItemClick(temp);
		}
	}

	class CategoryGroupViewHolder {
		TextView titleView;
		ImageView iconView;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves long presses unconsumed.
		return false;
	}

}
