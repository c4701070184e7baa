/*
 * Dials the telephone number of the tapped contact, looked up through the fragment's adapter.
 */
package com.lantatia.emulian.fragment.message;

import android.view.View;
import android.widget.AdapterView;

import com.lantatia.emulian.utils.PhoneUtils;

/**
 * 点击客服联系人：拨打其电话
 */
class ServiceItemClickListener implements AdapterView.OnItemClickListener {
    final ServiceContactFragment fragment;

    ServiceItemClickListener(ServiceContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is set only once contacts have loaded, so a tap before that is ignored.
        if (fragment.adapter == null) {
            return;
        }
        PhoneUtils.dial(fragment.context, fragment.adapter.getItem(position).telephone);
    }
}
