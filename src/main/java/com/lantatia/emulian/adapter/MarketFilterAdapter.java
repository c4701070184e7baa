/*
 * Builds a filter panel as a list: one row per MarketFilterBean, drawn as tabs, a selectable grid
 * or a numeric range slider according to its type string, plus a final row with reselect and OK
 * buttons. setFilters swaps the list and refreshes; getItemViewType maps each position to one of
 * four view types, and getView inflates a fresh row for each filter and binds it through a holder.
 * The holders write the user's choices straight back into the filter beans (isSelected flags and
 * slider values). FilterListener reports category choice, reselect and OK to the owner.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.MarketFilterBean;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.widget.MaterialRangeSlider;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class MarketFilterAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private List<MarketFilterBean> filters;

    /**
     * Set by setListener; each callback checks it for null, so rows work without one.
     */
    private FilterListener listener;

    private static final int TYPE_TAB = 0, TYPE_SELECT = 1, TYPE_NUMBER = 2, TYPE_OPERATOR = 3;

    public MarketFilterAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Builds the trailing button row; the click handlers read listener at click time, so a
     * listener set after the row was created still receives the clicks.
     */
    private View createOperatorView(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_market_filter_operator_view, parent, false);
        TextView reselectBtn = view.findViewById(R.id.reselect_btn);
        TextView okBtn = view.findViewById(R.id.ok_btn);

        reselectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReselectClick();
                }
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOkClick();
                }
            }
        });

        return view;
    }

    public void setFilters(List<MarketFilterBean> filters) {
        this.filters = filters;
        this.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Covers the four type constants 0 to 3 that getItemViewType returns.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // The position one past the last filter is the extra button row added by getCount.
        if (position == filters.size()) {
            return TYPE_OPERATOR;
        }

        MarketFilterBean filter = getItem(position);

        if (filter.type.equals("number")) {
            return TYPE_NUMBER;
        } else if (filter.type.equals("select")) {
            return TYPE_SELECT;
        } else if (filter.type.equals("tab")) {
            return TYPE_TAB;
        }

        // An unknown filter type returns -1, the value of Adapter.IGNORE_ITEM_VIEW_TYPE, so its
        // row is not recycled. getView then returns an empty placeholder view.
        return -1;
    }

    @Override
    public int getCount() {
        // No filters means no rows at all, not even the button row; otherwise one extra row is
        // added for the buttons, e.g. 3 filters give 4 rows.
        return filters == null || filters.isEmpty() ? 0 : filters.size() + 1;
    }

    @Override
    public MarketFilterBean getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        switch (type) {
            case TYPE_TAB:
                // Filter rows ignore convertView and are inflated anew each time, so every bind
                // starts from a fresh layout with no listeners left from earlier positions.
                convertView = inflater.inflate(R.layout.item_market_filter_tab, parent, false);
                TabHolder tabHolder = new TabHolder(convertView);
                tabHolder.bind(getItem(position));
                break;

            case TYPE_SELECT:
                convertView = inflater.inflate(R.layout.item_market_filter, parent, false);
                SelectHolder holder = new SelectHolder(convertView);
                holder.bind(getItem(position));
                break;

            case TYPE_NUMBER:
                convertView = inflater.inflate(R.layout.item_market_filter_number, parent, false);
                NumberHolder numberHolder = new NumberHolder(convertView);
                numberHolder.bind(getItem(position));
                break;

            case TYPE_OPERATOR:
                // The button row carries no per-filter data, so a recycled one is reused
                // unchanged.
                if (convertView == null) {
                    convertView = createOperatorView(parent);
                }

                break;

            default:
                convertView = new View(context);
                break;
        }

        return convertView;
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * 筛选操作的回调
     */
    public interface FilterListener{
        void onCategorySelected(MarketFilterBean.FilterItem item);
        void onReselectClick();
        void onOkClick();
    }

    private class TabHolder {
        private TabLayout tabs;

        TabHolder(View convertView) {
            tabs = convertView.findViewById(R.id.filter_tabs);
        }

        void bind(MarketFilterBean filter){

            // Old tabs are cleared first so rebinding does not append duplicates.
            if (tabs.getTabCount() > 0) {
                tabs.removeAllTabs();
            }

            if (filter != null && !filter.list.isEmpty()) {
                for (MarketFilterBean.FilterItem item : filter.list) {
                    TabLayout.Tab tab = tabs.newTab().setText(item.displayName);
                    tab.setTag(item);
                    // Tabs are added before the listener below is attached, so the initial
                    // selection does not call onCategorySelected.
                    tabs.addTab(tab, item.isSelected);
                }
            }

            // On a tab change TabLayout reports the old tab unselected and the new one selected,
            // so the items' isSelected flags follow the visible selection and only the newly
            // chosen item reaches the listener.
            tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabReselected(TabLayout.Tab tabLayout) {

                }

                @Override
                public void onTabSelected(TabLayout.Tab tabLayout) {
                    MarketFilterBean.FilterItem item = (MarketFilterBean.FilterItem) tabLayout.getTag();

                    if (item == null) {
                        return;
                    }

                    item.isSelected = true;

                    if (listener != null) {
                        listener.onCategorySelected(item);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tabLayout) {
                    MarketFilterBean.FilterItem item = (MarketFilterBean.FilterItem) tabLayout.getTag();

                    if (item == null) {
                        return;
                    }

                    item.isSelected = false;
                }


            });
        }
    }

    private class BaseHolder {
        private TextView titleTv;

        BaseHolder(View convertView) {
            titleTv = convertView.findViewById(R.id.title_tv);
        }

        void bind(MarketFilterBean filter) {
            titleTv.setText(filter.displayName);
        }
    }

    private class NumberHolder extends BaseHolder{
        private MaterialRangeSlider slider;
        private TextView minTv, maxTv, valueTv;

        NumberHolder(View convertView) {
            super(convertView);
            slider = convertView.findViewById(R.id.slider);
            minTv = convertView.findViewById(R.id.min_tv);
            maxTv = convertView.findViewById(R.id.max_tv);
            valueTv = convertView.findViewById(R.id.value_tv);
        }

        @Override
        void bind(final MarketFilterBean filter) {
            super.bind(filter);

            // The slider's bounds come from the filter's full range, its handles from the chosen
            // values.
            slider.setMin(filter.numMin());
            slider.setMax(filter.numMax());

            // When the chosen range equals the full range the slider is reset, with its listener
            // detached beforehand; a new listener is attached further down either way. Otherwise
            // the handles are moved to the stored values.
            if (filter.numMin() == filter.valueMin() && filter.numMax() == filter.valueMax()) {
                slider.setRangeSliderListener(null);
                slider.reset();
            } else {
                slider.setSelectedValues(filter.valueMin(), filter.valueMax());
            }

            minTv.setText(filter.nameMin());
            maxTv.setText(filter.nameMax());
            valueTv.setText(context.getString(R.string.market_filter_num_value, filter.valueMin(), filter.valueMax()));

            // Each handle move writes the new bound into the filter bean and redraws the label,
            // reading the other bound back from the bean.
            slider.setRangeSliderListener(new MaterialRangeSlider.RangeSliderListener(){

                @Override
                public void onMinChanged(int minValue) {
                    filter.setValueMin(minValue);
                    valueTv.setText(context.getString(R.string.market_filter_num_value, minValue,filter.valueMax()));
                }

                @Override
                public void onMaxChanged(int maxValue) {
                    filter.setValueMax(maxValue);
                    valueTv.setText(context.getString(R.string.market_filter_num_value,filter.valueMin(), maxValue));
                }
            });

        }
    }

    private class SelectHolder extends BaseHolder {
        private List<MarketFilterBean.FilterItem> items;
        private GridView gridView;
        private TextView expandTv;

        SelectHolder(View convertView) {
            super(convertView);
            gridView = convertView.findViewById(R.id.grid_view);
            expandTv = convertView.findViewById(R.id.expand_tv);
        }

        /**
         * 将“全部”选项设为选中
         */
        private void selectAll(List<MarketFilterBean.FilterItem> items) {
            for (MarketFilterBean.FilterItem item : items) {
                if (item.displayName.equals("全部")) {
                    item.isSelected = true;
                }
            }
        }


        @Override
        void bind(final MarketFilterBean filterBean) {
            super.bind(filterBean);

            // An empty item list leaves the grid as inflated, with only the title bound.
            if (ListUtils.isEmpty(filterBean.list)) {
                return;
            }

            if (ListUtils.isNotEmpty(items)) {
                items.clear();
            }

            selectAll(filterBean.list);

            // Up to 8 items show without the expand control; with more, only the first 8 show
            // until expanded, e.g. 12 items show 8, then all 12.
            if (filterBean.list.size() <= 8) {
                expandTv.setVisibility(View.GONE);
            }

            // subList is a view over filterBean.list, so the collapsed and the expanded grid hold
            // the same item objects and a selection made in one shows in the other.
            final MarketFilterAdapter2 adapter = new MarketFilterAdapter2(context, filterBean, filterBean.list.size() > 8 ? filterBean.list.subList(0, 8): filterBean.list);
            gridView.setAdapter(adapter);

            expandTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The label text holds the toggle state: a click expands only if the label
                    // currently reads "展开全部", and otherwise collapses.
                    if (expandTv.getText().equals("展开全部")) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_logistics_more_arrow_up);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        expandTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        expandTv.setText("收起");

                        // With isAllSelected set, expanding leaves only the "全部" item selected.
                        if (filterBean.isAllSelected) {
                            for (MarketFilterBean.FilterItem item : filterBean.list) {
                                item.isSelected = item.displayName.equals("全部");
                            }
                        }

                        adapter.setItems(filterBean.list);
                    } else {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_logistics_more_arrow_down);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        expandTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        expandTv.setText("展开全部");
                        adapter.setItems(filterBean.list.subList(0, 8));
                    }
                }
            });
        }
    }
}
