/*
 * Draws hairline dividers over the grid after its children are drawn, working only from each
 * child's bounds and the column count.
 */
package com.lantatia.emulian.myhomebutton.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lantatia.emulian.view.NoScrollGridView;

/**
 * 首页应用按钮的九宫格：按全部内容展开，并在格子之间画细分隔线（每格右边和下边，最后一列不画右线，
 * 最后一行不画下线）。
 */
public class LineGridView extends NoScrollGridView {

    private final Paint linePaint = new Paint();

    public LineGridView(Context context) {
        super(context);
        init();
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#E8E8E8"));
        // The line is half a density-independent pixel but never under one physical pixel. At
        // density 3 it is 1.5 pixels; at 1.5 the 0.75 is raised to 1.
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density * 0.5f));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int childCount = getChildCount();
        int columns = getNumColumns();
        // An empty grid or an unresolved column count draws nothing. This also keeps the modulo
        // and division below from dividing by zero.
        if (childCount == 0 || columns <= 0) {
            return;
        }
        // This is ceiling division: 7 cells in 3 columns give 3 rows.
        int rows = (childCount + columns - 1) / columns;
        for (int i = 0; i < childCount; i++) {
            View cell = getChildAt(i);
            // With 3 columns, cells 2 and 5 end their rows and get no right line. Cell 6, alone on
            // the last row, still gets one.
            if ((i + 1) % columns != 0) {
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
            }
            // With 7 cells in 3 columns, cells 0 to 5 sit in rows 0 and 1 and get a bottom line.
            // Cell 6 is in the last row and gets none.
            if (i / columns < rows - 1) {
                canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
            }
        }
    }
}
