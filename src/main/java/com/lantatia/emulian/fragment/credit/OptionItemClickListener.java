/*
 * Handles a tap in the family page's option sheet. The view id of the field that opened the sheet
 * decides the effect; the chosen text is then shown and the fragment's bottomSheet is closed.
 */
package com.lantatia.emulian.fragment.credit;

import android.view.View;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;

import java.util.List;

/**
 * 家庭信息的选项表。婚姻和汽车只看是否选了第一项（展开配偶或车牌栏），子女和联系人关系存编码；
 * 每项都显示选中的文字
 */
class OptionItemClickListener implements OnItemClickListener {
    final ApplyFamilyFragment fragment;
    final TextView textView;
    /**
     * Codes by position; only the child and contact relation fields read them.
     */
    final List<String> keys;
    /**
     * Display text by position. It is used for every field, so it must cover every position the
     * sheet shows.
     */
    final List<String> values;

    OptionItemClickListener(ApplyFamilyFragment fragment, TextView textView, List<String> keys, List<String> values) {
        this.fragment = fragment;
        this.textView = textView;
        this.keys = keys;
        this.values = values;
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (textView.getId()) {
            case R.id.mate_tv:
                // Only the first marriage option opens the spouse fields.
                if (position == 0) {
                    fragment.mateLayout.expand();
                } else {
                    fragment.mateLayout.collapse();
                }
                break;
            case R.id.car_tv:
                // As with marriage, the first option expands the car section and every other
                // option collapses it; no code is stored for either.
                if (position == 0) {
                    fragment.carLayout.expand();
                } else {
                    fragment.carLayout.collapse();
                }
                break;
            case R.id.child_tv:
                fragment.accountInfo.mbXMCreditInfoMarry.hasChild = keys.get(position);
                break;
            case R.id.contact_one_relation_tv:
                // Entries 0 and 1 back the first and second contact rows, so contacts must hold at
                // least two entries.
                fragment.accountInfo.contacts.get(0).relation = keys.get(position);
                break;
            case R.id.contact_two_relation_tv:
                fragment.accountInfo.contacts.get(1).relation = keys.get(position);
                break;
            default:
                break;
        }
        textView.setText(values.get(position));
        fragment.bottomSheet.dismiss();
    }
}
