/*
 * Handles a tap in the bank picker of the bank details step. One listener class serves both the
 * debit and the credit card fields, told apart by textView's id.
 */
package com.lantatia.emulian.fragment.credit;

import android.view.View;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.BankCard;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetView;

/**
 * 选中银行：显示银行名称，保存银行编码（借记卡或信用卡，取决于发起选择的 TextView）
 */
class BankItemClickListener implements OnItemClickListener {
    final ApplyBankFragment fragment;
    final TextView textView;
    final BottomSheetView picker;

    BankItemClickListener(ApplyBankFragment fragment, TextView textView, BottomSheetView picker) {
        this.fragment = fragment;
        this.textView = textView;
        this.picker = picker;
    }

    @Override
    public void onItemClick(View view, int position) {
        // A null list or a position outside it saves nothing, but the sheet below still closes.
        if (fragment.bankCards != null && fragment.bankCards.size() > position) {
            BankCard card = fragment.bankCards.get(position);
            textView.setText(card.bankName);
            if (textView.getId() == R.id.debit_bank_tv) {
                fragment.accountInfo.mbXMCreditInfoBankcard.bankName = card.bankCode;
            } else {
                // Any view other than the debit field is treated as the credit card field. Both
                // fields store the bank code, not the name that is shown.
                fragment.accountInfo.mbXMCreditInfoBankcard.creditBankName = card.bankCode;
            }
        }
        picker.dismiss();
    }
}
