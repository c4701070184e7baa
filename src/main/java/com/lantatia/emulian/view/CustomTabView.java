/*
 * Builds a horizontal tab label in code: a name whose colour follows the selected state, and a red
 * rounded count badge beside it that setNum shows or hides. getWith measures the view without
 * constraints so a caller can size a tab to its content.
 */
package com.lantatia.emulian.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;

/**
 * TabLayout 的自定义标签：名称 + 右侧数量角标（数量为 0 时不显示）。选中时名称变为主题色。
 */
public class CustomTabView extends LinearLayout {

    private TextView nameText;
    private TextView numText;

    public CustomTabView(Context context) {
        this(context, null);
    }

    public CustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        nameText = new TextView(context);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nameText.setSingleLine(true);
        int selectedColor = getResources().getColor(R.color.colorPrimary);
        // State lists match in order: state_selected comes first, and the empty set matches
        // everything else, so an unselected name is dark grey 0xFF333333.
        nameText.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{selectedColor, 0xFF333333}));
        addView(nameText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        float density = getResources().getDisplayMetrics().density;
        numText = new TextView(context);
        numText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        numText.setTextColor(Color.WHITE);
        numText.setGravity(Gravity.CENTER);
        // The minimum width equals the 16dp height and the corner radius is half of it, so a
        // single digit shows as a circle and longer text as a pill.
        numText.setMinWidth((int) (16 * density));
        numText.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(0xFFF23030);
        badge.setCornerRadius(8 * density);
        numText.setBackground(badge);
        LayoutParams numParams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (16 * density));
        numParams.leftMargin = (int) (3 * density);
        addView(numText, numParams);
        // Hidden until setNum receives a positive count.
        numText.setVisibility(View.GONE);
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    /**
     * Shows the count badge; 0 or less hides it, and more than 99 shows "99+".
     */
    public void setNum(int num) {
        if (num <= 0) {
            numText.setVisibility(View.GONE);
        } else {
            // Example: 5 shows "5", and 100 shows "99+".
            numText.setText(num > 99 ? "99+" : String.valueOf(num));
            numText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The width this view needs for its current name and badge, in px.
     */
    public int getWith() {
        // UNSPECIFIED in both directions lets the children take their natural size. The result
        // replaces the measured size until the next layout pass measures again.
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredWidth();
    }
}
