/*
 * Shows the raw answer text as the published-item count in MeBOFragment's publishTv, without
 * parsing it.
 */
package com.lantatia.emulian.fragment;

import android.text.TextUtils;
import android.view.View;

import com.lantatia.emulian.core.ApiClient;

/**
 * 发布的信息数量：返回内容直接就是数量，空内容显示 0
 */
class PublishCountCallback implements ApiClient.Callback {
    final MeBOFragment fragment;

    PublishCountCallback(MeBOFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        fragment.publishTv.setVisibility(View.VISIBLE);
        // Any non-empty text is shown as it is, so the display depends entirely on what the answer
        // contains.
        fragment.publishTv.setText(TextUtils.isEmpty(result) ? "0" : result);
    }

    /**
     * A failure leaves publishTv as it was.
     */
    @Override
    public void onFail(String errorInfo) {
    }
}
