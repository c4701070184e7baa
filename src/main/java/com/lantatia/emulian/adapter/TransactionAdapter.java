/*
 * Lists ledger entries as rows that show each LedgerInfo's amount, reason and time, reusing
 * inflated views through a holder kept in the tag. setListener stores a TransactionActionListener
 * that carries edit and delete actions for an Order.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.LedgerInfo;
import com.lantatia.emulian.bean.Order;

import java.util.List;

public class TransactionAdapter extends BaseAdapter {
    private List<LedgerInfo> items;
    private LayoutInflater inflater;
    private Context context;
    private TransactionActionListener listener;

    public TransactionAdapter(Context context, List<LedgerInfo> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Callbacks for editing or deleting an Order, registered through setListener.
     */
    public interface TransactionActionListener {
        void onEdit(Order detail);

        void onDelete(Order detail);
    }
    @Override
    public LedgerInfo getItem(int position) {
        return items.get(position);
    }

    public void setListener(TransactionActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TransactionHolder holder;
        // Views are inflated and looked up only once per row object; recycled rows read the holder
        // back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_transaction, viewGroup, false);
            holder = new TransactionHolder();
            holder.amountText = (TextView) view.findViewById(R.id.transaction_money);
            holder.reasonText = (TextView) view.findViewById(R.id.transaction_name);
            holder.timeText = (TextView) view.findViewById(R.id.update_time);
            view.setTag(holder);
        } else {
            holder = (TransactionHolder) view.getTag();
        }
        final LedgerInfo order = getItem(i);
        // The three fields go to setText unformatted, so they appear exactly as stored.
        holder.amountText.setText(order.amount);
        holder.reasonText.setText(order.reason);
        holder.timeText.setText(order.addtime);
        return view;
    }

    class TransactionHolder {
        TextView amountText, reasonText, timeText;
    }
}
