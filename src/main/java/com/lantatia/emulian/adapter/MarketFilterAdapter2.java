/*
 * Renders market filter options as checkboxes and keeps the shared MarketFilterBean's
 * isAllSelected flag and selectCount in step with each item's isSelected. The "全部" item acts as an
 * exclusive option: checking it clears all others and resets the count, while checking any other
 * item clears it. At most ten other items may be selected; a further check is undone with a toast.
 * Every change calls notifyDataSetChanged, so rows are redrawn from the item flags.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.MarketFilterBean;
import com.lantatia.emulian.utils.ListUtils;

import java.util.List;

public class MarketFilterAdapter2 extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<MarketFilterBean.FilterItem> items;
	private MarketFilterBean filter;

	public MarketFilterAdapter2(Context context, MarketFilterBean filter, List<MarketFilterBean.FilterItem> filterItems) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = filterItems;
		this.filter = filter;
	}

	@Override
	public int getCount() {
		if (null == items)
			return 0;
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public MarketFilterBean.FilterItem getItem(int position) {
		return items.get(position);
	}

	/**
	 * A null or empty list is ignored, leaving the current items and display unchanged.
	 */
	public void setItems(List<MarketFilterBean.FilterItem> filterItems) {
		if (ListUtils.isNotEmpty(filterItems)) {
			this.items = filterItems;
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilterViewHolder holder;
		if (null == convertView) {
			holder = new FilterViewHolder();
			convertView = inflater.inflate(R.layout.item_market_filter_item, parent, false);
			convertView.setTag(holder);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
		} else {
			holder = (FilterViewHolder) convertView.getTag();
		}

		final MarketFilterBean.FilterItem item = getItem(position);
		holder.checkBox.setText(item.displayName);
		// The listener is removed before setChecked so that binding a recycled row does not fire
		// the previous row's listener and alter selection state.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(item.isSelected);

		// When checked, "全部" gets a plain background and the other items get the icon_had_selected
		// drawable; both unchecked states share the reset colors.
		if (item.displayName.equals("全部")) {
			if (holder.checkBox.isChecked()) {
				holder.checkBox.setBackgroundColor(context.getResources().getColor(R.color.none));
				holder.checkBox.setTextColor(context.getResources().getColor(R.color.main_color));
			} else {
				holder.checkBox.setBackgroundColor(context.getResources().getColor(R.color.market_filter_reset_bg));
				holder.checkBox.setTextColor(context.getResources().getColor(R.color.market_filter_reset));
			}
		} else {
			if (holder.checkBox.isChecked()) {
				holder.checkBox.setBackgroundResource(R.drawable.icon_had_selected);
				holder.checkBox.setTextColor(context.getResources().getColor(R.color.main_color));
			} else {
				holder.checkBox.setBackgroundColor(context.getResources().getColor(R.color.market_filter_reset_bg));
				holder.checkBox.setTextColor(context.getResources().getColor(R.color.market_filter_reset));
			}
		}
		// Both handlers run in order, and each returns early for the kind of item it does not
		// handle, so exactly one of them acts per change.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				updateAllSelection(isChecked, item);
				onItemChecked(isChecked, buttonView, item);
			}
		});
		return convertView;
	}

	private class FilterViewHolder {
		private CheckBox checkBox;
	}

	/**
	 * Checking "全部" leaves only it selected and sets selectCount to 0; unchecking it clears
	 * isAllSelected and its own flag and also zeros the count, without touching other items.
	 */
	private void updateAllSelection(boolean isChecked, MarketFilterBean.FilterItem item) {
		if (!item.displayName.equals("全部"))
			return;
		filter.isAllSelected = isChecked;
		filter.selectCount = 0;
		if (isChecked) {
			for (MarketFilterBean.FilterItem item2 : items) {
				item2.isSelected = item2.displayName.equals("全部");
			}
		}
		item.isSelected = isChecked;
		notifyDataSetChanged();
	}

	private void onItemChecked(boolean isChecked, CompoundButton buttonView, MarketFilterBean.FilterItem item) {
		// 如果选择的是全部，不处理，单独处理
		if (item.displayName.equals("全部"))
			return;

		if (isChecked) {
			// With ten already chosen, the box is unchecked again. That setChecked fires this
			// listener with false, and because the item's isSelected is still false the count is
			// not lowered before the early return.
			if (filter.selectCount == 10) {
				buttonView.setChecked(false);
				Toast.makeText(context, "最多只能选择10个选项", Toast.LENGTH_SHORT).show();
				notifyDataSetChanged();
				return;
			} else {
				if (filter.isAllSelected) {
					for (MarketFilterBean.FilterItem item2 : items) {
						if (item2.displayName.equals("全部")) {
							item2.isSelected = false;
						}
					}
				}
				filter.isAllSelected = false;
				filter.selectCount++;
			}
		} else if (item.isSelected) {
			filter.selectCount--;
		}
		item.isSelected = isChecked;
		notifyDataSetChanged();
	}

	/**
	 * 设置选择后的显示
	 * @param position item position
	 * @param isChecked true - 选中
	 */
	private void setItemSelected(int position, boolean isChecked) {

		// 如果是只选择全部的模式，则该Item需要选择，其它的需要取消选择
		if (filter.isAllSelected) {
			for (MarketFilterBean.FilterItem item2 : items) {
				item2.isSelected = item2.displayName.equals("全部");
			}
		} else {
			for (MarketFilterBean.FilterItem item2 : items) {
				if (item2.displayName.equals("全部")) {
					item2.isSelected = false;
				}
			}
		}

		getItem(position).isSelected = isChecked;
		notifyDataSetChanged();
	}

}
