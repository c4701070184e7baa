package com.lantatia.emulian.adapter;

import android.content.Context;

import java.util.List;

/**
 * 订单信息的名称/值列表。行的绘制与 NoScrollListAdapter 相同（order/ 下的详情页使用此名称）。
 */
public class OrderInfoAdapter extends NoScrollListAdapter {

    public OrderInfoAdapter(Context context, List<String> names, List<String> values) {
        super(context, names, values);
    }

    /**
     * mode 取 NoScrollListAdapter.MODE_* 之一。
     */
    public OrderInfoAdapter(Context context, List<String> names, List<String> values, int mode) {
        super(context, names, values, mode);
    }

    /**
     * 与 order2 详情页的 setDisplayMode(3, last) 相同：第一个参数为显示模式，
     * 第二个为标红的行号（例如金额列表的最后一行“应付金额”）。
     */
    public void setHighlightRange(int mode, int highlightIndex) {
        setDisplayMode(mode, highlightIndex);
    }
}
