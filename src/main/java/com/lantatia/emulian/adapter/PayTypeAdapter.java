/*
 * Lists payment types as single-choice rows, tracking the chosen row in selectedIndex and
 * reporting changes through OnPayTypeChangeListener. Rows whose wPayType is 0 also show the
 * current earnest amount and a select link that opens a bottom sheet of DepositInfo choices.
 * Picking one updates earnestAmount, the row text and the listener. setDepositList supplies those
 * choices and preselects the first amount.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.DepositInfo;
import com.lantatia.emulian.bean.WPayTypeInfo;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetView;

import java.util.List;

public class PayTypeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<WPayTypeInfo> payTypes;
    /**
     * Defaults to 0, so the first row starts checked; getSelectedPayType returns null only for a
     * negative value.
     */
    private int selectedIndex;

    private List<DepositInfo> depositList;
    private String earnestAmount;

    private OnPayTypeChangeListener listener;

    public PayTypeAdapter(Context context, List<WPayTypeInfo> payTypes) {
        this.context = context;
        this.payTypes = payTypes;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return payTypes == null ? 0 : payTypes.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PayTypeViewHolder holder;
        if (convertView == null) {
            holder = new PayTypeViewHolder();
            convertView = inflater.inflate(R.layout.item_pay_type, parent, false);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
            holder.earnestView = (TextView) convertView.findViewById(R.id.earnest_tv);
            holder.selectView = (TextView) convertView.findViewById(R.id.select_tv);
            convertView.setTag(holder);
        } else {
            holder = (PayTypeViewHolder) convertView.getTag();
        }

        WPayTypeInfo info = payTypes.get(position);
        holder.nameView.setText(info.displayName);
        holder.checkBox.setChecked(position == selectedIndex);

        if (!TextUtils.isEmpty(earnestAmount)) {
            holder.earnestView.setText(String.format(context.getString(R.string.order_earnest_), MoneyUtils.fenToYuan(earnestAmount)));
        }

        if (info.wPayType == 0) {
            holder.earnestView.setVisibility(View.VISIBLE);
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            holder.earnestView.setVisibility(View.GONE);
            holder.selectView.setVisibility(View.GONE);
        }

        // Listeners are attached on every bind so the captured holder and position match the data
        // a recycled row now shows.
        holder.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDepositDialog(holder.earnestView);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already selected row does nothing; a new choice redraws all rows so
                // only one checkbox stays checked, then informs the listener.
                if (selectedIndex != position) {
                    selectedIndex = position;
                    notifyDataSetChanged();

                    if (listener != null)
                        listener.onPayTypeSelected();
                }
            }
        });

        return convertView;
    }

    private void showDepositDialog(final TextView earnestView) {
        // A null or empty deposit list shows a toast instead of the sheet.
        if (depositList == null || depositList.size() < 1) {
            Toast.makeText(context, "暂无可选定金金额", Toast.LENGTH_SHORT).show();
            return;
        }

        // The sheet is shown first, then given its title, loading state and data; its click
        // handler keeps the picked amount, rewrites the passed-in row's text, informs the listener
        // and dismisses.
        final BottomSheetView sheet = new BottomSheetView<DepositInfo>(context);
        sheet.show();
        sheet.setTitle("请选择定金");
        sheet.loading();
        sheet.setData(depositList);

        sheet.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                earnestAmount = depositList.get(position).depositeAmount;
                earnestView.setText(String.format(context.getString(R.string.order_earnest_), MoneyUtils.fenToYuan(earnestAmount)));

                if (listener != null)
                    listener.onEarnestChanged(earnestAmount);

                sheet.dismiss();
            }
        });
    }

    /**
     * Expects a non-empty list, since the first entry's depositeAmount becomes the default earnest
     * amount; the redraw then puts that amount into the visible rows.
     */
    public void setDepositList(List<DepositInfo> depositList) {
        this.depositList = depositList;
        this.earnestAmount = depositList.get(0).depositeAmount;
        notifyDataSetChanged();
    }

    public void setListener(OnPayTypeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public WPayTypeInfo getItem(int position) {
        return payTypes.get(position);
    }

    public WPayTypeInfo getSelectedPayType() {
        if (selectedIndex < 0)
            return null;

        return payTypes.get(selectedIndex);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class PayTypeViewHolder {
        private CheckBox checkBox;

        private TextView nameView;

        private TextView earnestView;

        private TextView selectView;
    }

    /**
     * onPayTypeSelected fires only when a tap changes the selected row; onEarnestChanged fires
     * with the new amount string after a deposit is picked from the sheet, not when setDepositList
     * sets the default.
     */
    public interface OnPayTypeChangeListener {
        void onPayTypeSelected();

        void onEarnestChanged(String earnestAmount);
    }
}
