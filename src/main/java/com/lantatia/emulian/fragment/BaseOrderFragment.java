/*
 * Base for order screens. It shows or hides a waiting overlay kept in a ViewStub, and leaves
 * updateOrder to subclasses, which apply a new order and a waiting flag.
 */
package com.lantatia.emulian.fragment;

import android.view.View;
import android.view.ViewStub;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.Order;
import com.lantatia.emulian.core.BaseFragment;

/**
 * @description 订单页面基类，提供等待布局的显示与隐藏
 */
public abstract class BaseOrderFragment extends BaseFragment {
    protected ViewStub waitingStub;
    protected View waitingView;
    protected boolean waiting;
    protected Order order;

    @Override
    protected void initViews(View rootView) {
        waitingStub = (ViewStub) rootView.findViewById(R.id.order_waiting_layout);
    }

    @Override
    protected void initEvents() {
    }

    protected void showWaiting() {
        if (waitingStub == null)
            return;
        // A ViewStub can be inflated only once, so the inflated view is kept and reused on later
        // calls.
        if (waitingView == null) {
            waitingView = waitingStub.inflate();
        }
        waitingView.setVisibility(View.VISIBLE);
    }

    protected void hideWaiting() {
        // Before the first showWaiting there is nothing to hide.
        if (waitingView == null)
            return;
        waitingView.setVisibility(View.GONE);
    }

    public abstract void updateOrder(Order order, boolean waiting);
}
