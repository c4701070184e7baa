/*
 * Drives the bend row's expandable layout from the radio group's checked id. Expansion is guarded
 * by isExpand, so checking the button again does not run expand a second time. collapse is called
 * unguarded for every other id.
 */
package com.lantatia.emulian.fragment.publish;

import android.widget.RadioGroup;

import com.lantatia.emulian.R;

/**
 * Choosing the "bend" option expands its input row; any other choice collapses it.
 */
class BendCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final SCrudeFragment fragment;

    BendCheckedListener(SCrudeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.is_bend_rb) {
            if (!fragment.bendExpand.isExpand()) {
                fragment.bendExpand.expand();
            }
        } else {
            fragment.bendExpand.collapse();
        }
    }
}
