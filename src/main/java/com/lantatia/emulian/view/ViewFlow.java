/*
 * A HorizontalScrollView whose single content child holds the pages; getViewsCount reports how
 * many pages there are.
 */
package com.lantatia.emulian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 横向翻页容器：唯一的子布局里每个子 View 占一页，FlowIndicator 按它的滚动位置画出当前页。
 */
public class ViewFlow extends HorizontalScrollView {

    /**
     * 切换到某一页时的回调。
     */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    public ViewFlow(Context context) {
        super(context);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The number of pages, i.e. the children of the content layout.
     */
    public int getViewsCount() {
        // No content gives 0, a content ViewGroup gives its child count, and any other content
        // view counts as a single page.
        if (getChildCount() == 0) {
            return 0;
        }
        View content = getChildAt(0);
        return content instanceof ViewGroup ? ((ViewGroup) content).getChildCount() : 1;
    }
}
