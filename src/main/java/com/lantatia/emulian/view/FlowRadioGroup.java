/*
 * Lays out its children left to right and wraps to a new line when the next one would overflow the
 * width, while keeping every RadioButton inside it, including nested ones, mutually exclusive.
 * Each direct child is walked when it is added, and every radio found is wired to one shared
 * listener. When a radio is checked, that listener unchecks the previous radio, found by its id,
 * and records the new id. The protectFromCheckedChange flag is raised around each setChecked this
 * class makes itself, so the callbacks those calls raise do not re-enter the listener. onMeasure
 * and onLayout apply the same wrapping rule, and both rely on every child having
 * MarginLayoutParams.
 */
package com.lantatia.emulian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

/**
 * 可以自动换行的单选组：子 View 从左到右排列，一行放不下就换到下一行；
 * 其中的 RadioButton（包括嵌套在子布局里的）互斥选中，行为同 RadioGroup。
 */
public class FlowRadioGroup extends ViewGroup {

    /**
     * Called after each change recorded through setCheckedId, with NO_ID when the choice is
     * cleared.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(FlowRadioGroup group, int checkedId);
    }

    /**
     * Id of the checked radio among all wired descendants, or NO_ID when none is checked.
     */
    private int checkedId = View.NO_ID;
    /**
     * Raised while this class changes a button's checked state itself, so childListener ignores
     * the callbacks those setChecked calls produce.
     */
    private boolean protectFromCheckedChange = false;
    private OnCheckedChangeListener onCheckedChangeListener;
    /**
     * Shared by every wired radio, which is how buttons in different nested layouts still exclude
     * one another.
     */
    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (protectFromCheckedChange) {
                return;
            }
            if (!isChecked) {
                // A radio button cannot be unchecked by a tap, only by code; keep the id in step.
                if (buttonView.getId() == checkedId) {
                    setCheckedId(View.NO_ID);
                }
                return;
            }
            // Unchecking the old button fires this listener again with isChecked false; the flag
            // makes that call return at once instead of clearing checkedId and notifying with
            // NO_ID.
            protectFromCheckedChange = true;
            if (checkedId != View.NO_ID && checkedId != buttonView.getId()) {
                setCheckedStateForView(checkedId, false);
            }
            protectFromCheckedChange = false;
            setCheckedId(buttonView.getId());
        }
    };

    public FlowRadioGroup(Context context) {
        super(context);
        init();
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Only direct children raise this callback; radios inside a nested layout are found by
        // walking that layout when it is added, so only buttons already present in it at that
        // moment get wired.
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                attachRadios(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    /**
     * A radio without an id gets a generated one, because checking and unchecking both find
     * buttons with findViewById.
     */
    private void attachRadios(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            if (button.isChecked()) {
                protectFromCheckedChange = true;
                if (checkedId != View.NO_ID && checkedId != button.getId()) {
                    setCheckedStateForView(checkedId, false);
                }
                protectFromCheckedChange = false;
                // Assigned directly rather than through setCheckedId, so adding a pre-checked
                // button makes no OnCheckedChangeListener call.
                checkedId = button.getId();
            }
            button.setOnCheckedChangeListener(childListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attachRadios(group.getChildAt(i));
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * Checks the radio button with the given id and unchecks the others; NO_ID clears the choice.
     */
    public void check(int id) {
        // Checking the current id again does nothing; check(NO_ID) still notifies with NO_ID even
        // when nothing was checked.
        if (id != View.NO_ID && id == checkedId) {
            return;
        }
        if (checkedId != View.NO_ID) {
            setCheckedStateForView(checkedId, false);
        }
        if (id != View.NO_ID) {
            setCheckedStateForView(id, true);
        }
        setCheckedId(id);
    }

    private void setCheckedId(int id) {
        checkedId = id;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches this group and all its descendants, so nested radios are reached;
        // a missing id or a view that is not a RadioButton is skipped.
        View view = findViewById(viewId);
        if (view instanceof RadioButton) {
            protectFromCheckedChange = true;
            ((RadioButton) view).setChecked(checked);
            protectFromCheckedChange = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width never wraps, so every child falls on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the full width with no width used, so a single child
            // may claim up to a whole line.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Wraps only if the line already holds something, so a child wider than the line still
            // gets a line to itself. E.g. maxLineWidth 300 and widths 120, 120, 120: the third
            // gives 360 > 300, so line one closes at 240 and the third child opens line two.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Closes the last line; with no visible children both values stay 0, leaving only the
        // padding.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;

        // EXACTLY takes the parent's width; otherwise the widest line plus padding, capped at the
        // limit under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Repeats onMeasure's wrapping rule with x counted from the left padding, so x >
        // getPaddingLeft() plays the part of lineWidth > 0 and children break at the same points
        // as when measured.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * Each generator returns MarginLayoutParams because onMeasure and onLayout cast every child's
     * params to that type; checkLayoutParams makes addView convert params of any other kind.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
