/*
 * Drives the timber form's pocket row from the radio group's checked id, which is the same id the
 * crude form uses. expand runs only when isExpand reports the row collapsed, while collapse is
 * called for every other id.
 */
package com.lantatia.emulian.fragment.publish;

import android.widget.RadioGroup;

import com.lantatia.emulian.R;

/**
 * Choosing the "pocket" option expands its input row; any other choice collapses it.
 */
class TimberPocketCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final STimberFragment fragment;

    TimberPocketCheckedListener(STimberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.is_pocket_rb) {
            if (!fragment.expandPocket.isExpand()) {
                fragment.expandPocket.expand();
            }
        } else {
            fragment.expandPocket.collapse();
        }
    }
}
