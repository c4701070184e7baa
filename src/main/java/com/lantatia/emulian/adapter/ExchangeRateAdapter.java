/*
 * Shows at most four exchange-rate rows, each with currency name, middle price, buy rate and sell
 * rate. getCount caps the row count, and getView inflates a row only when no recycled view is
 * offered, keeps its four TextViews in a holder stored as the view's tag, and refills them from
 * the list item on every bind.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.ExchangeRateInfo;

import java.util.List;

public class ExchangeRateAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ExchangeRateInfo.ERBean> items;
    /**
     * Upper bound on rows shown, whatever the size of the backing list.
     */
    private final static int MAX_DISPLAY_COUNT = 4;

    public ExchangeRateAdapter(Context context, List<ExchangeRateInfo.ERBean> data) {
        this.context = context;
        this.items = data;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // A null list gives 0 rows; otherwise the smaller of the cap and the list size, so 10
        // items show 4 rows and 2 items show 2.
        return items == null ? 0 : Math.min(MAX_DISPLAY_COUNT, items.size());
    }

    @Override
    public ExchangeRateInfo.ERBean getItem(int position) {
        // The list is not copied, so later changes to the caller's list show here after the view
        // refreshes.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder comes either from a new row or from the tag of a recycled one, so
        // findViewById runs once per inflated row.
        ExchangeRateViewHolder holder = null;
        if (convertView == null) {
            holder = new ExchangeRateViewHolder();
            convertView = inflater.inflate(R.layout.item_home_exchange_rate, parent, false);
            // The tag is set before the holder's fields are filled; that is fine because the same
            // holder object is stored.
            convertView.setTag(holder);

            holder.nameText = (TextView) convertView.findViewById(R.id.currency_tv);
            holder.middleText = (TextView) convertView.findViewById(R.id.middle_tv);
            holder.buyRateText = (TextView) convertView.findViewById(R.id.exchange_rate_buy_tv);
            holder.sellRateText = (TextView) convertView.findViewById(R.id.exchange_rate_sell_tv);
        }
        else {
            holder = (ExchangeRateViewHolder) convertView.getTag();
        }

        // Every TextView is set on each bind, so a recycled row never keeps text from the item it
        // showed before.
        ExchangeRateInfo.ERBean item = items.get(position);
        holder.nameText.setText(item.name);
        holder.middleText.setText(item.mid_price);
        holder.buyRateText.setText(item.hui_in);
        holder.sellRateText.setText(item.hui_out);

        return convertView;
    }

    private class ExchangeRateViewHolder {
        private TextView
            nameText, //币种名称
            middleText, //中间价
            buyRateText, //买入汇率
            sellRateText; //卖出汇率
    }
}
