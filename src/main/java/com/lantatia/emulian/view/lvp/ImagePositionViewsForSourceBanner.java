/*
 * Builds the same indicator row as ImagePositionViews from the same styleable attributes: a
 * LinearLayout of ImageViews in which the one at the current index shows the active drawable. The
 * constructor fixes size, spacing and drawables. initViews rebuilds the row and highlights index
 * 0, and setCurrent later un-highlights the old index before highlighting the new one.
 */
package com.lantatia.emulian.view.lvp;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantatia.emulian.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePositionViewsForSourceBanner extends LinearLayout {

	private static int DEFAULT_POS_MARGIN;
	private static int DEFAULT_POS_SIZE;

	int pos_active;
	int pos_inactive;

	int number = 1;
	int current = 0;
	List<ImageView> list = new ArrayList<ImageView>();
	Context context = null;
	LayoutParams params = null;
	static {
		DEFAULT_POS_SIZE = 16;
		DEFAULT_POS_MARGIN = 5;
	}

	public ImagePositionViewsForSourceBanner(Context cxt, AttributeSet attrs) {
		super(cxt, attrs);
		context = cxt;
		TypedArray ta = cxt.obtainStyledAttributes(attrs, R.styleable.ImagePositionViews);
		// attribute indices: 0 active, 1 inactive, 2 margin, 3 size
		int size = ta.getDimensionPixelSize(3, DEFAULT_POS_SIZE);
		int margin = ta.getDimensionPixelSize(2, DEFAULT_POS_MARGIN);
		// Split across the left and right margins. Integer division turns the default 5px into 2px
		// per side.
		margin = margin / 2;
		pos_active = ta.getResourceId(0, R.drawable.banner_pos_h_green);
		pos_inactive = ta.getResourceId(1, R.drawable.banner_pos_n);
		ta.recycle();

		params = new LayoutParams(size, size);
		params.setMargins(margin, 0, margin, 0);
	}

	public int getCount() {
		return number;
	}

	public void initViews(int number) {
		this.number = number;
		list.clear();
		this.removeAllViews();
		this.current = 0;
		for (int i = 0; i < number; i++) {
			ImageView iv = new ImageView(context);
			iv.setImageResource(pos_inactive);
			addView(iv, params);
			list.add(iv);
		}

		setCurrent(0);
	}

	public void setCurrent(int current) {
		// With no dots built yet, only the index is recorded. Otherwise current must lie within
		// 0..number-1.
		if (list.size() > 0) {
			list.get(this.current).setImageResource(pos_inactive);
			list.get(current).setImageResource(pos_active);
		}
		this.current = current;
	}
}
