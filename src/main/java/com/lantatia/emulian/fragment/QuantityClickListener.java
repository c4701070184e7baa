/*
 * Handles the OK button of the quantity dialog. When the input is not empty, it shows the
 * fragment's loading view and sends the typed text to OrderApi2.updateCartWgoods for the row's
 * cart entry. A QuantityCallback finishes the change and reads everything it needs from this
 * listener's fields.
 */
package com.lantatia.emulian.fragment;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lantatia.emulian.api.OrderApi2;
import com.lantatia.emulian.bean.PurchaseOrderParentInfo;

import java.util.List;

class QuantityClickListener implements View.OnClickListener {
    final Dialog dialog;
    final int position;
    final List<PurchaseOrderParentInfo> items;
    final EditText quantityEdit;
    final PurchaseOrdersFragment fragment;
    QuantityClickListener(PurchaseOrdersFragment fragment,
                          EditText quantityEdit,
                          List<PurchaseOrderParentInfo> parentInfoList,
                           int position,
                           Dialog dialog){
        this.fragment=fragment;
        this.quantityEdit = quantityEdit;
        this.items = parentInfoList;
        this.position = position;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {

        // Empty input does nothing and leaves the dialog open; non-empty text is sent as typed,
        // without parsing.
        if (!TextUtils.isEmpty(quantityEdit.getText().toString())) {
            fragment.loadingView.setVisibility(View.VISIBLE);
            OrderApi2.updateCartWgoods(fragment.context, items.get(position).id_cart_wgoods, quantityEdit.getText().toString(), new QuantityCallback(this ));
        }

    }
}
