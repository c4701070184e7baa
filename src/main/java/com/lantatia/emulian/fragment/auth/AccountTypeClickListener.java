/*
 * Handles a pick in AuthCorAccountFragment's account-type bottom sheet. The picked label is shown
 * and mapped to a code through AccountType.
 */
package com.lantatia.emulian.fragment.auth;

import android.view.View;

import com.lantatia.emulian.constant.AccountType;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetView;

import java.util.List;

/**
 * 选中账户类型：显示名称，并把对应的类型编码存入 corInfo
 */
class AccountTypeClickListener implements OnItemClickListener {
    final AuthCorAccountFragment fragment;
    final List<String> accountTypes;
    final BottomSheetView picker;

    AccountTypeClickListener(AuthCorAccountFragment fragment, List<String> accountTypes, BottomSheetView picker) {
        this.fragment = fragment;
        this.accountTypes = accountTypes;
        this.picker = picker;
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes accountTypes, so the sheet's rows must be in the same order as this
        // list.
        String label = accountTypes.get(position);
        fragment.accountTypeView.setText(label);
        // corInfo keeps the code, not the label; the label is only displayed.
        fragment.corInfo.cAccountType = AccountType.codeOf(label);
        // The sheet closes only after both the label and the code are stored.
        picker.dismiss();
    }
}
