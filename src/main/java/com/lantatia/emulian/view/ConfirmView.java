/*
 * Draws a circular status indicator driven by one animated fraction from 0 to 1. animatedWithState
 * picks the state and starts a ValueAnimator; each update stores the fraction and invalidates the
 * view. onDraw then turns state plus fraction into either a spinning arc, or a circle followed by
 * a check mark or a cross. A result animation runs once and reports its state to the listener only
 * if it finished without being cancelled. A progress animation repeats until another state
 * replaces it or the view detaches.
 */
package com.lantatia.emulian.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lantatia.emulian.R;

/**
 * 支付结果动画：Progressing 为不停旋转的圆弧；Success 画出圆圈和对勾，Fail 画出圆圈和叉，
 * 这两种画完后回调 OnAnimationListener.onAnimEnd(最后的状态)。
 */
public class ConfirmView extends View {

    public enum State {
        Progressing, Success, Fail
    }

    public interface OnAnimationListener {
        void onAnimEnd(State lastState);
    }

    /**
     * Time for one full turn of the progress arc, in ms, repeated forever.
     */
    private static final long PROGRESS_DURATION = 1000;
    /**
     * Length of a Success or Fail animation: the circle takes the first 350 ms and the mark the
     * last 350 ms.
     */
    private static final long RESULT_DURATION = 700;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleRect = new RectF();
    private final Path resultPath = new Path();
    /**
     * Reused every frame to collect the visible piece of resultPath.
     */
    private final Path drawPath = new Path();

    private State state;
    /**
     * Latest animator value, 0 to 1, read by onDraw.
     */
    private float fraction;
    private ValueAnimator animator;
    private OnAnimationListener onAnimationListener;

    private int progressColor;
    private int successColor;
    private int failColor;

    public ConfirmView(Context context) {
        this(context, null);
    }

    public ConfirmView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfirmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressColor = getResources().getColor(R.color.colorPrimary);
        successColor = progressColor;
        failColor = 0xFFE64340;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // A 3dp stroke converted to pixels; onDraw also uses it to shrink the circle.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnAnimationListener(OnAnimationListener listener) {
        this.onAnimationListener = listener;
    }

    /**
     * Starts the animation of the given state, replacing any running one.
     */
    public void animatedWithState(final State newState) {
        // Cancelling first stops the old animator's updates from overwriting fraction. A cancelled
        // result animator sees cancelled set to true and skips its callback.
        cancelAnimator();
        state = newState;
        fraction = 0;
        if (newState == State.Progressing) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(PROGRESS_DURATION);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        } else {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(RESULT_DURATION);
            animator.addListener(new AnimatorListenerAdapter() {
                // Kept per animator because cancel() is followed by onAnimationEnd; this flag
                // tells a cancel apart from a natural finish.
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled && onAnimationListener != null) {
                        // newState is captured, so the reported state is the one this animator was
                        // started with.
                        onAnimationListener.onAnimEnd(newState);
                    }
                }
            });
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops an infinite progress animator from running on and invalidating after the view has
        // left the window.
        cancelAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (state == null) {
            return;
        }
        float stroke = paint.getStrokeWidth();
        // Side of the square content area minus one stroke width, so the stroke, which is centred
        // on the circle, stays inside the padding. Example: 100x80 with no padding and a 6px
        // stroke gives size 74 and r 37.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float r = size / 2f;
        circleRect.set(cx - r, cy - r, cx + r, cy + r);

        if (state == State.Progressing) {
            paint.setColor(progressColor);
            // The arc turns once per cycle while its length swings between 30 and 270 degrees.
            float sweep = 30 + 240 * (float) Math.abs(Math.sin(Math.PI * fraction));
            // The -90 offset puts fraction 0 at 12 o'clock. At fraction 0.25 the arc starts at 0
            // degrees (3 o'clock) with a sweep of 30 + 240 * sin(π/4), about 200 degrees.
            canvas.drawArc(circleRect, 360 * fraction - 90, sweep, false, paint);
            return;
        }

        paint.setColor(state == State.Success ? successColor : failColor);
        // First half draws the circle, second half the mark.
        float circleFraction = Math.min(1f, fraction * 2);
        canvas.drawArc(circleRect, -90, 360 * circleFraction, false, paint);
        if (fraction <= 0.5f) {
            return;
        }
        // Maps fractions 0.5..1 to 0..1; for example 0.75 gives 0.5, half the mark's length.
        float markFraction = (fraction - 0.5f) * 2;
        resultPath.reset();
        if (state == State.Success) {
            // Mark points are scaled by r, so the mark keeps its proportions at any circle size.
            resultPath.moveTo(cx - r * 0.45f, cy + r * 0.02f);
            resultPath.lineTo(cx - r * 0.1f, cy + r * 0.35f);
            resultPath.lineTo(cx + r * 0.48f, cy - r * 0.3f);
        } else {
            // The cross is two separate contours; drawPartOfPath draws the first one fully before
            // starting the second.
            float d = r * 0.35f;
            resultPath.moveTo(cx - d, cy - d);
            resultPath.lineTo(cx + d, cy + d);
            resultPath.moveTo(cx + d, cy - d);
            resultPath.lineTo(cx - d, cy + d);
        }
        drawPartOfPath(canvas, markFraction);
    }

    /**
     * Draws the leading part of resultPath across all of its contours.
     */
    private void drawPartOfPath(Canvas canvas, float part) {
        // First pass adds up the length of every contour; PathMeasure starts on the first contour
        // and nextContour moves on.
        PathMeasure measure = new PathMeasure(resultPath, false);
        float total = 0;
        do {
            total += measure.getLength();
        } while (measure.nextContour());
        float remaining = total * part;
        // Rewinds the measure to the first contour for the drawing pass.
        measure.setPath(resultPath, false);
        drawPath.reset();
        do {
            float length = measure.getLength();
            if (remaining <= 0) {
                break;
            }
            // Each contour adds up to the length still left, and startWithMoveTo keeps the
            // contours unjoined. Example: a cross of two 10px strokes at part 0.75 has total 20
            // and remaining 15, so the first stroke is drawn whole and the second 5px.
            measure.getSegment(0, Math.min(length, remaining), drawPath, true);
            remaining -= length;
        } while (measure.nextContour());
        canvas.drawPath(drawPath, paint);
    }
}
