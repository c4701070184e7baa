/*
 * Serves the wood sheet of two fragment types. Each constructor fills one fragment field, and
 * onItemClick picks its branch by which field is set. For BasePurchaseFragment the choice goes
 * straight into purchaseInfo. For SSPFFragment it is held in wood and shown in woodTv.
 */
package com.lantatia.emulian.fragment.publish;

import android.view.View;

import com.lantatia.emulian.bean.WoodInfo;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetView;

import java.util.List;

/**
 * 选中树种：显示名称
 * （BasePurchaseFragment 存入 purchaseInfo；SSPFFragment 记下所选树种，发布时写入货源）
 */
class WoodItemClickListener implements OnItemClickListener {
    /**
     * Each constructor sets only one of these two fields and leaves the other null.
     */
    BasePurchaseFragment purchaseFragment;
    SSPFFragment spfFragment;
    final BottomSheetView sheet;

    WoodItemClickListener(BasePurchaseFragment fragment, BottomSheetView sheet) {
        this.purchaseFragment = fragment;
        this.sheet = sheet;
    }

    WoodItemClickListener(SSPFFragment fragment, BottomSheetView sheet) {
        this.spfFragment = fragment;
        this.sheet = sheet;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The purchase branch is taken whenever purchaseFragment is set; otherwise spfFragment is
        // used.
        if (purchaseFragment != null) {
            List<WoodInfo> woods = purchaseFragment.woodList;
            // A position past the list's end changes nothing, but the sheet is still dismissed
            // below.
            if (woods != null && woods.size() > position) {
                WoodInfo wood = woods.get(position);
                purchaseFragment.extraView.setText(wood.mcatname);
                // Both the name and the id are copied, so purchaseInfo carries the wood without
                // keeping a reference to the list entry.
                purchaseFragment.purchaseInfo.mcatName = wood.mcatname;
                purchaseFragment.purchaseInfo.mcatId = wood.mcatId;
            }
        } else {
            List<WoodInfo> woods = spfFragment.woods;
            if (woods != null && woods.size() > position) {
                spfFragment.wood = woods.get(position);
                spfFragment.woodTv.setText(spfFragment.wood.mcatname);
            }
        }
        sheet.dismiss();
    }
}
