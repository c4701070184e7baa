/*
 * Handles a pick from the place bottom sheet for either the crude or the SPF publishing form. Each
 * constructor sets only one of the two fragment fields. onItemClick stores the chosen PlaceInfo on
 * that fragment, shows its proAreaName, and dismisses the sheet.
 */
package com.lantatia.emulian.fragment.publish;

import android.view.View;

import com.lantatia.emulian.bean.PlaceInfo;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.dialog.BottomSheetView;

import java.util.List;

/**
 * 选中产地：记下所选产地并显示名称，发布时写入货源
 */
class PlaceItemClickListener implements OnItemClickListener {
    SCrudeFragment crudeFragment;
    SSPFFragment spfFragment;
    final BottomSheetView sheet;

    PlaceItemClickListener(SCrudeFragment fragment, BottomSheetView sheet) {
        this.crudeFragment = fragment;
        this.sheet = sheet;
    }

    PlaceItemClickListener(SSPFFragment fragment, BottomSheetView sheet) {
        this.spfFragment = fragment;
        this.sheet = sheet;
    }

    @Override
    public void onItemClick(View view, int position) {
        // A null crudeFragment means the SPF constructor was used, so spfFragment is the one set.
        if (crudeFragment != null) {
            List<PlaceInfo> places = crudeFragment.places;
            // A null list, or a position at or beyond the list size, selects nothing; the sheet
            // still closes below.
            if (places != null && places.size() > position) {
                crudeFragment.selectedPlace = places.get(position);
                crudeFragment.placeText.setText(crudeFragment.selectedPlace.proAreaName);
            }
        } else {
            List<PlaceInfo> places = spfFragment.places;
            if (places != null && places.size() > position) {
                spfFragment.place = places.get(position);
                spfFragment.placeTv.setText(spfFragment.place.proAreaName);
            }
        }
        sheet.dismiss();
    }
}
