/*
 * A NoScrollGridView with the three standard view constructors, so it can be inflated from XML or
 * built in code. All of its measuring is inherited from NoScrollGridView.
 */
package com.lantatia.emulian.myhomebutton.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lantatia.emulian.view.NoScrollGridView;

/**
 * 展开全部内容的 GridView，放在可展开列表的子项里（全部应用的每个分组）。
 */
public class MyGridView extends NoScrollGridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
