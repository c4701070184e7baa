/*
 * Binds credit orders to recycled rows showing the loan code, the apply amount from
 * MoneyUtils.fenToYuan, the repay date and the label LoanStatus.labelOfCode gives for the status,
 * each through a string resource rendered with Html.fromHtml. Rows whose status equals the
 * ALREADY_LOAN or ALREADY_OVERDUE code show a repayment button that opens RepaymentApplyActivity,
 * and every row opens CreditDetailActivity for its loid.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.xmcredit.CreditDetailActivity;
import com.lantatia.emulian.activity.xmcredit.RepaymentApplyActivity;
import com.lantatia.emulian.bean.xmcredit.CreOrderInfo;
import com.lantatia.emulian.constant.LoanStatus;
import com.lantatia.emulian.utils.MoneyUtils;

import java.util.List;

/**
 * 信用订单适配器
 */
public class CreditOrderAdapter extends BaseAdapter {
    private Context context;
    private List<CreOrderInfo> orders;
    private LayoutInflater inflater;
    private String extraText;

    public CreditOrderAdapter(Context context, List<CreOrderInfo> orders) {
        this.context = context;
        this.orders = orders;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public CreOrderInfo getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setExtraText(String extraText){
        this.extraText = extraText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CreditOrderViewHolder holder;
        // Views are looked up once per inflated row and kept in the tag; later binds reuse them.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_credit_list,parent,false);
            holder = new CreditOrderViewHolder();
            holder.repaymentLayout = (RelativeLayout)convertView.findViewById(R.id.repayment_layout);
            holder.repaymentTv = (TextView)convertView.findViewById(R.id.repayment_tv);
            holder.titleTv = (TextView)convertView.findViewById(R.id.title_tv);
            holder.repayAmountTv = (TextView)convertView.findViewById(R.id.repay_amount_tv);
            holder.dateTv = (TextView)convertView.findViewById(R.id.date_tv);
            holder.stateTv = (TextView)convertView.findViewById(R.id.state_tv);
            holder.payCb = (CheckBox)convertView.findViewById(R.id.pay_cb);
            convertView.setTag(holder);
        }else{
            holder = (CreditOrderViewHolder)convertView.getTag();
        }

        final CreOrderInfo order = orders.get(position);
        holder.titleTv.setText(order.loanCode);

        //申请金额
        String repayAmount = MoneyUtils.fenToYuan(order.applyAmount);
        // The formatted amount fills the placeholder of credit_order_repay; fromHtml lets the
        // resource carry markup.
        String applyAmountStr = this.context.getString(R.string.credit_order_repay,repayAmount);
        holder.repayAmountTv.setText(Html.fromHtml(applyAmountStr));

        //到期时间
        String repayDateStr = TextUtils.isEmpty(order.repayDate) ? "-" : order.repayDate;
        // TextUtils.isEmpty treats null and "" alike, so either shows "-".
        String dueDateStr = this.context.getString(R.string.credit_order_due, repayDateStr);
        holder.dateTv.setText(Html.fromHtml(dueDateStr));

        //订单状态
        String orderStateStr = this.context.getString(R.string.credit_order_status,LoanStatus.labelOfCode(order.status));
        holder.stateTv.setText(Html.fromHtml(orderStateStr));

        //还款（仅限放款、逾期显示）
        if(order.status.equals(LoanStatus.ALREADY_LOAN.getCode()) || order.status.equals(LoanStatus.ALREADY_OVERDUE.getCode())){
            // order.status must not be null, since equals is called on it. Visibility is set both
            // ways on every bind because a recycled row may still show the button from another
            // order.
            holder.repaymentLayout.setVisibility(View.VISIBLE);
            // Replaced on each bind so the handler captures this row's order rather than the one
            // the recycled row showed before.
            holder.repaymentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RepaymentApplyActivity.start(context, order.loid);
                }
            });
        }else{
            holder.repaymentLayout.setVisibility(View.GONE);
        }
        // Also reset per bind; the row click and the repayment button start different screens with
        // the same loid.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转详情
                CreditDetailActivity.start(context, order.loid);
            }
        });

        return convertView;
    }

    class CreditOrderViewHolder{
        TextView titleTv;//标题
        TextView repayAmountTv;//应还金额
        TextView dateTv;//日期
        TextView stateTv;//状态
        CheckBox payCb;
        RelativeLayout repaymentLayout;
        TextView repaymentTv;
    }
}
