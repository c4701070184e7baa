/*
 * Lists the payment choices of a checkout screen in a RecyclerView and tracks which one is chosen.
 * Rows live in one list that mixes Integer markers for the credit, offline and bind-card rows with
 * BankCard objects, and getItemViewType turns each element into the view type that picks the
 * layout and holder. The setters for cards and for the credit and offline flags rebuild that list
 * through refreshItems, which keeps the selection on the same row and reports it to the
 * OnPayWayListener. A row click goes through selectItem, and getSelectedItem maps the chosen row
 * to a card, a flag or a marker for the caller.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.BankCard;
import com.lantatia.emulian.bean.PTypeInfo;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.utils.ImageLoader;
import com.lantatia.emulian.utils.ListUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式列表适配器
 */
public class PayWayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_BALANCE = 0;
    public static final int TYPE_BANK_CARD = 1;

    private static final int TYPE_BALANCE_ITEM = 0;
    private static final int TYPE_BANK_CARD_ITEM = 1;
    private static final int TYPE_BIND_CARD = 2;
    private static final int TYPE_CREDIT = 3;
    private static final int TYPE_OFFLINE = 4;

    OnPayWayListener listener;
    /**
     * Each element is either an Integer equal to one of the row type constants or a BankCard, and
     * its index here is its adapter position.
     */
    private List<Object> items;
    Context context;
    private LayoutInflater inflater;
    private String balance;
    /**
     * The adapter keeps its own list: setBankCards copies the caller's cards into it rather than
     * keeping that list, and addBankCard appends to it.
     */
    private List<BankCard> bankCards;
    private int sourceType = 0;
    /**
     * When this is non-null, refreshItems builds rows from it and ignores the showCredit and
     * showOffline flags.
     */
    private List<PTypeInfo> payTypes;

    //选择的项目
    int selectedPosition = -1;
    //是否显示信用支付
    private boolean showCredit = false;
    //是否显示线下支付
    private boolean showOffline = false;

    public PayWayAdapter(Context context, int type) {
        this.context = context;
        sourceType = type;
        items = new ArrayList<>();
        bankCards = new ArrayList<>();
        // This text is shown until setBalance supplies a value.
        balance = "0.00";
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Markers are boxed Integers whose value is already the view type, and anything else is a
        // BankCard, so it maps to the card row.
        Object obj = getItem(position);

        if (obj instanceof Integer)
            return (Integer) obj;
        else
            return TYPE_BANK_CARD_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        switch (type) {
            case TYPE_BALANCE_ITEM:
                ((BalanceViewHolder) holder).bind(position, position == selectedPosition);
                break;
            case TYPE_BANK_CARD_ITEM:
                ((BankCardViewHolder) holder).bind(position, position == selectedPosition);
                break;
            case TYPE_CREDIT:
                ((CreditViewHolder) holder).bind(position, position == selectedPosition);
                break;
            case TYPE_OFFLINE:
                ((OfflineViewHolder) holder).bind(position, position == selectedPosition);
                break;
            // The bind-card row has no checkbox to draw, and its click handling is attached once
            // in its holder's constructor.
            case TYPE_BIND_CARD:
                break;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_BALANCE_ITEM:
                return new BalanceViewHolder(inflater.inflate(R.layout.item_cashier_pay_account, parent, false));
            case TYPE_CREDIT:
                return new CreditViewHolder(inflater.inflate(R.layout.item_cashier_pay_credit, parent, false));
            case TYPE_OFFLINE:
                return new OfflineViewHolder(inflater.inflate(R.layout.item_cashier_pay_offline, parent, false));
            case TYPE_BIND_CARD:
                return new BindCardViewHolder(inflater.inflate(R.layout.item_cashier_bind_bank_card, parent, false));
            case TYPE_BANK_CARD_ITEM:
                return new BankCardViewHolder(inflater.inflate(R.layout.item_cashier_pay_bank_card, parent, false));
            // Unknown view types fall back to the bank-card layout, so a holder is always
            // returned.
            default:
                return new BankCardViewHolder(inflater.inflate(R.layout.item_cashier_pay_bank_card, parent, false));
        }
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Rebuilds every row from the current flags and cards. Without payTypes the order is credit,
     * cards, offline, then bind-card only when there are no cards. selectedPosition follows the
     * selected row to its new index, or falls back to the first row when that row is gone.
     */
    private void refreshItems() {
        // The row object is kept, not its index, so the same row can be found again after rows are
        // inserted or removed.
        Object selected = selectedPosition >= 0 && selectedPosition < items.size() ? items.get(selectedPosition) : null;
        items.clear();
        if (payTypes != null) {
            addPayTypeItems();
        } else {
            if (showCredit)
                items.add(TYPE_CREDIT);
            items.addAll(bankCards);

            if (showOffline)
                items.add(TYPE_OFFLINE);

            if (bankCards.size() == 0)
                items.add(TYPE_BIND_CARD);
        }
        // For example, rows [credit, cardA, cardB, offline] with cardB at 2: hiding credit gives
        // [cardA, cardB, offline], indexOf finds cardB at 1, and selectItem(1) moves the check
        // mark and tells the listener. Markers match through Integer.equals, so a credit row stays
        // selected across rebuilds.
        int newPosition = selected != null ? items.indexOf(selected) : selectedPosition;
        // A selected row that vanished clears the index, so the check below falls back to row 0.
        // When the list is empty, both values are -1 and only notifyDataSetChanged runs.
        if (selected != null && newPosition == -1)
            selectedPosition = -1;
        // 如果还没选中过就选中第1个
        if (!items.isEmpty() && selectedPosition == -1)
            selectItem(0);
        else if (newPosition != selectedPosition)
            selectItem(newPosition);
        else
            notifyDataSetChanged();
    }

    public void setPayTypes(List<PTypeInfo> types) {
        // This only stores the list, and rows change on the next refreshItems call made by a
        // setter or by addBankCard.
        payTypes = types;
    }

    /**
     * The order here differs from the flag-driven branch: credit, then offline, then cards. The
     * bind-card row is added only when cards are allowed but none are held.
     */
    private void addPayTypeItems() {
        if (PTypeInfo.isAllowPType("credit", payTypes)) {
            items.add(TYPE_CREDIT);
        }

        if (PTypeInfo.isAllowPType("offline", payTypes)) {
            items.add(TYPE_OFFLINE);
        }

        if (PTypeInfo.isAllowPType("bankcard", payTypes)) {
            items.addAll(bankCards);
            if (bankCards.size() == 0) {
                items.add(TYPE_BIND_CARD);
            }
        }
    }

    /**
     * 设置账户余额
     */
    public void setBalance(String balance) {
        this.balance = balance;
        // Only adapter position 0 is rebound, and a holder there that reads balance picks up the
        // new text.
        notifyItemChanged(0);
    }

    /**
     * 设置是否显示信用支付
     */
    public void setShowCredit(boolean show) {
        showCredit = show;
        refreshItems();
    }

    /**
     * 设置银行卡列表
     */
    public void setBankCards(List<BankCard> bankCardList) {
        // Null input keeps the cards already held, but the rows are still rebuilt.
        if (bankCardList == null) {
            refreshItems();
            return;
        }
        bankCards.clear();
        bankCards.addAll(bankCardList);
        refreshItems();
    }

    /**
     * 设置是否显示线下支付
     */
    public void setShowOffline(boolean show) {
        showOffline = show;
        refreshItems();
    }

    public void setOnPayWayListener(OnPayWayListener listener) {
        this.listener = listener;
    }

    private void selectItem(int position) {
        selectedPosition = position;

        notifyDataSetChanged();

        // The listener gets only the index, after the redraw is requested, so callers use
        // getSelectedItem to learn what the row holds.
        if (listener != null)
            listener.onItemSelected(position);
    }

    /**
     * 获取当前选中的项目
     */
    public Object getSelectedItem() {
        // This returns null when the index is out of range or the bind-card row is chosen, Boolean
        // true for credit, the position as a String for offline, and the BankCard itself
        // otherwise, so callers must check the runtime type.
        if (selectedPosition < 0 || selectedPosition >= getItemCount())
            return null;
        // equals autoboxes the constant, so a marker matches by value, while a BankCard is
        // compared through its own equals.
        if (getItem(selectedPosition).equals(TYPE_BIND_CARD)) {
            return null;
        } else if (getItem(selectedPosition).equals(TYPE_CREDIT)) {
            return true;
        } else if (getItem(selectedPosition).equals(TYPE_OFFLINE)) {
            return String.valueOf(selectedPosition);
        } else
            return getItem(selectedPosition);
    }

    public void addBankCard(BankCard card) {
        // The new card goes after the existing ones, and refreshItems drops the bind-card row once
        // the card list is non-empty.
        bankCards.add(card);
        refreshItems();
    }

    public interface OnPayWayListener {
        void onItemSelected(int position);

        void onSelectionCleared();
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;

        public BaseViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }

        /**
         * position is captured at bind time. It stays current because refreshItems and selectItem
         * both end in notifyDataSetChanged, which rebinds every row.
         */
        public void bind(final int position, boolean selected) {
            checkBox.setChecked(selected);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(position);
                }
            });
        }
    }

    private class BalanceViewHolder extends BaseViewHolder {
        private TextView balanceText;

        public BalanceViewHolder(View itemView) {
            super(itemView);
            balanceText = (TextView) itemView.findViewById(R.id.balance_tv);
        }

        @Override
        public void bind(final int position, boolean selected) {
            super.bind(position, selected);
            // The balance string is formatted into the payment_way_balance resource text on each
            // bind.
            balanceText.setText(context.getString(R.string.payment_way_balance, balance));
        }
    }

    private class BankCardViewHolder extends BaseViewHolder {
        private SimpleDraweeView iconView;
        private TextView nameText;

        public BankCardViewHolder(View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon_iv);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
        }

        @Override
        public void bind(int position, boolean selected) {
            super.bind(position, selected);
            // getItemViewType routes only non-Integer items here, and besides markers the items
            // list holds only BankCard objects.
            BankCard card = (BankCard) getItem(position);

            // The icon comes from the card with the same bankCode in AppCache's list. It is
            // only set when that list is non-empty, and an empty URL is passed when no card
            // matches.
            List<BankCard> cards = AppCache.getBankCards();
            if (ListUtils.isNotEmpty(cards)) {
                BankCard bankCard = BankCard.getByCode(card.bankCode, cards);
                ImageLoader.display(iconView, bankCard != null ? bankCard.bankIcon : "");
            }
            nameText.setText(card.bankName);
        }
    }

    private class CreditViewHolder extends BaseViewHolder {

        public CreditViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, boolean selected) {
            super.bind(position, selected);
        }
    }

    private class OfflineViewHolder extends BaseViewHolder {
        TextView nameText;
        TextView tipsText;

        public OfflineViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.type_name_tv);
            tipsText = (TextView) itemView.findViewById(R.id.type_tips_tv);
        }

        @Override
        public void bind(int position, boolean selected) {
            super.bind(position, selected);

            // Without payTypes, the layout keeps its own name and tips text as inflated.
            if (payTypes == null)
                return;
            // Every entry whose ptype is offline is applied, so the last match sets the name, and
            // the tips line is hidden whenever payTypes is set.
            for (PTypeInfo ptypeInfo : payTypes) {
                if (ptypeInfo.ptype.equals("offline"))
                    nameText.setText(ptypeInfo.displayName);
            }
            tipsText.setVisibility(View.GONE);
        }
    }

    class BindCardViewHolder extends RecyclerView.ViewHolder {

        public BindCardViewHolder(View itemView) {
            super(itemView);
            // Clicks here go to BindCardClickListener with this holder and the adapter, not
            // through selectItem. This row has no checkbox, yet refreshItems may still select it
            // as row 0, and getSelectedItem then returns null.
            itemView.setOnClickListener(new BindCardClickListener(this, PayWayAdapter.this));
        }
    }
}
