/*
 * Draws a row of page dots for a ViewFlow: one inactive circle per page, plus a slightly larger
 * active circle whose x position tracks the scroll offset reported through onScrolled. setViewFlow
 * must run before the first onScrolled, which reads the flow's width and page count. When
 * fadeOutTime is positive, each scroll restarts a FadeTimer. Once it expires, a fade-out animation
 * plays and onAnimationEnd sets the view GONE, and the next scroll makes it visible again.
 */
package com.lantatia.emulian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lantatia.emulian.R;

public class CircleFlowIndicator extends View implements FlowIndicator, Animation.AnimationListener {

	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private float radius = 4;
	/**
	 * Center-to-center distance between dots; the default of three radii leaves a gap of one
	 * radius between circles.
	 */
	private float circleSeparation = (radius * 2) + radius;
	/**
	 * Extra radius added to the active circle, which is drawn over the inactive ones.
	 */
	private float activeRadius = 0.5f;
	private int fadeOutTime = 0;
	
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private ViewFlow viewFlow;
	private FadeTimer timer;
	private int currentScroll = 0;
	private int flowWidth = 0;
	
	private Animation animation;
	/**
	 * Listener given to the fade-out animation; by default it is this view, so onAnimationEnd
	 * hides it.
	 */
	public Animation.AnimationListener animationListener = this;

	private boolean mCentered = false;

	public CircleFlowIndicator(Context context) {
		super(context);
		this.initColors(0xFFFFFFFF, 0xFFFFFFFF, STYLE_FILL, STYLE_STROKE);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.CircleFlowIndicator);
		int activeType = typedArray.getInt(2, STYLE_FILL);
		int fillColor = typedArray.getColor(0, 0xFFFFFFFF);
		int inactiveType = typedArray.getInt(7, STYLE_STROKE);
		int strokeColor = typedArray.getColor(6, 0x44FFFFFF);
		radius = typedArray.getDimension(8, 4); 
		circleSeparation = typedArray.getDimension(4, (radius * 2) + radius);
		activeRadius = typedArray.getDimension(1, 0.5f);
		fadeOutTime = typedArray.getInt(5, 0);
		mCentered = typedArray.getBoolean(3, false);
		typedArray.recycle();
		this.initColors(fillColor, strokeColor, activeType, inactiveType);
	}

	private void initColors(int fillColor, int strokeColor, int activeType, int inactiveType) {
		// Any type other than STYLE_FILL strokes the inactive circles, and any type other than
		// STYLE_STROKE fills the active one.
		if (inactiveType != STYLE_FILL) {
			mPaintInactive.setStyle(Paint.Style.STROKE);
		} else {
			mPaintInactive.setStyle(Paint.Style.FILL);
		}
		mPaintInactive.setColor(strokeColor);
		if (activeType != STYLE_STROKE) {
			mPaintActive.setStyle(Paint.Style.FILL);
		} else {
			mPaintActive.setStyle(Paint.Style.STROKE);
		}
		mPaintActive.setColor(fillColor);
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// With no ViewFlow yet, three dots are assumed. With radius 4, separation 12, three
			// pages and no padding, the width is 24 + 2*4 + 1 = 33.
			int count = 3;
			if (viewFlow != null)
				count = viewFlow.getViewsCount();
			float circleDiameters = (2 * radius*count);
			float spaceBetweenCenters = circleSeparation - (2 * radius);
			result = (int) (getPaddingLeft() + getPaddingRight() + circleDiameters + (count - 1) * spaceBetweenCenters + 1);
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private void resetTimer() {
		if (fadeOutTime > 0) {
			// A finished timer refuses the reset, so a fresh task is started instead.
			if (timer == null || !timer.resetTimer()) {
				timer = new FadeTimer();
				timer.execute();
			}
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = 3;
		if (viewFlow != null)
			count = viewFlow.getViewsCount();
		float extraSpace = (getWidth() - (2 * radius) - ((count - 1) * circleSeparation));
		float extraSpacing = 0 + extraSpace;
		for (int i = 0; i < count; i++) {
			float dX = radius + extraSpacing + (i * circleSeparation) + 0;
			float dY = getPaddingTop() + radius;
			canvas.drawCircle(dX, dY, radius, mPaintInactive);
		}

		// Maps the scroll offset onto dot spacing. Scrolling 720 pixels in a 360-pixel-wide flow
		// with separation 12 moves the active dot 24 pixels, onto the third circle.
		float cx = flowWidth != 0 ? (currentScroll * circleSeparation / flowWidth) : 0;
		float cy = 0;
		cx = extraSpacing + radius + cx + cy;
		canvas.drawCircle(cx, getPaddingTop() + radius, radius + activeRadius, mPaintActive);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		this.setVisibility(View.VISIBLE);
		resetTimer();
		flowWidth = viewFlow.getWidth();
		// Wraps the offset into one cycle of all pages: three pages of 360 give 1080, so h 1200
		// becomes 120. A zero width or page count leaves h unchanged and avoids a modulo by zero.
		if ((viewFlow.getViewsCount() * flowWidth) != 0)
			currentScroll = h % (viewFlow.getViewsCount() * flowWidth);
		else
			currentScroll = h;
		this.invalidate();
	}

	public void setFillColor(int color) {
		mPaintActive.setColor(color);
		this.invalidate();
	}

	public void setStrokeColor(int color) {
		mPaintInactive.setColor(color);
		this.invalidate();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		resetTimer();
		viewFlow = view;
		flowWidth = viewFlow.getWidth();
		this.invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
	}

	private class FadeTimer extends AsyncTask<Void, Void, Void> {
		/**
		 * Ticks since the last reset. Each tick sleeps about a millisecond, so fadeOutTime works
		 * out to roughly milliseconds.
		 */
		private int timer = 0;
		private boolean _run = true;

		/**
		 * Restarts the count only while the task is still running. The returned flag tells the
		 * outer resetTimer whether a new task is needed.
		 */
		public synchronized boolean resetTimer() {
			if (_run)
				timer = 0;
			return _run;
		}

		@Override
		protected Void doInBackground(Void... params) {
			while (_run) {
				try {
					Thread.sleep(1);
					synchronized (this) {
						timer++;
						// Stops only on exact equality; resetTimer starts this task only when
						// fadeOutTime is positive, so the count can reach it.
						if (timer == fadeOutTime)
							_run = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after the count expires, starting the fade-out that ends in
			// onAnimationEnd.
			animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
			animation.setAnimationListener(animationListener);
			startAnimation(animation);
		}
	}

}
