/*
 * Shows a list of menu entries as grid cells, each with a title and a badge-capable image. A cell
 * loads the entry's image when it has one and a bundled drawable otherwise. The menus list is
 * public and used as given, so changes to it, including clearItems, appear once the grid is
 * notified.
 */
package com.lantatia.emulian.myhomebutton.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.myhomebutton.entity.MenuEntity;
import com.bumptech.glide.Glide;

import java.util.List;

public class MenuGridAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Public and not copied, so callers can change the shown entries directly.
	 */
	public List<MenuEntity> menus;

	public MenuGridAdapter(Context mContext,List<MenuEntity> menu){
		super();
		this.context=mContext;
		this.menus=menu;
		mInflater = LayoutInflater.from(mContext);
	}

	//清空数据
	public void clearItems() {
		// Empties the list in place without notifying; the caller must call notifyDataSetChanged
		// for the grid to update.
		if (menus != null) {
			menus.clear();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells instead of failing.
		return menus==null?0:menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuGridViewHolder holder;
		// Child views are looked up once per new cell and then reused through the tag.
		if(convertView == null){
			holder = new MenuGridViewHolder();
			convertView = mInflater.inflate(R.layout.item_myhome_button_gridview,null);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.ll_gridview);
			holder.iconView = (BGABadgeImageView)convertView.findViewById(R.id.iv_gridview);
			holder.titleView = (TextView)convertView.findViewById(R.id.tv_gridview);
			convertView.setTag(holder);
		}else {
			holder = (MenuGridViewHolder)convertView.getTag();
		}
		MenuEntity item = menus.get(position);
		holder.titleView.setText(item.getTitle());
		// A null image source falls back to all_big_ico, with the launcher icon if that load
		// fails; entries with a source get no placeholder or error image.
		if (item.getImage_src()!=null) {
			Glide.with(context)
					.load(item.getImage_src())
					.into(holder.iconView);
		}else {Glide.with(context).load(R.drawable.all_big_ico)
				.placeholder(R.drawable.all_big_ico)
				.error(R.drawable.ic_launcher).into(holder.iconView);
		}
		return convertView;
	}
	class MenuGridViewHolder{
		LinearLayout layout;
		BGABadgeImageView iconView;
		TextView titleView;

	}
}
