/*
 * Shows the user's bank cards in a RecyclerView with one footer row after the last card. In edit
 * mode, tapping a card picks it. getItemCount adds the footer row, getItemViewType marks the last
 * position as the footer, and onCreateViewHolder and onBindViewHolder branch on that type. The
 * pick is kept both as a row position, which drives the checkboxes, and as a card id; only the id
 * is read back, through getSelectedCardId.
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
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.view.RecyclerView.CustomViewHolder;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行卡列表适配器
 */

public class BankCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;

    private static final int TYPE_FOOTER = 1;

    private List<BankCard> cards;

    private LayoutInflater inflater;

    private Context context;

    private OnItemClickListener itemClickListener;

    private boolean editMode;

    /**
     * Card id of the picked card, -1 when none. It is set by a tap in edit mode or by
     * setSelectedCardId, and the setter leaves selectedPosition untouched.
     */
    private int selectedCardId = -1;

    /**
     * Row whose checkbox is checked in edit mode; -1 checks no row. Only a tap on a card changes
     * it.
     */
    private int selectedPosition = -1;

    public BankCardAdapter(Context context, List<BankCard> cardList) {
        this.context = context;
        this.cards = cardList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Creates the list on first use when none was given. The card is appended to the cards, which
     * puts it just before the footer: with 2 cards the footer is at 2, the new card is inserted at
     * 2 and the footer moves to 3.
     */
    public void addCard(BankCard card) {
        if (cards == null) {
            cards = new ArrayList<>();
        }
        cards.add(card);
        notifyItemInserted(cards.size() - 1);
    }

    public int getSelectedCardId() {
        return selectedCardId;
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so a null or empty list still shows the footer alone.
        return cards != null ? cards.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        int count = getItemCount();
        // The last position is always the footer; e.g. with 3 cards the count is 4 and position 3
        // is the footer.
        if (position == count -1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    public void setSelectedCardId(int selectedCardId) {
        this.selectedCardId = selectedCardId;
    }

    /**
     * Only stores the flag; rows show or hide their checkbox at their next bind, so the caller has
     * to refresh the list afterwards.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder is not a BankCardViewHolder, so the footer position, one past the end
        // of cards, is never looked up in the list.
        if (holder instanceof BankCardViewHolder) {
            ((BankCardViewHolder) holder).bind(position, cards.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so the footer needs an anonymous subclass; its
        // toString override adds nothing.
        if (viewType == TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_bank_card_list_footer
                    , parent, false)) {
                @Override
                public String toString() {
                    return super.toString();
                }
            };
        }
        // The listener is handed over at creation, so setItemClickListener only reaches holders
        // created after it is called.
        return new BankCardViewHolder(inflater
                .inflate(R.layout.item_bank_card, parent, false), itemClickListener);
    }

    class BankCardViewHolder extends CustomViewHolder {

        SimpleDraweeView iconView;

        TextView bankNameView;

        TextView cardTypeView;

        TextView cardNumView;

        CheckBox deleteCheckBox;

        public BankCardViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            iconView = itemView.findViewById(R.id.bank_icon_iv);
            bankNameView = itemView.findViewById(R.id.bank_name_tv);
            cardTypeView = itemView.findViewById(R.id.card_type_tv);
            cardNumView = itemView.findViewById(R.id.card_num_tv);
            deleteCheckBox = itemView.findViewById(R.id.delete_cb);
        }

        public void bind(int position, BankCard card) {
            // The icon comes from the cached bank list matched by bankCode, not from the card
            // itself; with an empty cache no icon is set, and with no match an empty URL is
            // passed.
            List<BankCard> bankCardList = AppCache.getBankCards();
            if (ListUtils.isNotEmpty(bankCardList)) {
                BankCard config = BankCard.getByCode(card.bankCode, bankCardList);
                FrescoUtil.setImageUrl(iconView, config != null ? config.bankIcon : "");
            }
            bankNameView.setText(card.bankName);
            cardTypeView.setText(card.bankType);
            cardNumView.setText(card.cardNoHide);
            if (editMode) {
                deleteCheckBox.setVisibility(View.VISIBLE);
                deleteCheckBox.setChecked(position == selectedPosition);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the already picked row does nothing; any other tap records its
                        // position and card id, and notifyDataSetChanged rebinds every row so the
                        // old check clears and the new one shows.
                        if (selectedPosition == position) return;
                        selectedPosition = position;
                        selectedCardId = card.bankcardId;
                        notifyDataSetChanged();
                    }
                });
            } else {
                deleteCheckBox.setVisibility(View.GONE);
            }
        }
    }
}
