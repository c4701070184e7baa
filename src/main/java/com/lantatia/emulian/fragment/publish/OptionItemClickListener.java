/*
 * Item-click handler for a shared option sheet. The id of the target TextView decides which
 * purchaseInfo field receives the choice. The chosen text is then shown on that view and the
 * fragment's woodSheet is dismissed.
 */
package com.lantatia.emulian.fragment.publish;

import android.view.View;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;

import java.util.List;

/**
 * 选项表：显示选中的文字。单位存为所选文字；长度、宽度从 6 开始每项加 2，存为数字
 */
class OptionItemClickListener implements OnItemClickListener {
    final BasePurchaseFragment fragment;
    final TextView textView;
    final List<String> options;

    OptionItemClickListener(BasePurchaseFragment fragment, TextView textView, List<String> options) {
        this.fragment = fragment;
        this.textView = textView;
        this.options = options;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (fragment.purchaseInfo != null) {
            switch (textView.getId()) {
                case R.id.length_et:
                    // Position maps to 6 + 2 × position, so position 0 stores "6" and position 3
                    // stores "12". The sheet's options must follow that series for the stored
                    // number to match the text shown.
                    fragment.purchaseInfo.specTypeLength = String.valueOf(6 + 2 * position);
                    break;
                case R.id.unit_tv:
                    fragment.purchaseInfo.pUnit = options.get(position);
                    break;
                case R.id.width_tv:
                    fragment.purchaseInfo.specTypeWidth = String.valueOf(6 + 2 * position);
                    break;
                default:
                    break;
            }
        }
        // The view text changes even when purchaseInfo is null or the id matches no case.
        textView.setText(options.get(position));
        fragment.woodSheet.dismiss();
    }
}
