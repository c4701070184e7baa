/*
 * Draws 27 index labels in equal rows within the padded height and maps a touch's y to the same
 * rows. While a finger is down the bar is tinted. Each time the touched row changes, the listener
 * gets that label and the optional TextView shows it. Lifting or cancelling clears the selection,
 * the tint and the TextView. choose holds the highlighted row that drawing and touch handling
 * share, with -1 for none.
 */
package com.lantatia.emulian.view.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lantatia.emulian.R;

/**
 * 列表右侧的字母索引条：A-Z 和 #。手指按下或滑过某个字母时回调 OnTouchingLetterChangedListener，
 * 并在 setTextView 传入的 TextView 中放大显示该字母，手指离开后隐藏。
 */
public class LetterSideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int choose = -1;
    private int normalColor = 0xFF666666;
    private int selectedColor;
    private TextView letterTextView;
    private OnTouchingLetterChangedListener listener;

    public LetterSideBar(Context context) {
        this(context, null);
    }

    public LetterSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedColor = getResources().getColor(R.color.colorPrimary);
        // Twelve scaled pixels, so the labels follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView textView) {
        this.letterTextView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each label gets an equal share; for example 540 px of content height gives 20 px rows.
        float singleHeight = height / (float) LETTERS.length;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? selectedColor : normalColor);
            paint.setFakeBoldText(i == choose);
            float centerY = getPaddingTop() + singleHeight * i + singleHeight / 2f;
            // Subtracting the mean of ascent and descent places the glyph's vertical middle on the
            // row center; with 20 px rows, row 0 is centered 10 px below the top padding.
            canvas.drawText(LETTERS[i], x, centerY - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Uses the same proportion as drawing: with a 540 px height, a y 45 px below the top
        // padding gives 45/540*27 = 2.25, truncated to 2, "C". A y less than one row above the
        // top, such as -10 px, gives -0.5, which truncates to row 0. A zero height gives -1, so
        // nothing is selected.
        int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        switch (event.getActionMasked()) {
            // Clearing choose here means that touching the same letter in a later gesture reports
            // it again.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                if (letterTextView != null) {
                    letterTextView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundColor(0x22000000);
                // The listener fires only when the row changes, so a drag within one row reports
                // once; rows outside 0..26 are ignored, but the tint stays.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (letterTextView != null) {
                        letterTextView.setText(LETTERS[index]);
                        letterTextView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Always consumes the event, so the bar keeps getting the moves and the final up of every
        // gesture.
        return true;
    }
}
