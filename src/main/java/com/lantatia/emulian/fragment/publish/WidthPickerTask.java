package com.lantatia.emulian.fragment.publish;

import com.lantatia.emulian.R;

import java.util.Arrays;

/**
 * Opens the SPF width sheet once the focus listener has had time to get ready.
 */
class WidthPickerTask implements Runnable {
    final SSPFFragment fragment;

    WidthPickerTask(SSPFFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showOptionSheet("请选择具体宽度", fragment.widthTv,
                Arrays.asList(fragment.getResources().getStringArray(R.array.width_spf)));
    }
}
