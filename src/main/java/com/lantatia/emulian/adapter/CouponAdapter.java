/*
 * Shows coupons in a RecyclerView with amount, name and a validity date range, and marks each
 * coupon selectable or not. Whether a coupon is selectable depends on the amountLimit and
 * deduction that setFilter stores before redrawing all rows, so setFilter should run before rows
 * are bound. Rows that can't be used still show, but itemView and icon are disabled and the label
 * turns hint-colored. The listener is handed to each CustomViewHolder when it is created.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.CouponInfo;
import com.lantatia.emulian.utils.DateUtils;
import com.lantatia.emulian.utils.MoneyUtils;
import com.lantatia.emulian.view.RecyclerView.CustomViewHolder;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 优惠券列表adapter
 */
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private String amountLimit;
    private String deduction; // 抵扣金额，表示在某个额度减去多少
    private List<CouponInfo> coupons;
    private OnItemClickListener listener;

    public CouponAdapter(Context context, List<CouponInfo> coupons, OnItemClickListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.coupons = coupons;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, final int position) {
        CouponInfo info = coupons.get(position);
        holder.amountView.setText(MoneyUtils.fenToYuan(info.amount));
        holder.nameView.setText(info.name);
        // Start and end times are multiplied by 1000, so they are read as seconds and turned into
        // milliseconds before formatting; e.g. 86400 becomes 86400000.
        holder.dateView.setText(context.getString(R.string.coupon_valid_date, DateUtils.formatTime(info.startTime * 1000l, "yyyy.MM.dd"), DateUtils.formatTime(info.endTime * 1000l, "yyyy.MM.dd")));

        if (isUsable(info)) {
            holder.itemView.setEnabled(true);
            holder.icon.setEnabled(true);
            holder.enableView.setText("可选");
            holder.enableView.setTextColor(ContextCompat.getColor(context, R.color.text_dark_green_color));
        } else {
            holder.itemView.setEnabled(false);
            holder.icon.setEnabled(false);
            holder.enableView.setText("不可选");
            holder.enableView.setTextColor(ContextCompat.getColor(context, R.color.hint_color));
        }
    }

    /**
     * Both checks count any compareAmounts result above -1 as met, meaning amountLimit is not
     * below the other side. The limit check is bypassed when limitedAmount is "0", because the
     * ternary yields 1 and -1 < 1 is true. The second check needs amountLimit to cover the coupon
     * amount plus deduction; e.g. amount "20" and deduction "30" pass when amountLimit ranks at or
     * above their sum.
     */
    private boolean isUsable(CouponInfo info) {
        // 如果limitedAmount为0，表示没有限制，不为0则判断金额是否达到限额
        boolean isMoreThanA = -1 < (info.limitedAmount.equals("0") ? 1 : MoneyUtils.compareAmounts(amountLimit, info.limitedAmount));

        // 判断是否达到减去条件
        boolean isMoreThanB = -1 < MoneyUtils.compareAmounts(amountLimit, MoneyUtils.addAmounts(info.amount, deduction));

        return isMoreThanA && isMoreThanB;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponViewHolder(inflater.inflate(R.layout.item_coupon, parent, false), listener);
    }

    /**
     * Stores the values that isUsable compares against, then rebinds every row so enabled states
     * follow the new filter.
     */
    public void setFilter(String amountLimit, String deduction) {
        this.amountLimit = amountLimit;
        this.deduction = deduction;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return coupons == null ? 0 : coupons.size();
    }

    class CouponViewHolder extends CustomViewHolder {
        SimpleDraweeView icon;
        TextView amountView; // 金额
        TextView nameView;
        TextView dateView; // 日期
        TextView enableView;

        public CouponViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);

            icon = (SimpleDraweeView) itemView.findViewById(R.id.coupon_iv);
            amountView = (TextView) itemView.findViewById(R.id.amount_tv);
            nameView = (TextView) itemView.findViewById(R.id.coupon_tv);
            dateView = (TextView) itemView.findViewById(R.id.date_tv);
            enableView = (TextView) itemView.findViewById(R.id.enable_tv);
        }
    }
}
