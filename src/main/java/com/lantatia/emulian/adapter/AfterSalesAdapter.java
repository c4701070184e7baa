/*
 * Routes a seller's tap on the change button of an after-sales row to CallBack.onSellerRefuse.
 * setListener replaces the base adapter's operate listener with one that ignores the operate
 * button.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;

import com.lantatia.emulian.bean.WOrder;

import java.util.List;

/**
 * 售后订单列表（BuyerAfterSalesFragment 使用）。行的显示同 AfterSalesOrderAdapter，
 * 卖家点“拒绝退款”时回调 onSellerRefuse。
 */
public class AfterSalesAdapter extends AfterSalesOrderAdapter {

    /**
     * Any value other than "buyer", null included, is treated as the seller side.
     */
    private String userType;

    public AfterSalesAdapter(Context context, List<WOrder> data, String userType) {
        super(context, data, userType);
        this.userType = userType;
    }

    public void setListener(final CallBack callBack) {
        setOnOperateListener(new OnOperateListener() {
            @Override
            public void onChangeClick(WOrder order) {
                // 卖家的这个按钮是“拒绝退款”；买家的“修改申请”这里没有回调
                if (callBack != null && !"buyer".equals(userType)) {
                    callBack.onSellerRefuse(order);
                }
            }

            @Override
            public void onOperateClick(WOrder order) {
            }
        });
    }

    public interface CallBack {
        void onSellerRefuse(WOrder item);
    }
}
