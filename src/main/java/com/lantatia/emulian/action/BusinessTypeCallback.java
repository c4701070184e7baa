package com.lantatia.emulian.action;

import com.lantatia.emulian.bean.PurchaseOrderBusinessType;

import java.util.List;

/**
 * Has a single method, so a lambda can implement it.
 */
public interface BusinessTypeCallback {
    /**
     * 返回业务订单类型数据
     *
     * @param total 总数
     * @param list  业务订单类型
     */
    void onBusinessTypes(int total, List<PurchaseOrderBusinessType> list);
}
