/*
 * Opens the payment screen for a tapped logistics option, passing the tapped item along.
 */
package com.lantatia.emulian.fragment.logistic;

import android.view.View;
import android.widget.AdapterView;

import com.lantatia.emulian.activity.logistic.LogisticPayActivity;
import com.lantatia.emulian.bean.logistic.LogisticQueryInfo;

/**
 * 点击物流方式：只有可用的方式才打开支付页
 */
class LogisticItemClickListener implements AdapterView.OnItemClickListener {
    final LogisticHomeFragment fragment;

    LogisticItemClickListener(LogisticHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogisticQueryInfo item = fragment.adapter.getItem(position);
        // A null item, or one whose isEnable is false, does nothing, so disabled rows can be
        // tapped without effect.
        if (item != null && item.isEnable()) {
            LogisticPayActivity.start(fragment.getActivity(), item);
        }
    }
}
