/*
 * A horizontal row, built in code, with a small spinner and a grey label that shows one of four
 * list-end states. setState picks the visibility of the row and the spinner and sets the label
 * text. The constructor starts in Normal, which hides the row entirely so it takes no height.
 */
package com.lantatia.emulian.view.RecyclerView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的加载状态条：正在加载、已到底、网络错误（可点击重试），Normal 时不占高度。
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        /** 正常，不显示 */
        Normal,
        /** 没有更多了 */
        TheEnd,
        /** 正在加载 */
        Loading,
        /** 网络错误 */
        NetWorkError
    }

    /**
     * Holds the last value passed to setState, which getState returns.
     */
    private State state = State.Normal;
    private final ProgressBar progressBar;
    private final TextView textView;

    public LoadingFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = dp(12);
        setPadding(0, padding, 0, padding);

        progressBar = new ProgressBar(context);
        LayoutParams barParams = new LayoutParams(dp(20), dp(20));
        barParams.rightMargin = dp(8);
        addView(progressBar, barParams);

        textView = new TextView(context);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(14);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setState(State.Normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        switch (state) {
            case Loading:
                setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
                textView.setText("正在加载...");
                break;
            case TheEnd:
                setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                textView.setText("没有更多了");
                break;
            case NetWorkError:
                setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                textView.setText("网络不给力，点击重试");
                break;
            case Normal:
            // Normal hides the whole row with GONE, so it takes no space. The spinner and label
            // are left as they were, since every visible state sets both again.
            default:
                setVisibility(GONE);
                break;
        }
    }

    private int dp(int value) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.625, dp(12) is
        // 31.5 + 0.5, which gives 32 pixels.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
