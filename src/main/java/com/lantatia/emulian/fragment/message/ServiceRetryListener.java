/*
 * Each click on the view this is set on calls loadContacts on the fragment given at construction;
 * the listener keeps no state of its own.
 */
package com.lantatia.emulian.fragment.message;

import android.view.View;

/**
 * 点击重试：重新请求客服联系人
 */
class ServiceRetryListener implements View.OnClickListener {
    final ServiceContactFragment fragment;

    ServiceRetryListener(ServiceContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadContacts();
    }
}
