package com.lantatia.emulian.fragment.publish;

/**
 * Runs after layout: records the measured height of the extra-information section, lets its title toggle it and collapses it.
 */
class InitLandscapeDataTask implements Runnable {
    final SLandScapeFragment fragment;

    InitLandscapeDataTask(SLandScapeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.expandLayout.setClickView(fragment.expandTv);
        fragment.expandLayout.setMeasureHeight(fragment.expandLayout.getMeasuredHeight());
        fragment.expandLayout.initExpand(false);
    }
}
