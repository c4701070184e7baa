/*
 * Expands or collapses the fragment's shared expandRotten row whenever the rotten radio group
 * changes.
 */
package com.lantatia.emulian.fragment.publish;

import android.widget.RadioGroup;

import com.lantatia.emulian.R;

/**
 * Choosing the "rotten" option expands its input row; any other choice collapses it.
 */
class TimberRottenCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final STimberFragment fragment;

    TimberRottenCheckedListener(STimberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.is_rotten_rb) {
            // The isExpand check means picking the rotten button again leaves an open row alone
            // rather than expanding it a second time.
            if (!fragment.expandRotten.isExpand()) {
                fragment.expandRotten.expand();
            }
        } else {
            // Any other button collapses the row, whatever state it is in.
            fragment.expandRotten.collapse();
        }
    }
}
