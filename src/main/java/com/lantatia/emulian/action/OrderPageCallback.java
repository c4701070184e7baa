package com.lantatia.emulian.action;

import com.lantatia.emulian.bean.PurchaseOrderParentInfo;

import java.util.List;

/**
 * Has one callback per page of results, so a lambda can implement it.
 */
public interface OrderPageCallback {
    /**
     * 请求获取到待处理的求购订单数据
     *
     * @param list    数据
     * @param total   共计数量
     * @param hasMore 是否还有
     * @param page    当前页
     */
    void onOrderPageReceived(List<PurchaseOrderParentInfo> list, int total, boolean hasMore, int page);
}
