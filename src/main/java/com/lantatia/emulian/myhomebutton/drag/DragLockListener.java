/*
 * Callback pair for locking and unlocking dragging of the item at a position.
 */
package com.lantatia.emulian.myhomebutton.drag;

public interface DragLockListener {
    void disableDrag(int position);
    void enableDrag(int position);
}
