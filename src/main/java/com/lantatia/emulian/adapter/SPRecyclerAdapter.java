/*
 * Binds a list of supply or purchase entries into rows of one layout. The trade type given at
 * construction decides the price text, the button label, which company score is shown and the
 * focus type code. Each bind gives the row's buttons fresh listener objects that carry this
 * adapter and that row's item. toggleFocus and shareItem are the adapter-level actions available
 * to them. The item click listener must be set before rows are created, because each ViewHolder
 * receives it only when it is built.
 */
package com.lantatia.emulian.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.LoginActivity;
import com.lantatia.emulian.api.ProductListApi;
import com.lantatia.emulian.bean.SPInfo;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.constant.TradeType;
import com.lantatia.emulian.utils.DateUtils;
import com.lantatia.emulian.utils.ImageLoader;
import com.lantatia.emulian.utils.DecimalUtil;
import com.lantatia.emulian.utils.ShareUtil;
import com.lantatia.emulian.view.RecyclerView.CustomViewHolder;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.flowlayout.TagFlowLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 供应和采购共用的适配器
 */

public class SPRecyclerAdapter extends RecyclerView.Adapter<SPRecyclerAdapter.ViewHolder> {

    /**
     * Must be an Activity for sharing to work, because shareItem casts it. It also supplies
     * drawables and strings and is the source for opening the login screen.
     */
    Context context;
    LayoutInflater inflater;
    /**
     * Held by reference, not copied; a null list is shown as zero rows.
     */
    private List<SPInfo> items;
    /**
     * Only compared against SUPPLY, so any other value, including null, takes the purchase path.
     */
    TradeType type;
    private OnItemClickListener listener;

    public SPRecyclerAdapter(Context context, List<SPInfo> items, TradeType type) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_supply_purchase, parent, false);
        // The listener is captured here, so calling setOnItemClickListener later does not reach
        // holders that already exist.
        return new ViewHolder(v, listener);
    }

    /**
     * Throws ClassCastException if the adapter was built with a non-Activity context.
     */
    final void shareItem(SPInfo item) {
        ShareUtil.share((Activity) context, item.title, item.introduce, item.linkurl, item.thumb);
    }

    /**
     * 处理关注点击事件
     */
    void toggleFocus(SPInfo item) {
        // A logged-out user is sent to login and no focus request is made.
        if (!MainApplication.isLoggedIn()) {
            LoginActivity.start(context);
            return;
        }
        // 关注类型：供应为5，采购为6
        if (!item.isFocus()) {
            // 未关注
            ProductListApi.queryItemsByType(context, type == TradeType.SUPPLY ? 5 : 6, item.itemid, item.areaid, item.catid, new FocusResultCallback(this, item));
        } else {
            // 已关注
            ProductListApi.queryItemByCategory(context, type == TradeType.SUPPLY ? 5 : 6, item.itemid, new UnfocusResultCallback(this, item));
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position must lie within the list; a null list never gets here, because getItemCount
        // returns 0.
        final SPInfo item = items.get(position);
        ImageLoader.load(holder.iconView, item.thumb);
        holder.nameView.setText(item.title);
        holder.introView.setText(item.introduce);
        holder.companyView.setText(item.company);
        // addtime is in seconds; multiplying by 1000L turns it into a long millisecond value, so
        // for example 1500000000 becomes 1500000000000 without int overflow.
        holder.timeView.setText(DateUtils.format(item.addtime * 1000L, "yyyy-MM-dd"));

        // The icon is set on every bind because recycled holders keep the previous item's icon.
        if (item.isFocus()) {
            Drawable img = ContextCompat.getDrawable(context, R.drawable.icon_focus_true_list);
            // setCompoundDrawables draws using the drawable's bounds, so without setBounds the
            // icon would have zero size and not appear.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            holder.focusButton.setCompoundDrawables(img, null, null, null);
        } else {
            Drawable img = ContextCompat.getDrawable(context, R.drawable.icon_focus_false_list);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            holder.focusButton.setCompoundDrawables(img, null, null, null);
        }

        // A new keyword adapter is made per bind, so the tag list always matches the current item.
        KeywordAdapter keywordAdapter = new KeywordAdapter(this, item.getKeywordList());
        holder.flowLayout.setAdapter(keywordAdapter);

        // SUPPLY shows the formatted price, the inquiry label and the sell score; any other type
        // shows the raw amount, the offer label and the buy score.
        if (type == TradeType.SUPPLY) {
            holder.priceView.setText(item.getPriceStr());
            holder.orderView.setText(R.string.inquiry_order);
            holder.commentScoreView.setText(context.getString(R.string.comment_score,
                    DecimalUtil.format(item.company_sell_score)));
        } else {
            holder.priceView.setText(item.amount);
            holder.orderView.setText(R.string.offer_now);
            holder.commentScoreView.setText(context.getString(R.string.comment_score, DecimalUtil.format(item.company_buy_score)));
        }

        // Listeners are rebuilt on each bind so that a recycled row acts on its current item, not
        // on the one it showed before.
        holder.focusButton.setOnClickListener(new FocusClickListener(this, item));
        holder.shareButton.setOnClickListener(new ShareClickListener(this, item));
        holder.orderView.setOnClickListener(new InquiryClickListener(this, item));
        holder.callView.setOnClickListener(new CallClickListener(this, item));
    }

    /**
     * Affects only holders created after this call.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * An inner (non-static) class, so each holder belongs to an adapter instance; all views are
     * looked up once here and reused on every bind.
     */
    public class ViewHolder extends CustomViewHolder {

        TextView nameView, priceView, introView;
        TextView timeView;
        SimpleDraweeView iconView;
        TextView companyView;
        ImageView callView;
        TextView orderView, commentScoreView;
        TagFlowLayout flowLayout;
        TextView focusButton, shareButton;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            nameView = itemView.findViewById(R.id.name_tv);
            priceView = itemView.findViewById(R.id.price_tv);
            introView = itemView.findViewById(R.id.intro_tv);
            timeView = itemView.findViewById(R.id.time_tv);
            iconView = itemView.findViewById(R.id.icon_iv);
            companyView = itemView.findViewById(R.id.company_tv);
            callView = itemView.findViewById(R.id.call_iv);
            orderView = itemView.findViewById(R.id.order_tv);
            commentScoreView = itemView.findViewById(R.id.comment_score_tv);
            flowLayout = itemView.findViewById(R.id.flow_layout);
            focusButton = itemView.findViewById(R.id.focus_btn);
            shareButton = itemView.findViewById(R.id.share_btn);
        }
    }
}
