/*
 * Handles a pick from the timber form's place sheet. A position inside fragment.placeList becomes
 * placeInfo, and its proAreaName is shown in sourcePlace. A null list or an out-of-range position
 * changes nothing, but the sheet is dismissed either way.
 */
package com.lantatia.emulian.fragment.publish;

import android.view.View;

import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetView;

/**
 * 选中产地：记下所选产地并显示名称，发布时写入货源
 */
class TimberPlaceItemClickListener implements OnItemClickListener {
    final STimberFragment fragment;
    final BottomSheetView sheet;

    TimberPlaceItemClickListener(STimberFragment fragment, BottomSheetView sheet) {
        this.fragment = fragment;
        this.sheet = sheet;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (fragment.placeList != null && fragment.placeList.size() > position) {
            fragment.placeInfo = fragment.placeList.get(position);
            fragment.sourcePlace.setText(fragment.placeInfo.proAreaName);
        }
        sheet.dismiss();
    }
}
