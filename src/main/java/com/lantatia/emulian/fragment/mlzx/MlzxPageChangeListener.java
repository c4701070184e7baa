/*
 * Animates the two page dots while the ViewPager scrolls. onPageScrolled computes both dot widths
 * from the scroll offset and writes them into the two LayoutParams objects it was given. It then
 * builds fresh rounded backgrounds whose colours are blended by an ArgbEvaluator and applies both
 * to the fragment's dots. Page selection and scroll-state changes are ignored.
 */
package com.lantatia.emulian.fragment.mlzx;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * Two-dot indicator of the two product pages. The dots share 20dp: at rest one is 15dp and the
 * other 5dp, and step (10dp) moves between them with the scroll offset while their colours blend
 * between light grey and green.
 */
class MlzxPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * The green end of each colour blend; the other end is Color.LTGRAY.
     */
    private static final int ACCENT = Color.rgb(18, 174, 46);

    final MlzxFragment fragment;
    /**
     * Both LayoutParams are changed in place on every call and set back on their dots.
     */
    final ViewGroup.LayoutParams rightParams;
    /**
     * Pixels that move from one dot to the other over a full scroll. The two widths add up to
     * dpToPx(5) + dpToPx(15) before int truncation, whatever step is.
     */
    final int step;
    final ViewGroup.LayoutParams leftParams;
    private final ArgbEvaluator evaluator = new ArgbEvaluator();

    MlzxPageChangeListener(MlzxFragment fragment, ViewGroup.LayoutParams rightParams, int step,
                           ViewGroup.LayoutParams leftParams) {
        this.fragment = fragment;
        this.rightParams = rightParams;
        this.step = step;
        this.leftParams = leftParams;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // At rest (offset 0) the last widths and colours stay.
        if (positionOffset == 0) {
            return;
        }
        // Fresh drawables are built on every call, each with a 50px corner radius that rounds the
        // dot ends.
        GradientDrawable left = new GradientDrawable();
        GradientDrawable right = new GradientDrawable();
        left.setCornerRadius(50.0f);
        right.setCornerRadius(50.0f);
        // Example: if dpToPx(5) is 15, dpToPx(15) is 45 and step is 30, an offset of 0.5 gives the
        // right dot 15 + 15 = 30px and the left 45 - 15 = 30px, with both colours halfway.
        if (position == 0) {
            rightParams.width = (int) (fragment.dpToPx(5) + step * positionOffset);
            leftParams.width = (int) (fragment.dpToPx(15) - step * positionOffset);
            right.setColor((int) evaluator.evaluate(positionOffset, Color.LTGRAY, ACCENT));
            left.setColor((int) evaluator.evaluate(positionOffset, ACCENT, Color.LTGRAY));
        } else {
            leftParams.width = (int) (fragment.dpToPx(5) + step * (1 - positionOffset));
            rightParams.width = (int) (fragment.dpToPx(15) - step * (1 - positionOffset));
            left.setColor((int) evaluator.evaluate(positionOffset, Color.LTGRAY, ACCENT));
            right.setColor((int) evaluator.evaluate(positionOffset, ACCENT, Color.LTGRAY));
        }
        // setLayoutParams asks for a new layout, so the changed widths take effect on screen.
        fragment.leftDot.setBackground(left);
        fragment.leftDot.setLayoutParams(leftParams);
        fragment.rightDot.setBackground(right);
        fragment.rightDot.setLayoutParams(rightParams);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
