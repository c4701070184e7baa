/*
 * A RecyclerView subclass with the two standard constructors, plus a helper that adds a view as a
 * direct child of the RecyclerView passed in.
 */
package com.lantatia.emulian.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SourceDetailRecyclerView extends RecyclerView {

    public SourceDetailRecyclerView(Context context) {
        super(context);
    }

    /**
     * Acts on the argument, not on this instance.
     */
    public void addHeaderView(RecyclerView recyclerView, View view) {
        recyclerView.addView(view);
    }

    public SourceDetailRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
