/*
 * Shows a read-only summary of an order: the goods image, title and details, the payment mode and
 * price, the supplier, and the purchaser with their settlement type. initView binds the views,
 * loadData has nothing to load, and updateOrder copies the fields of the Order it is given into
 * those views.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.Order;
import com.lantatia.emulian.constant.PayMode;
import com.lantatia.emulian.constant.PayType;
import com.lantatia.emulian.utils.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class OrderInfoFragment extends OrderBaseFragment {
    private SimpleDraweeView iconView;
    private TextView nameView;
    private TextView infoView;
    private TextView payWayView;
    private TextView priceView;

    private TextView supplyCompanyView;
    private TextView supplyInfoView;

    private TextView purchaseCompanyView;
    private TextView purchaseNeedsView;
    private TextView purchasePayWayView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_info, container, false);
    }

    @Override
    protected void initView(View view) {
        iconView = (SimpleDraweeView) view.findViewById(R.id.icon_iv);
        nameView = (TextView) view.findViewById(R.id.name_tv);
        infoView = (TextView) view.findViewById(R.id.info_tv);
        payWayView = (TextView) view.findViewById(R.id.pay_way_tv);
        priceView = (TextView) view.findViewById(R.id.price_tv);

        supplyCompanyView = (TextView) view.findViewById(R.id.supply_company_tv);
        supplyInfoView = (TextView) view.findViewById(R.id.supply_info_tv);

        purchaseCompanyView = (TextView) view.findViewById(R.id.purchase_company_tv);
        purchaseNeedsView = (TextView) view.findViewById(R.id.purchase_needs_tv);
        purchasePayWayView = (TextView) view.findViewById(R.id.purchase_pay_way_tv);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void updateOrder(Order order, boolean addToTop) {
        // A null order is ignored, leaving the stored order and the views as they were.
        if (order == null) {
            return;
        }
        this.order = order;

        FrescoUtil.setImageUrl(iconView, this.order.thumb);
        nameView.setText(this.order.title);
        infoView.setText(this.order.sell_info_detail);

        // The publishing payment code is labelled with PayMode, and the settlement code further
        // down with PayType.
        payWayView.setText(getResources().getString(R.string.order_pay_way, PayMode.labelOf(this.order.payment_publish)));
        // The amount is shown through the price_num format string.
        priceView.setText(getResources().getString(R.string.price_num, this.order.amount));

        //供货方
        supplyCompanyView.setText(this.order.seller);
        supplyInfoView.setText(this.order.seller_detail);

        //采购方
        purchaseCompanyView.setText(this.order.buyer);
        purchaseNeedsView.setText(this.order.buyer_detail);
        purchasePayWayView.setText(getResources().getString(R.string.order_pay_way, PayType.labelOf(this.order.payment_settle)));
    }
}
