/*
 * Base for the order detail pages. It keeps the current order and manages a loading placeholder
 * that is inflated from a ViewStub on first show and after that only switched between VISIBLE and
 * GONE. Subclasses that override initView call super so the stub is found, and they must implement
 * updateOrder.
 */
package com.lantatia.emulian.fragment;

import android.view.View;
import android.view.ViewStub;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.Order;
import com.lantatia.emulian.core.BaseFragment;

/**
 * 订单信息页面的基类
 */
public abstract class OrderBaseFragment extends BaseFragment {
    protected Order order; //订单

    protected ViewStub waitingStub;
    protected View waitingView;
    protected boolean loaded;

    /**
     * 隐藏加载视图
     */
    protected void hideWaitingView() {
        if (waitingView == null) return;
        waitingView.setVisibility(View.GONE);
    }

    /**
     * 显示正在加载的视图
     */
    protected void showWaitingView() {
        if (waitingStub == null) return;
        // A ViewStub can be inflated only once, so the inflated view is cached in waitingView and
        // reused on later calls.
        if (waitingView == null) {
            waitingView = waitingStub.inflate();
        }
        waitingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView(View view) {
        waitingStub = (ViewStub) view.findViewById(R.id.order_waiting_layout);
    }

    @Override
    protected void loadData() {

    }

    /**
     * 更新订单信息
     * @param order 订单
     * @param needReloadStock 是否需要重新加载备货信息
     */
    public abstract void updateOrder(Order order, boolean needReloadStock);

}
