package com.lantatia.emulian.fragment.publish;

/**
 * Runs after layout: records the measured heights of the extra-information section and its rotten and pocket rows, then collapses them all.
 */
class TimberInitRunnable implements Runnable {
    final STimberFragment fragment;

    TimberInitRunnable(STimberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.expandLayout.setClickView(fragment.expandTv);
        fragment.expandLayout.setMeasureHeight(fragment.expandLayout.getMeasuredHeight());
        fragment.expandRotten.setMeasureHeight(fragment.expandRotten.getMeasuredHeight());
        fragment.expandPocket.setMeasureHeight(fragment.expandPocket.getMeasuredHeight());
        fragment.expandRotten.initExpand(false);
        fragment.expandPocket.initExpand(false);
        // The outer section is collapsed last, after every inner height has been read.
        fragment.expandLayout.initExpand(false);
    }
}
