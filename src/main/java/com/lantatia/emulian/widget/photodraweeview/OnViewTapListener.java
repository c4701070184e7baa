/*
 * Receives confirmed single taps from PhotoDraweeView, with the tapped view.
 */
package com.lantatia.emulian.widget.photodraweeview;

import android.view.View;

/**
 * 单击图片查看视图的回调，x/y 为点击位置（视图坐标）。
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
