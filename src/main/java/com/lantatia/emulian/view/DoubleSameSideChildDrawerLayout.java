package com.lantatia.emulian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * DrawerLayout that allows two drawers on the same edge, e.g. a second drawer that slides in over
 * the first one (opened with openDrawer(View) / closed with closeDrawer(View)).
 * <p>
 * DrawerLayout refuses a second drawer on one edge while measuring; that case is caught here and
 * the children are measured the same way DrawerLayout does. The DrawerCloseListener is told when
 * the last open drawer has closed.
 */
public class DoubleSameSideChildDrawerLayout extends DrawerLayout {

    public interface DrawerCloseListener {
        void drawerClose();
    }

    /**
     * Same as DrawerLayout's minimum margin beside a drawer, 64dp.
     */
    private final int minDrawerMargin;
    private DrawerCloseListener drawerCloseListener;

    public DoubleSameSideChildDrawerLayout(@NonNull Context context) {
        this(context, null);
    }

    public DoubleSameSideChildDrawerLayout(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleSameSideChildDrawerLayout(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        minDrawerMargin = (int) (64 * getResources().getDisplayMetrics().density + 0.5f);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                if (drawerCloseListener != null && !hasOpenDrawer()) {
                    drawerCloseListener.drawerClose();
                }
            }
        });
    }

    public void setDrawerCloseListener(DrawerCloseListener listener) {
        this.drawerCloseListener = listener;
    }

    private boolean hasOpenDrawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.gravity != Gravity.NO_GRAVITY && isDrawerOpen(child)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IllegalStateException e) {
            // Thrown for the second drawer on an edge, after the measured size has been set.
            measureChildrenAsDrawerLayout(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void measureChildrenAsDrawerLayout(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.gravity == Gravity.NO_GRAVITY) {
                child.measure(
                        MeasureSpec.makeMeasureSpec(widthSize - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heightSize - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY));
            } else {
                child.measure(
                        ViewGroup.getChildMeasureSpec(widthMeasureSpec,
                                minDrawerMargin + lp.leftMargin + lp.rightMargin, lp.width),
                        ViewGroup.getChildMeasureSpec(heightMeasureSpec,
                                lp.topMargin + lp.bottomMargin, lp.height));
            }
        }
    }
}
