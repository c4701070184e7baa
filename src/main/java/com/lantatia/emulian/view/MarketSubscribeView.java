/*
 * A panel built entirely in code, with a title, a three-column grid of categories and a confirm
 * button at the bottom. setSubscribeList keeps the caller's list and collects the ids of
 * categories marked subscribed into subscribedIds. It then hands that same id list to a
 * SubscribeAdapter. When the button is tapped, complete() reads subscribedIds, rewrites each
 * category's is_wsubscribe flag and passes a reordered list to OnCompleteListener. Before
 * setSubscribeList is called the grid is empty and complete() reports an empty list.
 */
package com.lantatia.emulian.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.adapter.SubscribeAdapter;
import com.lantatia.emulian.bean.Category;
import com.lantatia.emulian.bean.SubscribeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情品类订阅面板：列出全部品类供勾选（同一时间只能选一个），点“完成”后回调
 * OnCompleteListener，传回更新了订阅标记的品类列表，已订阅的排在最前面。
 */
public class MarketSubscribeView extends LinearLayout {

    public interface OnCompleteListener {
        void onComplete(List<Category> subscribeList);
    }

    private NoScrollGridView gridView;
    /**
     * Holds the caller's list itself, not a copy; complete() changes is_wsubscribe on these same
     * Category objects.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * One instance for the view's whole life, cleared and refilled by each setSubscribeList and
     * passed to every adapter, so complete() sees the ids as they stand when the button is tapped.
     */
    private final List<Integer> subscribedIds = new ArrayList<>();
    private OnCompleteListener onCompleteListener;

    public MarketSubscribeView(Context context) {
        this(context, null);
    }

    public MarketSubscribeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Taps inside the panel must not reach the backdrop that closes the popup.
        setClickable(true);
        float density = getResources().getDisplayMetrics().density;
        // Pixel sizes here are truncated, not rounded: 15 dp at density 2.75 gives 41.25, cast to
        // 41.
        int padding = (int) (15 * density);
        setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText("选择要订阅的品类");
        title.setTextColor(0xFF333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(title, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        gridView = new NoScrollGridView(context);
        gridView.setNumColumns(3);
        gridView.setHorizontalSpacing((int) (10 * density));
        gridView.setVerticalSpacing((int) (10 * density));
        LayoutParams gridParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridParams.topMargin = (int) (10 * density);
        addView(gridView, gridParams);

        TextView completeButton = new TextView(context);
        completeButton.setText("完成");
        completeButton.setGravity(Gravity.CENTER);
        completeButton.setTextColor(Color.WHITE);
        completeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        completeButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        LayoutParams buttonParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density));
        buttonParams.topMargin = padding;
        addView(completeButton, buttonParams);
        completeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                complete();
            }
        });
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    /**
     * Shows the given categories, checked where is_wsubscribe is 1. A null list shows none.
     */
    public void setSubscribeList(List<Category> list) {
        categories = list == null ? new ArrayList<Category>() : list;
        subscribedIds.clear();
        List<SubscribeInfo> infos = new ArrayList<>();
        for (Category category : categories) {
            SubscribeInfo info = new SubscribeInfo(category);
            if (info.is_subscribe) {
                subscribedIds.add(info.catid);
            }
            infos.add(info);
        }
        // The adapter receives subscribedIds itself rather than a copy of its contents.
        gridView.setAdapter(new SubscribeAdapter(getContext(), infos, subscribedIds));
    }

    private void complete() {
        // Builds a new list on each tap: subscribed categories first, then the rest, each group in
        // its original order. E.g. categories A, B, C with only C subscribed give C, A, B.
        List<Category> subscribed = new ArrayList<>();
        List<Category> others = new ArrayList<>();
        for (Category category : categories) {
            if (subscribedIds.contains(category.catid)) {
                // The flags are rewritten even when no listener is set.
                category.is_wsubscribe = 1;
                subscribed.add(category);
            } else {
                category.is_wsubscribe = 0;
                others.add(category);
            }
        }
        subscribed.addAll(others);
        if (onCompleteListener != null) {
            onCompleteListener.onComplete(subscribed);
        }
    }
}
