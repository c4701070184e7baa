/*
 * Handles a tap on a collected row's delete label by showing a confirmation tip dialog whose
 * actions go to a DeleteConfirmListener built around this listener. It keeps the adapter, the
 * entry and the position so that the confirm step can reach them.
 */
package com.lantatia.emulian.adapter;

import android.view.View;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.BOMyCollectInfo;
import com.lantatia.emulian.utils.DialogUtils;

class DeleteClickListener implements View.OnClickListener {
    final BOCollectAdapter adapter;
    final BOMyCollectInfo collect;
    final int position;

    DeleteClickListener(BOCollectAdapter adapter, BOMyCollectInfo collect, int position) {
        this.adapter = adapter;
        this.collect = collect;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showTipDialog(adapter.context, null, adapter.context.getString(R.string.my_collection_dialog_delete_tip),
                null, null, new DeleteConfirmListener(this));
    }
}
