/*
 * Handles a tap in the fragment's shared option sheet. Only the residence type field is handled;
 * for any other field the sheet just closes.
 */
package com.lantatia.emulian.fragment.credit;

import android.view.View;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;

import java.util.List;

/**
 * 选项表（现住房情况）：显示选中的文字，并把对应的编码存入申请信息。values 与 keys 按下标对应
 */
class OptionClickListener implements OnItemClickListener {
    final BaseApplyFragment fragment;
    final TextView textView;
    final List<String> values;
    final List<String> keys;

    OptionClickListener(BaseApplyFragment fragment, TextView textView, List<String> values, List<String> keys) {
        this.fragment = fragment;
        this.textView = textView;
        this.values = values;
        this.keys = keys;
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (textView.getId()) {
            case R.id.reside_type_tv:
                // values and keys must have the same length, since the same position indexes both
                // lists.
                textView.setText(values.get(position));
                fragment.accountInfo.mbXMCreditInfoHouse.resideType = keys.get(position);
                break;
            default:
                break;
        }
        // bottomSheet belongs to the fragment, so this closes whichever sheet the fragment is
        // showing.
        fragment.bottomSheet.dismiss();
    }
}
