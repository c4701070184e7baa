/*
 * Shows a read-only view of an after-sales order. newInstance packs the role string, the
 * WOrderInfo and the progress tab index into the arguments, and the base class builds the status
 * tabs in initView. initEvents then reads the order back and bindOrder fills every section from
 * its paired key and value lists, after which loadData disables the info lists. The role decides
 * whose details and which status name appear: a buyer sees seller info, and a seller sees buyer
 * info. Tapping the detail row opens SourceDetailActivity for the order's id, so initEvents must
 * have set orderInfo first.
 */
package com.lantatia.emulian.fragment.order2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.adapter.EditImageListAdapter2;
import com.lantatia.emulian.adapter.NoScrollListAdapter;
import com.lantatia.emulian.bean.WOrderInfo;
import com.lantatia.emulian.utils.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 类描述：售后订单详情界面
 */
public class AfterSalesOrderDetailFragment extends OrderTabBaseFragment {

    //订单状态名称
    private TextView orderStatusTv;
    //商品图
    private SimpleDraweeView goodsImage;
    //商品名称
    private TextView goodsTv;
    //规格网格
    private GridView goodsSpecGrid;
    //图片网格
    private GridView expressImageGrid;
    //图片标题
    private TextView imageTipTv;
    //买家/卖家信息标题
    private TextView userTitleTv;
    //订单信息列表
    private ListView orderInfoList;
    //买家/卖家信息列表
    private ListView userInfoList;
    //物流信息列表
    private ListView expressInfoList;
    //其他信息列表
    private ListView otherInfoList;
    //售后信息列表
    private ListView afterSalesList;

    // 订单
    private WOrderInfo orderInfo;
    //售后信息显示布局
    LinearLayout afterSalesLayout;


    /**
     * Fills each section from the order, giving every NoScrollListAdapter a key list and a value
     * list that are meant to line up entry by entry. The amount adapter reads
     * amountInfoKey.size(), so that list must be non-null. The after-sales block is shown only
     * when afterSaleInfoKey is non-null, and is set to GONE otherwise so it takes no space.
     */
    private void bindOrder(WOrderInfo order, boolean isSeller) {

        FrescoUtil.setImageUrl(goodsImage, order.imageUrl);
        goodsTv.setText(order.wgoodsTitle);

        goodsSpecGrid.setAdapter(new NoScrollListAdapter(activityContext, order.wgoodsSpecInfoKey, order.wgoodsSpecInfoValue, 0));

        NoScrollListAdapter adapter = new NoScrollListAdapter(activityContext, order.amountInfoKey, order.amountInfoValue);
        adapter.setDisplayMode(3, order.amountInfoKey.size() - 1);
        orderInfoList.setAdapter(adapter);

        expressInfoList.setAdapter(new NoScrollListAdapter(activityContext, order.expressInfoKey, order.expressInfoValue, 2));

        otherInfoList.setAdapter(new NoScrollListAdapter(activityContext, order.otherInfoKey, order.otherInfoValue, 2));
        if (order.afterSaleInfoKey != null) {
            afterSalesLayout.setVisibility(View.VISIBLE);
            afterSalesList.setAdapter(new NoScrollListAdapter(activityContext, order.afterSaleInfoKey, order.afterSaleInfoValue, 2));
        } else {
            afterSalesLayout.setVisibility(View.GONE);
        }

        // Any role other than seller counts as buyer here. The counterpart shown is then the
        // seller, together with the buyer-facing status name.
        if (!isSeller) {
            userTitleTv.setText(activityContext.getString(R.string.seller_info));
            orderStatusTv.setText(order.buyerOrderStatusName);
            userInfoList.setAdapter(new NoScrollListAdapter(activityContext, order.sellerInfoKey, order.sellerInfoValue, 2));
        } else {
            userTitleTv.setText(activityContext.getString(R.string.buyer_info));
            orderStatusTv.setText(order.sellerOrderStatusName);
            userInfoList.setAdapter(new NoScrollListAdapter(activityContext, order.buyerInfoKey, order.buyerInfoValue, 2));
        }
        //物流图
        List<String> imageArray = order.expressImageArray;
        // The image caption and grid are filled only when there is at least one express image.
        // With a null or empty list they keep whatever state the layout gives them.
        if (null != imageArray && imageArray.size() > 0) {
            imageTipTv.setVisibility(View.VISIBLE);
            expressImageGrid.setAdapter(new EditImageListAdapter2(activityContext, order.expressImageArray));
        }


    }

    /**
     * The type is later compared against "seller", the order is read back under "key_order_info",
     * and tabIndex under TAB_INDEX_KEY picks the progress tab that the base class highlights.
     */
    public static AfterSalesOrderDetailFragment newInstance(String type, WOrderInfo order, int tabIndex) {

        AfterSalesOrderDetailFragment fragment = new AfterSalesOrderDetailFragment();
        Bundle args = new Bundle();
        args.putString("_user_type", type);
        args.putParcelable("key_order_info", order);
        args.putInt(TAB_INDEX_KEY, tabIndex);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Turns off clicking, the pressed state and the enabled state on each view, so the info lists
     * behave as static text.
     */
    private void disableView(View ... views) {
        for (View v : views) {
            v.setClickable(false);
            v.setPressed(false);
            v.setEnabled(false);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        orderStatusTv = (TextView) view.findViewById(R.id.order_status);
        //商品图
        goodsImage = (SimpleDraweeView) view.findViewById(R.id.goods_iv);
        //商品名称
        goodsTv = (TextView) view.findViewById(R.id.goods_tv);
        //规格
        goodsSpecGrid = (GridView) view.findViewById(R.id.goods_gv);
        //图片
        expressImageGrid = (GridView) view.findViewById(R.id.img_gv);
        //图片标题
        imageTipTv = (TextView) view.findViewById(R.id.img_tip_tv);
        //买家/卖家title
        userTitleTv = (TextView) view.findViewById(R.id.user_tv);
        //订单信息列表
        orderInfoList = (ListView) view.findViewById(R.id.order_lv);
        //配送信息列表
        expressInfoList = (ListView) view.findViewById(R.id.deliver_lv);
        //买方/卖方信息
        userInfoList = (ListView) view.findViewById(R.id.user_lv);
        //其他信息
        otherInfoList = (ListView) view.findViewById(R.id.other_lv);
        //售后信息
        afterSalesList = (ListView) view.findViewById(R.id.after_sales_lv);
        //售后信息布局
        afterSalesLayout = (LinearLayout) view.findViewById(R.id.rl_after_sales);

        // Only the detail row is routed to this fragment's onClick.
        view.findViewById(R.id.detail_item).setOnClickListener(this);

    }

    @Override
    protected void initEvents() {
        orderInfo = getArguments().getParcelable("key_order_info");
        // A missing "_user_type" defaults to "buyer", so only the exact string "seller" selects
        // the seller view.
        boolean isSeller = getArguments().getString("_user_type", "buyer").equals("seller");
        bindOrder(orderInfo,isSeller);
    }

    @Override
    protected void loadData() {
        // Runs against lists whose adapters bindOrder has already set. The express image grid is
        // not in this list, so it stays enabled.
        disableView(goodsSpecGrid, orderInfoList, expressInfoList, userInfoList, otherInfoList, afterSalesList);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.detail_item:
                // The order id comes from the WOrderInfo read in initEvents.
                SourceDetailActivity.startByOrderId(activityContext, orderInfo.oid);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_after_sales_order_detail, container, false);
    }
}
