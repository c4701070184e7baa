/*
 * Zoom and pan live in drawMatrix, which onDraw applies on top of Fresco's fit-center drawing.
 * Every touch goes to a scale detector (pinch) and a gesture detector (tap, double tap, drag), and
 * each matrix change is followed by checkBounds, which shifts the image back into place and
 * reports which horizontal edges are reached. checkBounds needs the image's size from update() to
 * know where the image sits at 1x. The view also decides, through
 * requestDisallowInterceptTouchEvent, when the parent (a pager) may take the gesture.
 */
package com.lantatia.emulian.widget.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 可缩放的图片视图：图片居中完整显示 (fit center)，双指缩放 (1x~3x)，双击在 1x/2x 之间切换，
 * 放大后单指拖动；单击回调 OnViewTapListener。Call update(width, height) with the loaded
 * image's size so the zoom limits follow the image.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    private static final float MIN_SCALE = 1f;
    /**
     * Double tap goes to this scale from below it, and back to MIN_SCALE from it or above.
     */
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    /**
     * Returned by checkBounds; onScroll uses it to tell whether a sideways drag has run out of
     * image.
     */
    private static final int EDGE_NONE = 0;
    private static final int EDGE_LEFT = 1;
    private static final int EDGE_RIGHT = 2;
    private static final int EDGE_BOTH = 3;

    /**
     * Only postScale and postTranslate touch this matrix, so it has no rotation or skew and
     * MSCALE_X is the zoom.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch rect reused by each checkBounds call.
     */
    private final RectF imageRect = new RectF();
    /**
     * Stays -1 until update(); getBaseImageRect then treats the whole view as the image.
     */
    private int imageWidth = -1;
    private int imageHeight = -1;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnViewTapListener onViewTapListener;

    public PhotoDraweeView(Context context) {
        super(context);
        init(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // getBaseImageRect computes the same fit-center placement, so this scale type and that
        // math must stay in step.
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // The factor is trimmed so the result lands on the limit: at scale 2.5 a factor of
                // 1.5 would give 3.75, so factor becomes 3 / 2.5 = 1.2.
                if (scale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / scale;
                } else if (scale * factor < MIN_SCALE) {
                    factor = MIN_SCALE / scale;
                }
                // Scaling about the fingers' focus keeps that point of the image under the
                // fingers.
                drawMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                checkBounds();
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onViewTapListener != null) {
                    onViewTapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At scale 1.5 the target is 2 and the factor 1.33; at 2 or 3 the target is 1 and
                // the factor 0.5 or 0.33.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                float factor = target / getScale();
                drawMatrix.postScale(factor, factor, e.getX(), e.getY());
                checkBounds();
                invalidate();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x the image fits the view, so there is nothing to pan; a drag during a pinch
                // is left to the scale detector.
                if (scaleDetector.isInProgress() || getScale() <= MIN_SCALE) {
                    return false;
                }
                drawMatrix.postTranslate(-distanceX, -distanceY);
                // checkBounds undoes any overshoot, so panning stops at the image's edges.
                int edge = checkBounds();
                invalidate();
                // A sideways swipe past the image's edge goes to the pager (previous/next page).
                boolean pastEdge = edge == EDGE_BOTH
                        || (edge == EDGE_LEFT && distanceX < 0)
                        || (edge == EDGE_RIGHT && distanceX > 0);
                ViewParent parent = getParent();
                // Only a mostly horizontal drag hands over; a vertical drag at an edge stays with
                // the image.
                if (parent != null && pastEdge && Math.abs(distanceX) > Math.abs(distanceY)) {
                    // Lets the pager intercept the following move events and turn the page.
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    /**
     * 图片加载完成后告诉视图图片的宽高，缩放回到 1x。
     */
    public void update(int imageInfoWidth, int imageInfoHeight) {
        this.imageWidth = imageInfoWidth;
        this.imageHeight = imageInfoHeight;
        drawMatrix.reset();
        invalidate();
    }

    private float getScale() {
        // getScale is called from every gesture callback; it reads the zoom straight from the
        // matrix, so no separate scale field can drift from it.
        float[] values = new float[9];
        drawMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** The image's place in the view at 1x (fit center), or the whole view if its size is unknown. */
    private void getBaseImageRect(RectF out) {
        float viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        // Guards the division below against zero sizes and the -1 of an image not yet loaded.
        if (imageWidth <= 0 || imageHeight <= 0 || viewW <= 0 || viewH <= 0) {
            out.set(0, 0, getWidth(), getHeight());
            return;
        }
        // For a 1080x1920 view and a 2000x1000 image, fit = min(0.54, 1.92) = 0.54, giving
        // 1080x540 placed at left 0, top 690.
        float fit = Math.min(viewW / imageWidth, viewH / imageHeight);
        float w = imageWidth * fit;
        float h = imageHeight * fit;
        float left = getPaddingLeft() + (viewW - w) / 2f;
        float top = getPaddingTop() + (viewH - h) / 2f;
        out.set(left, top, left + w, top + h);
    }

    /**
     * Keeps the zoomed image covering the view where it is larger than the view, and centered where
     * it is smaller. Returns which of the image's sides (left/right) touch the view's edge.
     */
    private int checkBounds() {
        getBaseImageRect(imageRect);
        // Mapping the 1x rect through the current matrix gives where the image is drawn right now.
        drawMatrix.mapRect(imageRect);
        float viewW = getWidth();
        float viewH = getHeight();
        float dx = 0;
        float dy = 0;
        int edge = EDGE_NONE;
        if (imageRect.width() <= viewW) {
            // An image 800 wide in a 1080 view with left at 50 gets dx = 140 - 50 = 90, which
            // centres it.
            dx = (viewW - imageRect.width()) / 2f - imageRect.left;
            edge = EDGE_BOTH;
        } else if (imageRect.left >= 0) {
            dx = -imageRect.left;
            edge = EDGE_LEFT;
        } else if (imageRect.right <= viewW) {
            dx = viewW - imageRect.right;
            edge = EDGE_RIGHT;
        }
        // The vertical axis follows the same rules but reports no edge, since only sideways drags
        // hand over to the pager.
        if (imageRect.height() <= viewH) {
            dy = (viewH - imageRect.height()) / 2f - imageRect.top;
        } else if (imageRect.top > 0) {
            dy = -imageRect.top;
        } else if (imageRect.bottom < viewH) {
            dy = viewH - imageRect.bottom;
        }
        // One translation after both axes are decided, so a single correction fixes both at once.
        drawMatrix.postTranslate(dx, dy);
        return edge;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ViewParent parent = getParent();
        // The decision is taken again on every touch-down and on each event while two or more
        // fingers are down.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getPointerCount() > 1) {
            // While zoomed, or with two fingers down, the pager must not steal the gesture.
            if (parent != null) {
                // At 1x with one finger the pager may still take the swipe; zoomed in, or
                // pinching, the image keeps it.
                parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || event.getPointerCount() > 1);
            }
        }
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the matrix from affecting anything drawn after this view;
        // super.onDraw draws the fit-center image, then the matrix zooms and shifts it.
        int saveCount = canvas.save();
        canvas.concat(drawMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
