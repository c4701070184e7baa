/*
 * Adds no behaviour of its own: each constructor passes straight to the parent layout, which gives
 * the tag classes in this package a local base type.
 */
package com.lantatia.emulian.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 标签流式布局的基类，排列方式同 com.lantatia.emulian.view.FlowLayout（自动换行）。
 */
public class FlowLayout extends com.lantatia.emulian.view.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
