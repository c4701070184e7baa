/*
 * Handles the server reply to a cart quantity update that QuantityClickListener starts, reaching
 * the fragment, dialog, row and input through that listener's fields. Failure hides the loading
 * view, toasts the message and closes the dialog. Success closes the dialog, stores the typed
 * value as the row's quantity, then redraws the list and summary.
 */
package com.lantatia.emulian.fragment;

import android.view.View;

import com.lantatia.emulian.core.ApiClient;

import org.json.JSONException;

class QuantityCallback implements ApiClient.Callback {
    final QuantityClickListener clickListener;
    QuantityCallback(QuantityClickListener clickListener) {
        this.clickListener = clickListener;
    }
    @Override
    public void onFail(String message) {
        clickListener.fragment.loadingView.setVisibility(View.GONE);
        clickListener.fragment.showToast(message);
        clickListener.dialog.dismiss();
    }

    @Override
    public void onSuccess(String body) throws JSONException {

        clickListener.dialog.dismiss();
        clickListener.items.get(clickListener.position).wgoodsQuantity = Double.parseDouble(clickListener.quantityEdit.getText().toString());
        clickListener.fragment.adapter.notifyDataSetChanged();
        clickListener.fragment.updateSummary(clickListener.items);
        clickListener.fragment.loadingView.setVisibility(View.GONE);
    }
}
