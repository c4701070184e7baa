package com.lantatia.emulian.fragment.credit;

/**
 * Runs after layout: records the measured heights of the spouse and car sections, then collapses
 * both.
 */
class MateLayoutRunnable implements Runnable {
    final ApplyFamilyFragment fragment;

    MateLayoutRunnable(ApplyFamilyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.mateLayout.setMeasureHeight(fragment.mateLayout.getMeasuredHeight());
        fragment.carLayout.setMeasureHeight(fragment.carLayout.getMeasuredHeight());
        fragment.mateLayout.initExpand(false);
        fragment.carLayout.initExpand(false);
    }
}
