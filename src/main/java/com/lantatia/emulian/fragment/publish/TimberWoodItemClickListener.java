/*
 * Handles a tap in the wood sheet of STimberFragment by copying the tapped WoodInfo from woodList
 * into woodInfo and its name into sourceWood.
 */
package com.lantatia.emulian.fragment.publish;

import android.view.View;

import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetView;

/**
 * 选中树种：记下所选树种并显示名称，发布时写入货源
 */
class TimberWoodItemClickListener implements OnItemClickListener {
    final STimberFragment fragment;
    final BottomSheetView sheet;

    TimberWoodItemClickListener(STimberFragment fragment, BottomSheetView sheet) {
        this.fragment = fragment;
        this.sheet = sheet;
    }

    @Override
    public void onItemClick(View view, int position) {
        // A null list, or a position past the list's end, keeps the previous choice. The sheet is
        // dismissed either way.
        if (fragment.woodList != null && fragment.woodList.size() > position) {
            fragment.woodInfo = fragment.woodList.get(position);
            fragment.sourceWood.setText(fragment.woodInfo.mcatname);
        }
        sheet.dismiss();
    }
}
