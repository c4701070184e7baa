/*
 * Provides two kinds of view animation built on ValueAnimator: a scrim whose background color
 * fades between two colors, and an expand or collapse that animates the layout-params height.
 * animateShadowIn and animateShadowOut share animateBackground and differ only in whether the view
 * is shown before the fade or hidden after it. show measures the view's natural height and grows
 * from 0 to it, while hide shrinks from the current height to 0. Both height animations set the
 * height back to wrap_content when they end, so later content changes resize the view normally.
 */
package com.lantatia.emulian.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 遮罩渐变和展开/收起动画
 */
public class AnimationUtils2 {

    private static final long EXPAND_DURATION = 200;

    /**
     * 显示遮罩并把背景色从 fromColor 渐变到 toColor
     */
    public static void animateShadowIn(View view, int fromColor, int toColor, long duration) {
        if (view == null) {
            return;
        }
        // Setting the start color before showing the view keeps the first frame from showing its
        // old background.
        view.setBackgroundColor(fromColor);
        view.setVisibility(View.VISIBLE);
        animateBackground(view, fromColor, toColor, duration, null);
    }

    /**
     * 背景色渐变到 toColor 后隐藏遮罩
     */
    public static void animateShadowOut(final View view, int fromColor, int toColor, long duration) {
        if (view == null) {
            return;
        }
        // The view stays visible while the color fades and is hidden only once the animation ends.
        animateBackground(view, fromColor, toColor, duration, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
    }

    private static void animateBackground(final View view, int fromColor, int toColor, long duration,
                                          Animator.AnimatorListener listener) {
        // ArgbEvaluator blends alpha, red, green and blue separately, so a fade from 0x00000000 to
        // 0x99000000 changes only the alpha.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * 从 0 高度展开到内容高度，结束后高度恢复为 wrap_content
     */
    public static void show(final View view) {
        if (view == null) {
            return;
        }
        // When the parent is a View, the content is measured no wider than the parent so wrapped
        // content reports its real height; otherwise the width is unconstrained.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0,
                view.getParent() instanceof View ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        // An UNSPECIFIED height spec lets the view report its full content height as the animation
        // target.
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // The height goes to 0 before the view becomes visible, so the view does not flash at full
        // size before the first frame.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        view.requestLayout();
        ValueAnimator animator = ValueAnimator.ofInt(0, targetHeight);
        animator.setDuration(EXPAND_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.requestLayout();
            }
        });
        animator.start();
    }

    /**
     * 从当前高度收起到 0，结束后设为 GONE 并把高度恢复为 wrap_content
     */
    public static void hide(final View view) {
        // A view that is already GONE is left as it is, so a second hide does nothing.
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }
        // Starting from the current height lets a half-shown view collapse without a jump.
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), 0);
        animator.setDuration(EXPAND_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                view.requestLayout();
            }
        });
        animator.start();
    }
}
