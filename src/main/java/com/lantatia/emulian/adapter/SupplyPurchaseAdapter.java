/*
 * Binds SPInfo records to item_supply_purchase rows for a supply or purchase listing, chosen by
 * the TradeType given to the constructor, and wires each row's actions. getView fills the icon,
 * text, date and keyword tags, plus a price line chosen by trade type. It shows a follow toggle
 * unless the EntryMode is FOCUS, and attaches click handlers that capture the row's item. Follow
 * taps go through toggleFocus, which sends logged-out users to LoginActivity and otherwise calls
 * ProductListApi. Only on success does it flip the item's is_focus and call notifyDataSetChanged,
 * so the row redraws with the new icon.
 */
package com.lantatia.emulian.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.LoginActivity;
import com.lantatia.emulian.activity.OfferActivity;
import com.lantatia.emulian.activity.OrderCommitActivity;
import com.lantatia.emulian.api.ProductListApi;
import com.lantatia.emulian.bean.SPInfo;
import com.lantatia.emulian.constant.EntryMode;
import com.lantatia.emulian.constant.TradeType;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.DateUtils;
import com.lantatia.emulian.utils.DecimalUtil;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.utils.ShareUtil;
import com.lantatia.emulian.view.flowlayout.FlowLayout;
import com.lantatia.emulian.view.flowlayout.TagAdapter;
import com.lantatia.emulian.view.flowlayout.TagFlowLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.json.JSONException;

/**
 * 供应采购信息适配器
 */

public class SupplyPurchaseAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private List<SPInfo> items;
    /**
     * FOCUS hides the follow button on every row; any other mode shows it.
     */
    private EntryMode mode;
    /**
     * Chooses, per row, the price text, the order label, which score is shown and which screen the
     * order button opens.
     */
    private TradeType type;

    public SupplyPurchaseAdapter(Context context, List<SPInfo> objects, TradeType tt, EntryMode entryMode) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = objects;
        mode = entryMode;
        type = tt;
    }

    /**
     * 切换关注/取消关注状态
     */
    private void toggleFocus(final SPInfo info) {
        // Login is checked before any request, so a logged-out tap never reaches the API.
        if (!MainApplication.isLoggedIn()) {  // 未登录，跳转登录
            LoginActivity.start(context);
            return;
        }
        // If the item is not followed, this calls queryItemsByType with the item, area and
        // category ids and then marks the item followed. If it is followed, it calls
        // queryItemByCategory with only the item id and then marks it not followed. A failure only
        // shows the message as a toast and leaves is_focus unchanged.
        if (!info.isFocus()) {
            // 供应为5，采购为6
            ProductListApi.queryItemsByType(context, type == TradeType.SUPPLY ? 5 : 6, info.itemid,
                    info.areaid, info.catid,
                    new ApiClient.Callback() {
                        @Override
                        public void onFail(String msg) {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String data) throws JSONException {
                            info.is_focus = 1;
                            notifyDataSetChanged();
                        }
                    });
        } else {
            ProductListApi.queryItemByCategory(context, type == TradeType.SUPPLY ? 5 : 6,
                    info.itemid,
                    new ApiClient.Callback() {
                        @Override
                        public void onFail(String msg) {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String data) throws JSONException {
                            info.is_focus = 0;
                            notifyDataSetChanged();
                        }
                    });
        }
    }

    /**
     * 分享
     */
    private void share(SPInfo info) {
        // The context is cast to Activity, so the adapter must be built with an Activity or
        // sharing throws ClassCastException.
        ShareUtil.shareWebPage((Activity) context, info.title, info.introduce, info.linkurl, info.thumb);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public SPInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SupplyPurchaseViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_supply_purchase, viewGroup, false);
            holder = new SupplyPurchaseViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (SupplyPurchaseViewHolder) view.getTag();
        }
        final SPInfo info = items.get(i);

        FrescoUtil.setImageUrl(holder.iconView, info.thumb);
        holder.nameView.setText(info.title);
        holder.introView.setText(info.introduce);
        holder.companyView.setText(info.company);
        // addtime holds seconds. Multiplying by the long literal 1000L gives milliseconds in long
        // arithmetic, so a value such as 1,700,000,000 seconds, whose product exceeds the int
        // range, does not overflow.
        String dateStr = DateUtils.format(info.addtime * 1000L, "yyyy-MM-dd");
        holder.timeView.setText(dateStr);
        // Non-FOCUS rows choose the icon from the current is_focus, so a redraw after toggleFocus
        // shows the new state.
        if (mode == EntryMode.FOCUS) {
            holder.focusButton.setVisibility(View.GONE);
        } else {
            holder.focusButton.setVisibility(View.VISIBLE);
            if (info.isFocus()) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_focus_true_list);
                // setCompoundDrawables draws with the bounds already set on the drawable, so they
                // are set to its minimum size first or the icon would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.focusButton.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_focus_false_list);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.focusButton.setCompoundDrawables(drawable, null, null, null);
            }
        }

        // A new TagAdapter is built on every bind so the tags match this row's keyword list. Each
        // tag inflates item_keyword and shows one keyword.
        holder.flowLayout.setAdapter(new TagAdapter<String>(info.getKeywordList()) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View view = inflater.inflate(R.layout.item_keyword, parent, false);
                TextView tv = view.findViewById(R.id.name_tv);
                tv.setText(s);
                return view;
            }
        });

        // Supply rows show the formatted price, the inquiry label and sell_score. Purchase rows
        // show amount, the offer label and buy_score. Each score is formatted to one decimal by
        // DecimalUtil.
        if (type == TradeType.SUPPLY) { // 供应
            holder.priceView.setText(info.getPriceStr());
            holder.orderView.setText(R.string.inquiry_order);
            holder.commentScoreView.setText(context.getString(R.string.comment_score, DecimalUtil.formatOneDecimal(info.sell_score)));
        } else {    // 采购
            holder.priceView.setText(info.amount);
            holder.orderView.setText(R.string.offer_now);
            holder.commentScoreView.setText(context.getString(R.string.comment_score, DecimalUtil.formatOneDecimal(info.buy_score)));
        }

        // Every listener is replaced on each bind, so a recycled row acts on the item it now
        // shows.
        holder.focusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFocus(info);
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(info);
            }
        });
        holder.orderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label was set from the same trade type above, so the label and the
                // screen it opens always match.
                if (type == TradeType.SUPPLY) {
                    OrderCommitActivity.start(context, info);
                } else {
                    OfferActivity.start(context, info.itemid);
                }
            }
        });
        holder.callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the item's mobile number through PhoneUtils.
                PhoneUtils.dial(context, info.mobile);
            }
        });

        return view;
    }

    /**
     * Looks up every child view once per inflated row and is stored as the view tag for reuse.
     */
    public class SupplyPurchaseViewHolder {
        TextView nameView;
        TextView priceView;
        TextView introView;
        TextView timeView;
        SimpleDraweeView iconView;
        TextView companyView;
        ImageView callView;
        TextView orderView;
        TextView commentScoreView;
        TagFlowLayout flowLayout;
        TextView focusButton;
        TextView shareButton;

        public SupplyPurchaseViewHolder(View v) {
            nameView = v.findViewById(R.id.name_tv);
            priceView = v.findViewById(R.id.price_tv);
            introView = v.findViewById(R.id.intro_tv);
            timeView = v.findViewById(R.id.time_tv);
            iconView = v.findViewById(R.id.icon_iv);
            companyView = v.findViewById(R.id.company_tv);
            callView = v.findViewById(R.id.call_iv);
            orderView = v.findViewById(R.id.order_tv);
            commentScoreView = v.findViewById(R.id.comment_score_tv);
            flowLayout = v.findViewById(R.id.flow_layout);
            focusButton = v.findViewById(R.id.focus_btn);
            shareButton = v.findViewById(R.id.share_btn);
        }
    }
}
