/*
 * Callback DragLayout invokes with itself on each touch-down reaching its intercept check.
 */
package com.lantatia.emulian.view.dragview;

public interface OnDragViewOpenListener {
    void onOpen(DragLayout v);
}
