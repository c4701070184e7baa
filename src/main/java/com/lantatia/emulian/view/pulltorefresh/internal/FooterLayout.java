/*
 * Builds a centred horizontal row with a progress spinner and grey text, padded and sized in dp,
 * for the bottom of a list. setLoading shows the spinner with a loading text, and setError hides
 * it and shows a failure text. Until one of them is called, the text is empty and the spinner
 * visible.
 */
package com.lantatia.emulian.view.pulltorefresh.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的加载条：setLoading() 显示“正在加载...”，setError() 显示“加载失败，点击重试”。
 */
public class FooterLayout extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView textView;

    public FooterLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Full width, so the centred content sits in the middle of the list row.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        float density = getResources().getDisplayMetrics().density;
        // 12 dp as px, cast down to an int; at density 2 it is 24 px above and below.
        int padding = (int) (12 * density);
        setPadding(0, padding, 0, padding);

        progressBar = new ProgressBar(context);
        int barSize = (int) (20 * density);
        LayoutParams barParams = new LayoutParams(barSize, barSize);
        barParams.rightMargin = (int) (8 * density);
        addView(progressBar, barParams);

        textView = new TextView(context);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(14);
        addView(textView);
    }

    public void setLoading() {
        progressBar.setVisibility(VISIBLE);
        textView.setText("正在加载...");
    }

    public void setError() {
        // GONE rather than INVISIBLE, so the text re-centres without the spinner's space.
        progressBar.setVisibility(GONE);
        textView.setText("加载失败");
    }
}
