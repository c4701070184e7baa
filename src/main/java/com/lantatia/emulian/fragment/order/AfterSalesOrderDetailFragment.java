/*
 * Shows a read-only after-sales order detail under the step strip drawn by BaseOrderTabFragment.
 * newInstance stores the WOrderInfo parcelable, the user role and the current step index as
 * arguments. initViews looks up the views, initData makes the info lists non-interactive, and
 * initEvents binds the order to them. A buyer sees seller information and the buyer status name,
 * and a seller sees the reverse. Tapping the detail item opens SourceDetailActivity for the
 * order's id.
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

import java.util.List;

/**
 * 售后订单详情Fragment
 */

public class AfterSalesOrderDetailFragment extends BaseOrderTabFragment {

	private TextView statusText;
	private SimpleDraweeView goodsImage;
	private TextView goodsTitleText;
	private GridView goodsSpecGrid;

	private TextView imageTipText;
	private GridView imageGrid;

	private TextView userTitleText;
	private ListView userList;
	private ListView orderList;
	private ListView deliverList;
	private ListView otherList;
	private ListView afterSalesList;

	private WOrderInfo orderInfo;

	LinearLayout afterSalesLayout;

	/**
	 * Turning off clicking, the pressed state and enabled state means the lists only display rows
	 * and react to no touches.
	 */
	private void disableView(View v) {
		v.setClickable(false);
		v.setPressed(false);
		v.setEnabled(false);
	}

	@Override
	protected void initViews(View view) {
		// The superclass reads the step index and builds the step tabs before this fragment finds
		// its own views.
		super.initViews(view);

		statusText = (TextView) view.findViewById(R.id.order_status);
		goodsImage = (SimpleDraweeView) view.findViewById(R.id.goods_iv);
		goodsTitleText = (TextView) view.findViewById(R.id.goods_tv);
		goodsSpecGrid = (GridView) view.findViewById(R.id.goods_gv);
		imageGrid = (GridView) view.findViewById(R.id.img_gv);
		imageTipText = (TextView) view.findViewById(R.id.img_tip_tv);
		userTitleText = (TextView) view.findViewById(R.id.user_tv);
		orderList = (ListView) view.findViewById(R.id.order_lv);
		deliverList = (ListView) view.findViewById(R.id.deliver_lv);
		userList = (ListView) view.findViewById(R.id.user_lv);
		otherList = (ListView) view.findViewById(R.id.other_lv);

		afterSalesList = (ListView) view.findViewById(R.id.after_sales_lv);
		afterSalesLayout = (LinearLayout) view.findViewById(R.id.rl_after_sales);

		view.findViewById(R.id.detail_item).setOnClickListener(this);
	}

	@Override
	protected void initData() {

		disableView(goodsSpecGrid);
		disableView(orderList);
		disableView(deliverList);
		disableView(userList);
		disableView(otherList);

		disableView(afterSalesList);

	}

	@Override
	public void onClick(View v) {

		super.onClick(v);

		switch (v.getId()) {

		case R.id.detail_item:
			// Uses orderInfo, which initEvents fills from the arguments.
			SourceDetailActivity.actionStart(context, orderInfo.oid);
			break;

		default:
			break;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_after_sales_order_detail, container, false);
	}

	@Override
	protected void initEvents() {
		// The key must match the one newInstance writes.
		orderInfo = getArguments().getParcelable("key_order_info");
		String userType = getArguments().getString("_user_type", "buyer");
		// Only the exact value "seller" selects the seller layout; a missing or null role counts
		// as "buyer".
		bindOrderInfo(orderInfo, userType.equals("seller"));
	}

	private void bindOrderInfo(WOrderInfo info, boolean sellerType) {

		ImageLoader.display(goodsImage, info.imageUrl);
		goodsTitleText.setText(info.wgoodsTitle);
		goodsSpecGrid.setAdapter(
				new OrderInfoAdapter(context, info.wgoodsSpecInfoKey, info.wgoodsSpecInfoValue, 0));

		OrderInfoAdapter adapter = new OrderInfoAdapter(context, info.amountInfoKey, info.amountInfoValue);
		// Passes 3 and the last index of the amount keys, so with 6 keys the range is 3 to 5;
		// amountInfoKey must not be null.
		adapter.setHighlightRange(3, info.amountInfoKey.size() - 1);
		orderList.setAdapter(adapter);

		deliverList.setAdapter(new OrderInfoAdapter(context, info.expressInfoKey, info.expressInfoValue, 2));
		otherList.setAdapter(new OrderInfoAdapter(context, info.otherInfoKey, info.otherInfoValue, 2));

		// A non-null but empty key list still shows the after-sales section.
		if (info.afterSaleInfoKey != null) {
			afterSalesLayout.setVisibility(View.VISIBLE);
			afterSalesList.setAdapter(new OrderInfoAdapter(context, info.afterSaleInfoKey, info.afterSaleInfoValue, 2));
		} else {
			afterSalesLayout.setVisibility(View.GONE);
		}

		// The counterpart's information and this role's own status name are shown.
		if (!sellerType) {
			userTitleText.setText(context.getString(R.string.seller_info));
			statusText.setText(info.buyerOrderStatusName);
			userList.setAdapter(new OrderInfoAdapter(context, info.sellerInfoKey, info.sellerInfoValue, 2));
		} else {
			userTitleText.setText(context.getString(R.string.buyer_info));
			statusText.setText(info.sellerOrderStatusName);
			userList.setAdapter(new OrderInfoAdapter(context, info.buyerInfoKey, info.buyerInfoValue, 2));
		}

		List<String> imageUrls = info.expressImageArray;
		// With no images, the tip and the grid stay as inflated.
		if (imageUrls != null && imageUrls.size() > 0) {
			imageTipText.setVisibility(View.VISIBLE);
			imageGrid.setAdapter(new ExpressImageAdapter(context, info.expressImageArray));
		}
	}

	public static AfterSalesOrderDetailFragment newInstance(String userType, WOrderInfo orderInfo, int currentTabIndex) {
		AfterSalesOrderDetailFragment fragment = new AfterSalesOrderDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("_user_type", userType);
		bundle.putParcelable("key_order_info", orderInfo);
		bundle.putInt(BaseOrderTabFragment.TAB_CURRENT_INDEX_KEY, currentTabIndex);
		fragment.setArguments(bundle);
		return fragment;
	}
}
