/*
 * Drives the rotten row's expandable layout from the radio group's checked id. expand runs only
 * when isExpand reports the row collapsed, while collapse is called for every other id without a
 * check.
 */
package com.lantatia.emulian.fragment.publish;

import android.widget.RadioGroup;

import com.lantatia.emulian.R;

/**
 * Choosing the "rotten" option expands its input row; any other choice collapses it.
 */
class RottenCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final SCrudeFragment fragment;

    RottenCheckedListener(SCrudeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.is_rotten_rb) {
            if (!fragment.rottenExpand.isExpand()) {
                fragment.rottenExpand.expand();
            }
        } else {
            fragment.rottenExpand.collapse();
        }
    }
}
