package com.lantatia.emulian.fragment.publish;

import com.lantatia.emulian.R;

import java.util.Arrays;

/**
 * Opens the SPF length sheet once the focus listener has had time to get ready.
 */
class LengthPickerTask implements Runnable {
    final SSPFFragment fragment;

    LengthPickerTask(SSPFFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showOptionSheet("请选择具体长度", fragment.lengthTv,
                Arrays.asList(fragment.getResources().getStringArray(R.array.length_spf)));
    }
}
