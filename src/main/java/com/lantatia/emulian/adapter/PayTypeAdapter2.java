/*
 * Builds the payment rows of a cashier list and tracks which one is selected. One list mixes
 * Integer markers (credit, offline, bind-card placeholder) with BankCard objects; each marker's
 * value doubles as its view type, and every BankCard row is TYPE_BANK_CARD. Each setter that
 * changes the cards or the credit/offline flags calls rebuildItems, which fills the list from
 * allowedPayTypes when set, otherwise from the flags, and moves the selection. Tapping a checkable
 * row calls selectPosition, which redraws and reports the index to OnPayTypeSelectedListener; the
 * placeholder reports onAddBankCard instead.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.BankCard;
import com.lantatia.emulian.bean.PTypeInfo;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.ListUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式
 */
public class PayTypeAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public view-type codes; TYPE_BANK_CARD is the type returned for every BankCard row.
     */
    public final static int TYPE_BALANCE = 0;
    public final static int TYPE_BANK_CARD = 1;

    // 私有类型
    private final static int TYPE_BALANCE_CODE = 0;
    private final static int TYPE_BANK_CARD_CODE = 1;
    /**
     * Private markers stored in items as Integers; their values are returned as view types, so
     * they must stay distinct from TYPE_BANK_CARD.
     */
    private final static int TYPE_BIND_CARD = 2;
    //信用
    private final static int TYPE_CREDIT = 3;
    //线下
    private final static int TYPE_OFFLINE = 4;

    private Context context;
    /**
     * Holds Integer markers and BankCard objects in display order; cleared and refilled by each
     * rebuild.
     */
    private List<Object> items; // 实际数据列表
    private LayoutInflater inflater;

    private List<BankCard> bankCards;           // 银行卡列表
    private String balanceText;                 // 余额格式化文本
    private int mode = 0;                       // 使用模式
    /**
     * Follows the selected row across rebuilds, or moves to row 0 when that row is gone. It may
     * point past the end when the list empties; getSelectedItem returns null in that case.
     */
    private int selectedPosition = -1;          // 选中的列表项
    private OnPayTypeSelectedListener listener; // 选中回调

    /**
     * Both flags are read only when allowedPayTypes is null.
     */
    private boolean showCredit = false; //显示信用放款
    private boolean showOffline = false;//线下支付

    /**
     * 初始化适配器
     * @param context  上下文
     * @param mode 使用模式
     */
    public PayTypeAdapter2(Context context,int mode) {
        this.context = context;
        this.mode = mode;
        this.items = new ArrayList<>();
        this.bankCards = new ArrayList<>();
        this.balanceText = "0.00";
        this.inflater = LayoutInflater.from(context);
    }
    /**
     * When non-null, this decides the rows on the next rebuild and the credit/offline flags are
     * ignored; OfflineViewHolder also reads the offline display name from it.
     */
    private List<PTypeInfo> allowedPayTypes;
    /**
     * 设置允许的支付方式
     * @param types 新的支付方式
     */
    public void setAllowedPayTypes(List<PTypeInfo> types) {
        // Only stores the types; rows change on the next rebuild, triggered by setBankCards,
        // addBankCard, setShowCredit or setShowOffline.
        this.allowedPayTypes = types;
    }
    // 根据允许的支付方式构建items
    private void rebuildFromPayTypes() {
        // In this branch rows come in the order credit, offline, then the cards, or the bind-card
        // placeholder when there are none. Without "bankcard" allowed, neither cards nor
        // placeholder appear, and if nothing is allowed the list ends up empty.
        if (PTypeInfo.isAllowPType("credit", allowedPayTypes)) {
            items.add(TYPE_CREDIT);
        }
        if (PTypeInfo.isAllowPType("offline", allowedPayTypes)) {
            items.add(TYPE_OFFLINE);
        }

        if (PTypeInfo.isAllowPType("bankcard", allowedPayTypes)) {
            items.addAll(bankCards);
            if (bankCards.size() == 0) {
                items.add(TYPE_BIND_CARD);
            }
        }
    }

    /**
     * 重新构建items
     */
    private void rebuildItems() {
        // The selected object is captured before clearing so the selection can follow it to its
        // new index; indexOf matches markers by Integer equality.
        Object selected = selectedPosition >= 0 && selectedPosition < items.size()
                ? items.get(selectedPosition) : null;
        items.clear();
        // 设置了允许的支付方式
        if (allowedPayTypes != null) {
            rebuildFromPayTypes();
        } else {
            // 显示信用放款
            if (showCredit) {
                items.add(TYPE_CREDIT);
            }
            // Without allowed types the order differs: credit, the cards, offline, and the
            // placeholder last when there are no cards.
            items.addAll(bankCards);
            if (showOffline) {
                items.add(TYPE_OFFLINE);
            }
            if (bankCards.size() == 0) items.add(TYPE_BIND_CARD);
        }

        // A non-empty build re-selects the previously selected row where it now sits, or row 0,
        // and fires the listener when the index changes. Row 0 may be
        // the bind-card placeholder, for which getSelectedItem returns null.
        int index = selected == null ? -1 : items.indexOf(selected);
        // Worked example: items [credit, card A, offline] with offline selected at 2; after
        // setShowCredit(false) items are [card A, offline], indexOf gives 1, so selectPosition(1)
        // runs and the listener hears 1. When the index is unchanged, only a redraw happens, with
        // no callback.
        if (!items.isEmpty() && (selectedPosition == -1 || index != selectedPosition)) {
            selectPosition(index >= 0 ? index : 0);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * 选中某一项
     */
    private void selectPosition(int position) {
        // Listeners receive only the index; they call getSelectedItem to learn what it stands for.
        this.selectedPosition = position;
        notifyDataSetChanged();

        if (listener != null) {
            listener.onTypeSelected(position);
        }
    }

    /**
     * 添加银行卡
     * @param card 银行卡信息
     */
    public void addBankCard(BankCard card) {
        // Appends to the internal card list and rebuilds at once, which may move the selection and
        // fire the listener.
        bankCards.add(card);
        rebuildItems();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Integer markers return their own value, so the placeholder is 2, credit 3 and offline 4;
        // anything else is treated as a bank card.
        Object object = getItemAt(position);

        if (object instanceof Integer) {
            return (int) object;
        }

        return TYPE_BANK_CARD;
    }

    /**
     * Returns a different type per row: null when nothing valid or the placeholder is selected,
     * Boolean true for credit, the selected index as a String for offline (for example "1"), and
     * the BankCard itself otherwise; callers must check the type.
     */
    public Object getSelectedItem() {
        if (selectedPosition < 0 || selectedPosition >= getItemCount()) {
            return null;
        } else {
            if (getItemAt(selectedPosition).equals(TYPE_BIND_CARD)) {
                return null;
            } else if (getItemAt(selectedPosition).equals(TYPE_CREDIT)) {
                return true;
            }else if (getItemAt(selectedPosition).equals(TYPE_OFFLINE)) {
                return String.valueOf(selectedPosition);
            } else {
                return getItemAt(selectedPosition);
            }
        }
    }

    public Object getItemAt(int position) {
        return items.get(position);
    }

    /**
     * Stores the text read by BalanceViewHolder and rebinds only position 0.
     */
    public void setBalanceText(String text) {
        this.balanceText = text;
        notifyItemChanged(0);
    }

    /**
     * 设置银行卡列表
     * @param list 银行卡列表
     */
    public void setBankCards(List<BankCard> list) {
        // A null list keeps the current cards and only rebuilds rows.
        if (list == null) {
            rebuildItems();
        } else {
            // The entries are copied into the adapter's own list, so later changes to the caller's
            // list do not reach the rows until the next call.
            this.bankCards.clear();
            this.bankCards.addAll(list);
            rebuildItems();
        }
    }

    /**
     * 添加选择回调
     * @param listener 监听器
     */
    public void setOnPayTypeSelectedListener(OnPayTypeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder type has no case here; its holder wires its click when created and needs
        // no binding.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_BALANCE_CODE:
                ((BalanceViewHolder) holder).bind(position, position == selectedPosition);
                break;
            case TYPE_BANK_CARD_CODE:
                ((BankCardViewHolder) holder).bind(position, position == selectedPosition);
                break;
            case TYPE_CREDIT:
                // 放款
                ((CreditViewHolder) holder).bind(position, position == selectedPosition);
                break;
            case TYPE_OFFLINE:
                // 线下
                ((OfflineViewHolder) holder).bind(position, position == selectedPosition);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_BANK_CARD falls to the default branch and gets the bank card layout.
        switch (viewType) {
            case TYPE_BALANCE_CODE:
                return new BalanceViewHolder(
                        inflater.inflate(R.layout.item_cashier_pay_account, parent, false));
            case TYPE_BIND_CARD:
                return new BindCardViewHolder(
                        inflater.inflate(R.layout.item_cashier_bind_bank_card, parent, false));
            case TYPE_CREDIT:
                // 放款
                return new CreditViewHolder(
                        inflater.inflate(R.layout.item_cashier_pay_credit, parent, false));
            case TYPE_OFFLINE:
                // 线下
                return new OfflineViewHolder(
                        inflater.inflate(R.layout.item_cashier_pay_offline, parent, false));
            default:
                return new BankCardViewHolder(
                        inflater.inflate(R.layout.item_cashier_pay_bank_card, parent, false));
        }
    }
    /**
     * Both flag setters rebuild at once, so the selection may move and the listener may fire; the
     * flags only shape rows while allowedPayTypes is null.
     */
    public void setShowCredit(boolean show) {
        showCredit = show;
        rebuildItems();
    }
    public void setShowOffline(boolean show) {
        showOffline = show;
        rebuildItems();
    }
    /**
     * 选择回调接口
     */
    public interface OnPayTypeSelectedListener {
        // 选择某一支付方式
        void onTypeSelected(int position);

        // 添加银行卡
        void onAddBankCard();
    }

    /*
     * 基础的带勾选状态的ViewHolder
     */
    private class BaseCheckViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;

        public BaseCheckViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
        }

        /**
         * Sets the check mark from the adapter's selection and installs a fresh click handler per
         * bind, so it captures this row's position.
         */
        public void bind(int position, boolean checked) {
            checkBox.setChecked(checked);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compared at tap time, so tapping the already selected row neither redraws
                    // nor calls the listener again.
                    if (selectedPosition == position) return;
                    selectPosition(position);
                }
            });
        }
    }

    /*
     * 余额支付ViewHolder
     */
    private class BalanceViewHolder extends BaseCheckViewHolder {
        private TextView balanceTv;

        public BalanceViewHolder(View itemView) {
            super(itemView);
            balanceTv = itemView.findViewById(R.id.balance_tv);
        }

        @Override
        public void bind(int position, boolean checked) {
            super.bind(position, checked);
            balanceTv.setText(context.getString(
                    R.string.payment_way_balance, PayTypeAdapter2.this.balanceText));
        }
    }

    /*
     * 绑定卡ViewHolder
     */
    private class BindCardViewHolder extends RecyclerView.ViewHolder {
        public BindCardViewHolder(View itemView) {
            super(itemView);
            // Wired once at creation; the adapter's listener field is read at tap time, so a
            // listener set later still receives onAddBankCard.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddBankCard();
                    }
                }
            });
        }
    }

    /*
     * 银行卡ViewHolder
     */
    private class BankCardViewHolder extends BaseCheckViewHolder {
        private SimpleDraweeView iconView;
        private TextView nameTv;

        public BankCardViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon_iv);
            nameTv = itemView.findViewById(R.id.name_tv);
        }

        @Override
        public void bind(int position, boolean checked) {
            super.bind(position, checked);

            // The cast holds because bind is reached only for TYPE_BANK_CARD rows, which are
            // BankCard objects. The icon comes from the card in AppCache with the same bankCode;
            // with no match an empty url is passed, and with an empty cache the icon is left as it
            // was.
            BankCard card = (BankCard) getItemAt(position);
            List<BankCard> cards = AppCache.getBankCards();

            if (ListUtils.isNotEmpty(cards)) {
                BankCard bankCard = BankCard.getByCode(card.bankCode, cards);
                FrescoUtil.setImageUrl(iconView, bankCard != null ? bankCard.bankIcon : "");
            }

            nameTv.setText(card.bankName);
        }
    }
    /**
     * 放款类型
     */
    private class CreditViewHolder extends BaseCheckViewHolder{

        public CreditViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, boolean checked) {
            super.bind(position, checked);
        }
    }
    /**
     * 线下支付
     */
    private class OfflineViewHolder extends BaseCheckViewHolder{
        TextView offlineNameTv;//名称
        TextView offlineTipsTv;//提示
        public OfflineViewHolder(View itemView) {
            super(itemView);
            offlineNameTv = itemView.findViewById(R.id.type_name_tv);
            offlineTipsTv = itemView.findViewById(R.id.type_tips_tv);
        }

        @Override
        public void bind(int position, boolean checked) {
            super.bind(position, checked);
            // With no allowed types, the name keeps its layout text and the tips view is not
            // touched.
            if(allowedPayTypes==null)return;
            //取线下名称
            for(PTypeInfo pt : allowedPayTypes){
                // Every "offline" entry writes the name, so the last one wins.
                if(pt.ptype.equals("offline")) {
                    offlineNameTv.setText(pt.displayName);
                }
            }
            offlineTipsTv.setVisibility(View.GONE);
        }
    }


}
