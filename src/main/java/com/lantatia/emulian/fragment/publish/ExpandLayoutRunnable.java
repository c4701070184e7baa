package com.lantatia.emulian.fragment.publish;

/**
 * Runs after layout: records the measured heights of the extra-information section and its rotten, pocket and bend rows, then collapses them all.
 */
class ExpandLayoutRunnable implements Runnable {
    final SCrudeFragment fragment;

    ExpandLayoutRunnable(SCrudeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.expandLayout.setClickView(fragment.expandTv);
        fragment.expandLayout.setMeasureHeight(fragment.expandLayout.getMeasuredHeight());
        fragment.rottenExpand.setMeasureHeight(fragment.rottenExpand.getMeasuredHeight());
        fragment.pocketExpand.setMeasureHeight(fragment.pocketExpand.getMeasuredHeight());
        fragment.bendExpand.setMeasureHeight(fragment.bendExpand.getMeasuredHeight());
        fragment.rottenExpand.initExpand(false);
        fragment.pocketExpand.initExpand(false);
        fragment.bendExpand.initExpand(false);
        // The outer section is collapsed last, after every inner height has been read.
        fragment.expandLayout.initExpand(false);
    }
}
