package com.lantatia.emulian.action;

import com.lantatia.emulian.bean.PurchaseOrderParentInfo;

import java.util.List;

/**
 * Has a single method, so a lambda can serve as the callback.
 */
public interface OrderCallback {
    /**
     * 请求获取到待处理的求购订单列表统计
     *
     * @param list 数据
     * @param total 待处理总数
     */
    void onOrdersReceived(List<PurchaseOrderParentInfo> list, int total);
}
