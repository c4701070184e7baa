/*
 * RelativeLayout that folds itself to zero height and back by animating its own layout height. The
 * expanded height is read once, after construction, from the measured height unless
 * setMeasureHeight already supplied one. collapse and expand flip isExpand, update an optional
 * hint TextView and arrow ImageView, then call animateToggle, which reads isExpand to choose the
 * direction. After an expand finishes the height goes back to WRAP_CONTENT, so later content can
 * still resize the view, while a collapse leaves it at 0.
 */
package com.lantatia.emulian.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;

/**
 * 可折叠布局
 */
public class ExpandLayout extends RelativeLayout {
	/**
	 * Default for new instances only: initView copies it into animationDuration, so changing it
	 * later does not affect views already built.
	 */
	public static long ANIMATION_DURATION = 300;
    private View layoutView;            // 数据Layout

    private boolean isExpand;
    /**
     * Start of the expand run and start of the collapse run; stays 0 until captured or set.
     */
    private int viewHeight;             // 数据View（layoutView）的初始高度
    private ImageView clickImage;
    private TextView clickView;
    private long animationDuration;

    public ExpandLayout(Context context) {
        this(context, null);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        layoutView = this;
        isExpand = true;
        animationDuration = ANIMATION_DURATION;
        setViewDimensions();
    }

    private void setViewDimensions() {
        // Posted so the reading happens after the constructor, normally once a layout pass has
        // measured the view; a positive height already stored by setMeasureHeight is kept.
        layoutView.post(new Runnable() {
            @Override
            public void run() {
                if (viewHeight <= 0)
                    viewHeight = layoutView.getMeasuredHeight();
            }
        });
    }

    /**
     * The view must already have layout params, that is sit in a parent; requestLayout applies the
     * new height.
     */
    public static void setViewHeight(View v, int height) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = height;
        v.requestLayout();
    }

    /**
     * 折叠
     */
    public void collapse() {
        if (!isExpand)
            return;

        isExpand = false;

        if (clickView != null)
            clickView.setText("点击展开");

        if (clickImage != null)
            clickImage.setImageResource(R.drawable.icon_arrow_down_black);

        animateToggle(animationDuration);
    }

    /**
     * 展开
     */
    public void expand() {
        if (isExpand)
            return;

        isExpand = true;

        if (clickView != null)
            clickView.setText("点击收起");

        if (clickImage != null)
            clickImage.setImageResource(R.drawable.icon_arrow_down);

        animateToggle(animationDuration);
    }

    /**
     * Sets the state without the guards in expand and collapse. For false it snaps shut with a 10
     * ms run (5 ms delay, then 5 ms of animation); for true only the flag changes and the hint and
     * arrow stay as they are.
     */
    public void initExpand(boolean isInitExpand) {
        isExpand = isInitExpand;
        if (!isInitExpand) {
            if (clickView != null)
                clickView.setText("点击展开");

            if (clickImage != null)
                clickImage.setImageResource(R.drawable.icon_arrow_down_black);

            animateToggle(10);
        }
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    public void setClickImage(ImageView iv) {
        clickImage = iv;
    }

    /**
     * 设置显示展开/收起提示文字的View
     *
     * @param tv    显示提示文字的TextView
     */
    public void setClickView(TextView tv) {
        clickView = tv;
    }

    public void setMeasureHeight(int height) {
        viewHeight = height;
    }

    /**
     * 切换展开/折叠的状态
     */
    public void toggleExpand() {
        if (isExpand)
            collapse();
        else
            expand();
    }

    /**
     * 动画
     */
    private void animateToggle(long duration) {
        ValueAnimator heightAnimator;
        if (isExpand) {
            // If viewHeight is still 0, both directions run from 0 to 0.
            heightAnimator = ValueAnimator.ofFloat(0, viewHeight);
        } else {
            heightAnimator = ValueAnimator.ofFloat(viewHeight, 0);
        }

        // Half the duration is a delay and half is the animation: with the default of 300 ms the
        // height holds for 150 ms, then moves for 150 ms.
        heightAnimator.setDuration(duration / 2);
        heightAnimator.setStartDelay(duration / 2);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Truncated to int, so 149.7 becomes 149; each frame writes the height and
                // requests layout.
                setViewHeight(layoutView, (int) value);
            }
        });

        heightAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // isExpand is read when the run ends, so a toggle during the start delay changes
                // which end state applies.
                if (isExpand) {
                    ViewGroup.LayoutParams params = layoutView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutView.setLayoutParams(params);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        heightAnimator.start();
    }
}
