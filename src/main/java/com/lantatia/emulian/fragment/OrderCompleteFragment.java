/*
 * Shows a finished order read-only. initView binds the layout's views, and loadData adds five
 * empty star images to the score layout. updateOrder then fills in the goods, the supplier and
 * purchaser, the logistics figures, and the buyer's star rating and comment from the Order it
 * receives. setScore paints the stars that loadData created, so loadData must run before
 * updateOrder can show a rating.
 */
package com.lantatia.emulian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.Order;
import com.lantatia.emulian.constant.PayMode;
import com.lantatia.emulian.constant.PayType;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.ScreenMetrics;
import com.lantatia.emulian.utils.ScrollUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class OrderCompleteFragment extends OrderBaseFragment {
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
    private TextView totalView;
    private TextView contactView;
    private TextView phoneView;
    private TextView freightView;
    private LinearLayout scoreLayout;
    /**
     * Five star images created in loadData, with index 0 leftmost; the array is only filled once
     * loadData has run.
     */
    private ImageView[] starViews;
    private TextView commentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_complete, container, false);
    }

    @Override
    protected void initView(View view) {
        // Runs the base class setup before binding this layout's own views.
        super.initView(view);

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
        totalView = (TextView) view.findViewById(R.id.total_tv);
        contactView = (TextView) view.findViewById(R.id.contact_tv);
        phoneView = (TextView) view.findViewById(R.id.phone_tv);
        freightView = (TextView) view.findViewById(R.id.freight_tv);
        scoreLayout = (LinearLayout) view.findViewById(R.id.score_layout);
        commentView = (TextView) view.findViewById(R.id.comment_tv);
    }

    @Override
    protected void loadData() {
        // The stars are built in code rather than in the layout, so the count of five here must
        // match the loop bound in setScore.
        starViews = new ImageView[5];
        float density = ScreenMetrics.getInstance(getActivity()).density;
        for (int i = 0; i < 5; i++) {
            starViews[i] = new ImageView(activityContext);
            // Each star is a 24dp square converted to pixels with the current screen density, so
            // it has the same physical size on every screen.
            starViews[i].setLayoutParams(new LinearLayout.LayoutParams(ScrollUtils.dpToPx(24f, density), ScrollUtils.dpToPx(24f, density)));
            // Padding is in raw pixels, not dp, so the gap between stars shrinks on denser
            // screens.
            starViews[i].setPadding(2, 2, 2, 2);
            starViews[i].setScaleType(ImageView.ScaleType.FIT_XY);
            // Every star starts empty, and setScore later fills them from the order.
            starViews[i].setImageResource(R.drawable.icon_star_false);
            scoreLayout.addView(starViews[i]);
        }
    }

    @Override
    public void updateOrder(Order order, boolean addToTop) {
        // The order has arrived, so the base class's waiting indicator is removed before the views
        // are filled.
        hideWaitingView();
        this.order = order;

        //商品信息
        FrescoUtil.setImageUrl(iconView, this.order.thumb);
        nameView.setText(this.order.title);
        infoView.setText(this.order.sell_info_detail);

        // The publishing payment code is labelled through PayMode, while the settlement code
        // further down goes through PayType; the two fields use different code tables.
        payWayView.setText(getResources().getString(R.string.order_pay_way, PayMode.labelOf(this.order.payment_publish)));
        priceView.setText(getResources().getString(R.string.price_num, this.order.amount));

        //供求信息
        supplyCompanyView.setText(this.order.seller);
        supplyInfoView.setText(this.order.seller_detail);
        purchaseCompanyView.setText(this.order.buyer);
        purchaseNeedsView.setText(this.order.buyer_detail);
        purchasePayWayView.setText(getResources().getString(R.string.order_pay_way, PayType.labelOf(this.order.payment_settle)));

        //物流信息
        totalView.setText(getString(R.string.rmb_yuan, order.price_offer));
        contactView.setText(order.express_name);
        phoneView.setText(order.express_mobile);
        freightView.setText(getString(R.string.rmb_yuan, order.express_price));

        //我的评论
        setScore(this.order.buyer_star);
        commentView.setText(this.order.buyer_comment);
    }

    /**
     * Fills the first score stars and empties the rest, so a score of 3 fills stars 0 to 2 and
     * leaves 3 and 4 empty. A score of 0 or below empties all five, and any score above 5 fills
     * all five.
     */
    private void setScore(int score) {
        for (int i = 0; i < 5; i++) {
            // Stops at the first missing star, leaving it and any later stars unchanged.
            if (starViews[i] == null) {
                return;
            }
            if (i < score) {
                starViews[i].setImageResource(R.drawable.icon_star_true);
            } else {
                starViews[i].setImageResource(R.drawable.icon_star_false);
            }
        }
    }
}
