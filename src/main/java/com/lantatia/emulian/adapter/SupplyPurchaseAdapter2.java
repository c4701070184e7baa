/*
 * RecyclerView adapter for supply or purchase listings, where the TradeType given at construction
 * applies to every row. It decides whether price or amount is shown, which button label and
 * company score appear, and which screen the order button opens. onCreateViewHolder inflates rows
 * with the item-click listener held at that moment. onBindViewHolder fills text, image, keyword
 * tags and the focus icon, and wires the focus, share, order and call buttons. Focus changes go
 * through toggleFocus, which calls the server and, on success, flips the item's is_focus and
 * rebinds all rows.
 */
package com.lantatia.emulian.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.LoginActivity;
import com.lantatia.emulian.activity.OfferActivity;
import com.lantatia.emulian.activity.OrderCommitActivity;
import com.lantatia.emulian.api.ProductListApi;
import com.lantatia.emulian.bean.SPInfo;
import com.lantatia.emulian.constant.TradeType;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.DateUtils;
import com.lantatia.emulian.utils.DecimalUtil;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.utils.ShareUtil;
import com.lantatia.emulian.view.RecyclerView.CustomViewHolder;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.view.flowlayout.FlowLayout;
import com.lantatia.emulian.view.flowlayout.TagAdapter;
import com.lantatia.emulian.view.flowlayout.TagFlowLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.json.JSONException;

public class SupplyPurchaseAdapter2 extends RecyclerView.Adapter<SupplyPurchaseAdapter2.SupplyPurchaseViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<SPInfo> infoList;
    private TradeType tradeType;
    /**
     * Handed to each holder when it is created, so a later change only reaches rows created
     * afterwards.
     */
    private OnItemClickListener itemClickListener;

    public SupplyPurchaseAdapter2(Context context, List<SPInfo> goods, TradeType type) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        infoList = goods;
        tradeType = type;
    }

    @Override
    public int getItemCount() {
        return infoList == null ? 0 : infoList.size();
    }

    @Override
    public void onBindViewHolder(final SupplyPurchaseViewHolder holder, int position) {
        final SPInfo item = infoList.get(position);
        FrescoUtil.setImageUrl(holder.iconIv, item.thumb);

        holder.nameTv.setText(item.title);
        holder.introTv.setText(item.introduce);
        // 供应或采购的公司名称
        holder.companyTv.setText(item.company);
        // addtime is in seconds; multiplying by 1000L gives milliseconds as a long for formatDate.
        holder.timeTv.setText(DateUtils.formatDate(item.addtime * 1000L, "yyyy-MM-dd"));

        // setCompoundDrawables draws using the drawable's own bounds, so each icon is first sized
        // to its minimum width and height. Without that step it would keep empty bounds and show
        // nothing.
        if (item.isFocus()) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_focus_true_list);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.focusBtn.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_focus_false_list);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.focusBtn.setCompoundDrawables(drawable, null, null, null);
        }

        // A new TagAdapter is set on every bind, and each keyword is inflated into its own
        // item_keyword view inside the flow layout.
        holder.flowLayout.setAdapter(new TagAdapter<String>(item.getKeywordList()) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View root = inflater.inflate(R.layout.item_keyword, parent, false);
                TextView textView = root.findViewById(R.id.name_tv);
                textView.setText(s);
                return root;
            }
        });

        // 供应的价格 采购的数量
        if (tradeType == TradeType.SUPPLY) {
            holder.priceTv.setText(item.getPriceStr());
            holder.orderTv.setText(R.string.inquiry_order);
            holder.commentScoreTv.setText(context.getString(R.string.comment_score,
                    DecimalUtil.format(item.company_sell_score)));
        } else {
            holder.priceTv.setText(item.amount);
            holder.orderTv.setText(R.string.offer_now);
            holder.commentScoreTv.setText(context.getString(R.string.comment_score,
                    DecimalUtil.format(item.company_buy_score)));
        }

        // 关注按钮的点击事件
        holder.focusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFocus(item);
            }
        });

        // 转发按钮的点击事件
        holder.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(item);
            }
        });

        // 立即询单或我要出价
        holder.orderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Supply rows open the order form with the whole item, while other rows open the
                // offer screen with only the item id.
                if (tradeType == TradeType.SUPPLY)
                    OrderCommitActivity.start(context, item);
                else {
                    OfferActivity.start(context, item.itemid);
                }
            }
        });

        // 拨打电话按钮的点击事件
        holder.callIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.callPhone(context, item.mobile);
            }
        });
    }

    @Override
    public SupplyPurchaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_supply_purchase, parent, false);
        // Passes the listener currently stored in itemClickListener, so setOnItemClickListener
        // must be called before rows are created for them to receive it.
        return new SupplyPurchaseViewHolder(view, itemClickListener);
    }

    public class SupplyPurchaseViewHolder extends CustomViewHolder {
        // 公司名
        TextView companyTv;
        TextView nameTv;
        TextView priceTv;
        TextView introTv;
        TextView timeTv;
        ImageView callIv;
        SimpleDraweeView iconIv;
        TextView orderTv;
        TextView commentScoreTv;
        TagFlowLayout flowLayout;
        TextView focusBtn;
        TextView shareBtn;

        public SupplyPurchaseViewHolder(View itemView,
                                        OnItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            nameTv = itemView.findViewById(R.id.name_tv);
            priceTv = itemView.findViewById(R.id.price_tv);
            introTv = itemView.findViewById(R.id.intro_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            iconIv = itemView.findViewById(R.id.icon_iv);
            companyTv = itemView.findViewById(R.id.company_tv);
            callIv = itemView.findViewById(R.id.call_iv);
            orderTv = itemView.findViewById(R.id.order_tv);
            commentScoreTv = itemView.findViewById(R.id.comment_score_tv);
            flowLayout = itemView.findViewById(R.id.flow_layout);
            focusBtn = itemView.findViewById(R.id.focus_btn);
            shareBtn = itemView.findViewById(R.id.share_btn);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 关注或取消关注供应 采购
     *
     * @param info 被关注的 供应或采购
     */
    private void toggleFocus(final SPInfo info) {
        // A logged-out user is sent to the login screen and no request is made.
        if (!MainApplication.isLoggedIn()) {
            LoginActivity.start(context);
            return;
        }
        // If the item is not focused, queryItemsByType is called with 5 for supply or 6 otherwise,
        // plus the item, area and category ids; if it is focused, queryItemByCategory gets the
        // same code and the item id only. On success, is_focus is flipped locally without reading
        // the reply, and notifyDataSetChanged rebinds so the icon updates. On failure, the error
        // text is shown and the state is left unchanged.
        if (!info.isFocus()) {
            ProductListApi.queryItemsByType(context,
                    tradeType == TradeType.SUPPLY ? 5 : 6,
                    info.itemid,
                    info.areaid,
                    info.catid,
                    new ApiClient.Callback() {
                        @Override
                        public void onFail(String error) {
                            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String data) throws JSONException {
                            info.is_focus = 1;
                            notifyDataSetChanged();
                        }
                    });
        } else {
            ProductListApi.queryItemByCategory(context, tradeType == TradeType.SUPPLY ? 5 : 6, info.itemid, new ApiClient.Callback() {
                @Override
                public void onFail(String error) {
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String data) throws JSONException {
                    info.is_focus = 0;
                    notifyDataSetChanged();
                }
            });
        }
    }

    private void share(SPInfo info) {
        // context must be an Activity here, or the cast throws ClassCastException.
        ShareUtil.share((Activity) context,
                info.title, info.introduce, info.linkurl, info.thumb);
    }
}
