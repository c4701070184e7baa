/*
 * Shows refund reasons as list rows and, when built with a selection mode, marks one row as
 * selected. The selected index is kept in selectedPosition and is only read while rows are drawn.
 * setSelectedPosition triggers no refresh, so the new mark appears only after the rows are
 * rebound.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.ApplyRefundReasonInfo;

import java.util.List;

public class ApplyRefundReasonAdapter extends BaseAdapter {

    Context context;
    List<ApplyRefundReasonInfo.DataBean> items;
    /**
     * Only checked for emptiness; any non-empty value turns on the selection icons, and the
     * one-argument constructor leaves it null, which turns them off.
     */
    String selectionMode;
    /**
     * Defaults to 0, so in selection mode the first row shows as selected until another index is
     * set.
     */
    int selectedPosition;

    public ApplyRefundReasonAdapter(Context context) {
        this.context = context;
    }

    public ApplyRefundReasonAdapter(Context context, String selectionMode) {
        this.context = context;
        this.selectionMode = selectionMode;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setItems(List<ApplyRefundReasonInfo.DataBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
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
        ReasonViewHolder holder = null;
        if (convertView == null) {
            holder = new ReasonViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_refund_reason, null);
            holder.reasonText = (TextView) convertView.findViewById(R.id.refund_reason_tv);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.reasonLayout = (LinearLayout) convertView.findViewById(R.id.ll_reason);
            convertView.setTag(holder);
        } else {
            holder = (ReasonViewHolder) convertView.getTag();
        }

        ApplyRefundReasonInfo.DataBean bean = items.get(position);
        holder.reasonText.setText(bean.getReasonContent());
        // Hidden first so a recycled row is reset when selection mode is off; in that mode the
        // text color is never changed.
        holder.selectIcon.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(selectionMode)) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            // Example: with selectedPosition 2, row 2 gets the selected icon and blue text, and
            // every other row gets the unselected icon and gray text.
            if (selectedPosition == position) {
                holder.selectIcon.setImageResource(R.drawable.icon_selected);
                holder.reasonText.setTextColor(context.getResources().getColor(R.color.text_blue));
            } else {
                holder.selectIcon.setImageResource(R.drawable.icon_unselected);
                holder.reasonText.setTextColor(context.getResources().getColor(R.color.gray));
            }
        }

        return convertView;
    }

    class ReasonViewHolder {
        LinearLayout reasonLayout;
        TextView reasonText;
        ImageView selectIcon;
    }
}
