/*
 * Frees bitmaps held by image views and trims a bitmap cache to limit memory use. recycleViews
 * sends each view to the list, image or group helper, all of which end in recycleImage, then
 * requests garbage collection. The helpers look only one level down: direct children of a group,
 * or visible rows of a list, searched by the given ids.
 */
package com.lantatia.emulian.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一些View的回收工具
 * 
*/
public class ViewRecycler {
	/**
	 * 回收View中的Bitmap
	 * @param viewMap 要回收的View及其中需回收的子View的id
	 */
	public static void recycleViews(final Map<View, int[]> viewMap) {
		synchronized (viewMap) {
			// AbsListView is tested before ViewGroup because it is also a ViewGroup; swapping the
			// order would send lists to the group helper and skip the visible-row walk. Views of
			// other types are skipped.
			for (View view : viewMap.keySet()) {
				if (view == null) {
					continue;
				}
				int[] viewIds = viewMap.get(view);
				if (view instanceof AbsListView) {
					recycleListViewChildren((AbsListView) view, viewIds);
				} else if (view instanceof ImageView) {
					recycleImage(view);
				} else if (view instanceof ViewGroup) {
					recycleGroupChildren((ViewGroup)view, viewIds);
				}
			}
		}
		System.gc();
	}
	
	/**
	 * 回收其内部子View中的Bitmap
	 */
	public static void recycleGroupChildren(ViewGroup group, int[] viewIds) {
		if (group == null) {
			return;
		}
		synchronized (group) {
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child instanceof ViewGroup) {
					// viewIds must not be null whenever a child is a ViewGroup; ids absent from a
					// child give null, which recycleImage ignores.
					for (int j = 0; j < viewIds.length; j++) {
						recycleImage(child.findViewById(viewIds[j]));
					}
				} else if (child instanceof ImageView) {
					recycleImage((ImageView)child);
				}
			}
		}
	}

	/**
	 * 回收ListView中的Bitmap
	 * @param viewIds 要回收的ListView中Bitmap的子View的id
	 */
	public static void recycleListViewChildren(AbsListView listView, int[] viewIds) {
		if (listView == null) {
			return;
		}
		synchronized (listView) {
			// Walks only the visible positions, and takes each row from the on-screen children.
			for (int i = listView.getFirstVisiblePosition(); i <= listView.getLastVisiblePosition(); i++) {
				// Each on-screen row is cast to ViewGroup, so row views must be groups; child
				// index 0 is the first visible position.
				ViewGroup view = (ViewGroup) listView.getChildAt(i - listView.getFirstVisiblePosition());
				for (int j = 0; j < viewIds.length; j++) {
					recycleImage(view.findViewById(viewIds[j]));
				}
			}
		}
	}

	public static void recycleImage(View view) {
		if (view == null) {
			return;
		}
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					// The view is cleared before recycling so it never draws a recycled bitmap.
					imageView.setImageBitmap(null);
					imageView.setImageDrawable(null);
                    bitmap.recycle();
				}
			}
		}
	}

    public static void trimBitmapCache(final LinkedHashMap<String, Bitmap> bitmaps, final int trimSize, final int resultSize) {
        // Trimming starts only above trimSize and removes from the front of the map's iteration
        // order until resultSize remain: with trimSize 20, resultSize 10 and 25 entries, 15 are
        // removed.
        if (bitmaps.values().size() > trimSize) {
            synchronized (bitmaps) {
                Iterator<String> iterator = bitmaps.keySet().iterator();
                while (iterator.hasNext()) {
                    if (bitmaps.keySet().size() <= resultSize) {
                        break;
                    }
                    String key = iterator.next();
                    Bitmap bitmap = bitmaps.get(key);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    // Entries are removed even when the bitmap is null or already recycled, so
                    // each pass shrinks the map and the loop ends.
                    iterator.remove();
                }
            }
            System.gc();
        }
    }
}
