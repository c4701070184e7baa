/*
 * Handles a tap in the bank picker sheet. It looks up the tapped card in the fragment's bank
 * adapter, shows the bank name in the bank field, writes both code and name into the fragment's
 * corInfo, then closes the picker.
 */
package com.lantatia.emulian.fragment.auth;

import android.view.View;

import com.lantatia.emulian.bean.BankCard;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetRecyclerView;

/**
 * 选中银行：显示银行名称，并把银行编码和名称存入 corInfo
 */
class BankItemClickListener implements OnItemClickListener {
    final AuthCorAccountFragment fragment;
    final BottomSheetRecyclerView picker;

    BankItemClickListener(AuthCorAccountFragment fragment, BottomSheetRecyclerView picker) {
        this.fragment = fragment;
        this.picker = picker;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the adapter, which backs the list shown in the sheet.
        BankCard card = fragment.bankAdapter.getCard(position);
        fragment.bankView.setText(card.bankName);
        fragment.corInfo.cAccBankCode = card.bankCode;
        fragment.corInfo.cAccBankName = card.bankName;
        picker.dismiss();
    }
}
