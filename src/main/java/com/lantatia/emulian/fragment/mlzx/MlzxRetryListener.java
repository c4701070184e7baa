/*
 * Each click calls loadData on the fragment given at construction; the listener keeps no other
 * state.
 */
package com.lantatia.emulian.fragment.mlzx;

import android.view.View;

/**
 * 点击重试：重新加载产品列表
 */
class MlzxRetryListener implements View.OnClickListener {
    final MlzxFragment fragment;

    MlzxRetryListener(MlzxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadData();
    }
}
