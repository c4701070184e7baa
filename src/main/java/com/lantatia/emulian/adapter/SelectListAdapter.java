/*
 * Shows a single-choice list whose entries may be IExpandListBean, String or AreaInfo objects. The
 * chosen row gets the main text color and, depending on the constructor options, a check icon and
 * a white background against gray. The choice is held only as a position: setSelectedPosition sets
 * it and redraws, updateItems resets it to -1, and getSelectedPosition reads it back. getView
 * reuses each row's holder through the view tag.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.AreaInfo;
import com.lantatia.emulian.view.expandlist.IExpandListBean;

import java.util.List;

/**
 * 通用选择列表Adapter基类，显示简单通用选择列表。
 */
public class SelectListAdapter<T> extends BaseAdapter {
    private List<T> items;                          //条目列表
    private Context context;
    private LayoutInflater inflater;
    /**
     * Only the value "left" shows the check icon on the chosen row; any other value, null
     * included, keeps it hidden.
     */
    private String checkIconAlign;                  //对勾显示位置
    private boolean grayBackground;                 //是否灰色背景
    private int selectedPosition = -1;              //默认没有选择

    public SelectListAdapter(Context context, List<T> items, String checkIconAlign, boolean grayBackground) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.grayBackground = grayBackground;
        this.checkIconAlign = checkIconAlign;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * 更新条目
     *
     * @param list 新的条目列表
     */
    public void updateItems(List<T> list) {
        // A null or empty list is ignored, and the current items and selection stay. When a different
        // list is already held, it is cleared and refilled in place, so the list first given to the
        // constructor changes too.
        if (list != null && list.size() > 0) {
            if (this.items != null && this.items != list) {
                items.clear();
                items.addAll(list);
            } else {
                this.items = list;
            }
            selectedPosition = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * 设置默认选中位置
     */
    public void setSelectedPosition(int position) {
        // No range check is made: a position outside the list matches no row, and -1 clears the
        // choice.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 返回条目数量
     *
     * @return 条目个数
     */
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * 获取条目id
     *
     * @param position 条目位置
     * @return id值即条目索引
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 条目渲染逻辑
     *
     * @param position 条目位置
     * @param convertView view
     * @param parent parent
     * @return view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is built on each call, but when a view is reused it is replaced by the
        // holder stored in the tag.
        ItemViewHolder viewHolder = new ItemViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_simple_select_list, parent, false);

            viewHolder.textView = (TextView) convertView.findViewById(R.id.list_item_text_view);

            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.list_item_img_view);

            viewHolder.layoutView = convertView.findViewById(R.id.layout);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        //获取条目内容
        T object = items.get(position);
        // The text source depends on the entry type: getText for IExpandListBean, the string
        // itself, or areaname for AreaInfo.
        if (object instanceof IExpandListBean) {
            viewHolder.textView.setText(((IExpandListBean) object).getText());
        } else if (object instanceof String) {
            viewHolder.textView.setText((String) object);
        } else if (object instanceof AreaInfo) {
            viewHolder.textView.setText(((AreaInfo) object).areaname);
        }

        //设置文字颜色
        viewHolder.textView.setTextColor(context.getResources().getColor(R.color.title_color));

        //设置对勾显示
        if (position == selectedPosition) {
            // The default title color is set just before this, so a recycled row that was chosen
            // earlier goes back to normal; only the chosen row gets the main color.
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.main_color));
            if ("left".equals(checkIconAlign)) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkIcon.setVisibility(View.GONE);
            }
        } else {
            viewHolder.checkIcon.setVisibility(View.GONE);
        }

        //设置灰色背景
        if (grayBackground) {
            // With grayBackground every row starts gray and the chosen one turns white; without it
            // the background is never set here.
            viewHolder.layoutView.setBackgroundResource(R.color.bg_color_gray);
            if (position == selectedPosition) {
                viewHolder.layoutView.setBackgroundResource(R.color.white);
            }
        }

        return convertView;
    }

    /**
     * 内部类使用的ViewHolder类
     */
    static class ItemViewHolder {
        TextView textView;

        ImageView checkIcon;

        View layoutView;
    }
}
