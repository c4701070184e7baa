/*
 * Shows a read-only summary of one order for either the buyer or the seller. newInstance puts the
 * user type, the order and a tab index into the arguments. initData reads them back and
 * showOrderInfo fills the goods, amount, delivery, other, after-sales and counterpart sections
 * from the key and value lists of the order. All list and grid sections are disabled; only the
 * detail item row responds to taps, opening the source detail screen for the order.
 */
package com.lantatia.emulian.fragment.order;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.adapter.ExpressImageAdapter;
import com.lantatia.emulian.adapter.OrderInfoAdapter;
import com.lantatia.emulian.bean.WOrderInfo;
import com.lantatia.emulian.utils.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

public class OrderDetailFragment extends BaseOrderTabFragment {
    private TextView orderStatusTv;
    private SimpleDraweeView goodsIv;
    private TextView goodsTv;
    private GridView goodsGv;
    private GridView imgGv;
    private TextView imgTipTv;
    private TextView userTv;
    private ListView orderLv;
    private ListView userLv;
    private ListView deliverLv;
    private ListView otherLv;
    private ListView afterSalesLv;
    LinearLayout afterSalesLayout;

    private WOrderInfo orderInfo;

    /**
     * The tab index is stored under tab_current_index but is not read back anywhere in this class.
     */
    public static OrderDetailFragment newInstance(String userType, WOrderInfo orderInfo, int position) {
        OrderDetailFragment fragment = new OrderDetailFragment();
        Bundle args = new Bundle();
        args.putString("_user_type", userType);
        args.putParcelable("key_order_info", orderInfo);
        args.putInt("tab_current_index", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_detail, container, false);
    }

    @Override
    protected void findViews(View view) {
        super.findViews(view);
        orderStatusTv = (TextView) view.findViewById(R.id.order_status);
        goodsIv = (SimpleDraweeView) view.findViewById(R.id.goods_iv);
        goodsTv = (TextView) view.findViewById(R.id.goods_tv);
        goodsGv = (GridView) view.findViewById(R.id.goods_gv);
        imgGv = (GridView) view.findViewById(R.id.img_gv);
        imgTipTv = (TextView) view.findViewById(R.id.img_tip_tv);
        userTv = (TextView) view.findViewById(R.id.user_tv);
        orderLv = (ListView) view.findViewById(R.id.order_lv);
        deliverLv = (ListView) view.findViewById(R.id.deliver_lv);
        userLv = (ListView) view.findViewById(R.id.user_lv);
        otherLv = (ListView) view.findViewById(R.id.other_lv);
        afterSalesLv = (ListView) view.findViewById(R.id.after_sales_lv);
        afterSalesLayout = (LinearLayout) view.findViewById(R.id.rl_after_sales);
        // Registers the only tap target; the rows of the lists and grids are left inert by
        // setupViews.
        view.findViewById(R.id.detail_item).setOnClickListener(this);
    }

    /**
     * Clears clickable, pressed and enabled together so the row keeps no tap highlight and gets no
     * press feedback.
     */
    private void disableView(View v) {
        v.setClickable(false);
        v.setPressed(false);
        v.setEnabled(false);
    }

    @Override
    protected void setupViews() {
        disableView(goodsGv);
        disableView(orderLv);
        disableView(deliverLv);
        disableView(userLv);
        disableView(otherLv);
        disableView(afterSalesLv);
    }

    @Override
    protected void initData() {
        orderInfo = getArguments().getParcelable("key_order_info");
        // Only the exact string "seller" selects the seller view; a missing or other value falls
        // back to the buyer view.
        boolean isSeller = getArguments().getString("_user_type", "buyer").equals("seller");
        showOrderInfo(orderInfo, isSeller);
    }

    /**
     * Each section's adapter gets matching key and value lists of the order, so each list is
     * expected to be non-null except the after-sales and express image lists, which are checked.
     */
    private void showOrderInfo(WOrderInfo order, boolean isSeller) {
        ImageLoader.loadImage(goodsIv, order.imageUrl);
        goodsTv.setText(order.wgoodsTitle);
        goodsGv.setAdapter(new OrderInfoAdapter(context, order.wgoodsSpecInfoKey, order.wgoodsSpecInfoValue, 0));

        OrderInfoAdapter adapter = new OrderInfoAdapter(context, order.amountInfoKey, order.amountInfoValue);
        // Passes 3 and the last index; with six amount rows that is 3 and 5, so the rows from
        // index 3 onward are the ones marked for highlighting.
        adapter.setHighlightRange(3, order.amountInfoKey.size() - 1);
        orderLv.setAdapter(adapter);

        deliverLv.setAdapter(new OrderInfoAdapter(context, order.expressInfoKey, order.expressInfoValue, 2));
        otherLv.setAdapter(new OrderInfoAdapter(context, order.otherInfoKey, order.otherInfoValue, 2));


        // The after-sales block is shown only when its key list exists; otherwise the whole layout
        // is removed from the flow.
        if (order.afterSaleInfoKey != null) {  //售后提示语
            afterSalesLayout.setVisibility(View.VISIBLE);
            afterSalesLv.setAdapter(new OrderInfoAdapter(context, order.afterSaleInfoKey, order.afterSaleInfoValue, 2));
        } else {
            afterSalesLayout.setVisibility(View.GONE);
        }

        // Each side sees the other party: a buyer gets the seller info and the buyer status name,
        // and a seller gets the reverse.
        if (!isSeller) {
            userTv.setText(context.getString(R.string.seller_info));
            orderStatusTv.setText(order.buyerOrderStatusName);
            userLv.setAdapter(new OrderInfoAdapter(context, order.sellerInfoKey, order.sellerInfoValue, 2));
        } else {
            userTv.setText(context.getString(R.string.buyer_info));
            orderStatusTv.setText(order.sellerOrderStatusName);
            userLv.setAdapter(new OrderInfoAdapter(context, order.buyerInfoKey, order.buyerInfoValue, 2));
        }

        // With no photos, the tip view and grid are left as the layout sets them.
        if (order.expressImageArray != null && order.expressImageArray.size() > 0) {
            imgTipTv.setVisibility(View.VISIBLE);
            ExpressImageAdapter expressImageAdapter = new ExpressImageAdapter(context, order.expressImageArray);
            imgGv.setAdapter(expressImageAdapter);

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.detail_item) {
            // Uses the order read in initData, so the tap is only valid after initData has run.
            SourceDetailActivity.start(context, orderInfo.oid);
        }

    }
}
