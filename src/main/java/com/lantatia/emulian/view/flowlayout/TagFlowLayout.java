/*
 * Fills the layout from a TagAdapter. Setting an adapter clears every child, then asks the adapter
 * for one view per item in order and adds each view that is not null.
 */
package com.lantatia.emulian.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 由 TagAdapter 提供标签的流式布局，setAdapter 时按适配器重新生成全部标签。
 */
public class TagFlowLayout extends FlowLayout {

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        // Removal comes first, so a null adapter leaves the layout empty and a new adapter never
        // adds to the old tags.
        removeAllViews();
        if (adapter != null) {
            addTags(adapter);
        }
    }

    private <T> void addTags(TagAdapter<T> tagAdapter) {
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            View tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            if (tagView != null) {
                addView(tagView);
            }
        }
    }
}
