/*
 * Drives the pocket row's expandable layout on the crude form from the radio group's checked id.
 * expand runs only when isExpand reports the row collapsed, while collapse is called for every
 * other id without a check.
 */
package com.lantatia.emulian.fragment.publish;

import android.widget.RadioGroup;

import com.lantatia.emulian.R;

/**
 * Choosing the "pocket" option expands its input row; any other choice collapses it.
 */
class PocketCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final SCrudeFragment fragment;

    PocketCheckedListener(SCrudeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.is_pocket_rb) {
            if (!fragment.pocketExpand.isExpand()) {
                fragment.pocketExpand.expand();
            }
        } else {
            fragment.pocketExpand.collapse();
        }
    }
}
