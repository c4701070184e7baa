/*
 * Reports an item drag with its start and end X values.
 */
package com.lantatia.emulian.myhomebutton.drag;

/**
 * Item拖动位置回调
 */

public interface DragPositionListener {
    void onDrag(int startX, int endX);
}
