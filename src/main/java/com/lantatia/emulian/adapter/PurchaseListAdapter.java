/*
 * Builds the purchase result list as one RecyclerView over a mixed list. GoodsInfo entries are
 * goods rows, and Integer entries are marker rows (titles and hints) whose value is their own view
 * type. updateGoodsData rebuilds the list from the newly loaded goods, the goods shown before, and
 * agency goods; showAgencyGoods and showNoneState append markers to the current list.
 * getItemViewType maps each entry to a layout, onCreateViewHolder inflates it, and the two holder
 * classes bind goods details or title and hint text. sourceType and itemClickDisabled are read
 * when a goods row is clicked, so changing them affects rows already on screen.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.action.ActionRouter;
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.ImageUrlBuilder;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.view.NoScrollUnEnableListView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 求购商品列表的适配器
 */
public class PurchaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These constants serve both as list entries and as view types. Their values must stay
     * distinct from each other and from any other Integer put into items.
     */
    private static final int TYPE_GOODS = 0;        // 商品条目
    private static final int TYPE_SUPPLY_TITLE = 1;  // 供应商品标题
    private static final int TYPE_SUPPLY_NONE = 2;    // 无供应商品提示
    private static final int TYPE_AGENCY_DOING = 3; // 采购代办进行中提示条目
    private static final int TYPE_RECOMMEND_TITLE = 4;// 推荐商品标题
    private static final int TYPE_RECOMMEND_NONE = 5; // 无相关商品提示
    private static final int TYPE_NONE = 6; // 暂无信息条目

    private LayoutInflater inflater;
    private Context context;
    private int imageWidth;     // 展示的商品图的宽度
    private int imageHeight;    // 展示的商品图的高度
    private List<Object> items;
    private int sourceType;
    private int status;
    private boolean itemClickDisabled = false;

    public PurchaseListAdapter(Context context, List<Object> goods) {
        this.context = context;
        this.imageWidth = context.getResources().getDimensionPixelSize(R.dimen.market_goods_image_w);
        // Thumbnails use a 4:3 box and are requested at that size; for example, a 200 px width
        // gives a 150 px height.
        this.imageHeight = (int)(imageWidth * 0.75);
        this.inflater = LayoutInflater.from(this.context);
        this.items = goods;
    }

    /**
     * Formats the message resource with a phone number or a name and makes its tail clickable. The
     * span covers the last phoneNumber.length() + 1 characters, so the inserted value must end the
     * message to be covered. Only the agency-in-progress hint dials the number on tap and is drawn
     * in orange. The other hints only get the title colour, without underline.
     */
    private void setClickableHint(TextView tv, int msgId, int type) {
        String phone = "";
        SpannableString spStr = null;
        // 代办进行中时显示电话号码
        if (type == TYPE_AGENCY_DOING) {
            phone = "400-000-0000";
            spStr = new SpannableString(context.getString(msgId, "400-000-0000"));
        } else {
            phone = context.getString(R.string.purchase_agency_mucaimatou);
            spStr = new SpannableString(context.getString(msgId, phone));
        }

        final String phoneNumber = phone;
        spStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (type == TYPE_AGENCY_DOING) {
                    PhoneUtils.call(context, phoneNumber);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                if (type == TYPE_AGENCY_DOING) {
                    ds.setColor(ContextCompat.getColor(context, R.color.orange_text_color));
                } else {
                    ds.setColor(ContextCompat.getColor(context, R.color.title_color));
                }

                ds.setUnderlineText(false);
            }
        }, spStr.length() - phoneNumber.length() - 1, spStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(spStr);
        // A transparent highlight keeps a tap from flashing a background, and LinkMovementMethod
        // is what routes taps to the ClickableSpan.
        tv.setHighlightColor(0);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Integer entries are markers and return their own value; any other entry is treated as a
        // GoodsInfo row.
        Object item = getItem(position);
        if (item instanceof Integer) {
            return (int)item;
        } else {
            return TYPE_GOODS;
        }
    }

    public void showNoneState(boolean b) {
        // updateGoodsData resets this flag, so goods clicks stay disabled until new data loads. The
        // argument is not used.
        this.itemClickDisabled = true;
        // The no-information marker is added only to an empty list. Otherwise the existing rows
        // stay visible, but their goods clicks are ignored.
        if (this.items.size() == 0) {
            this.items.add(TYPE_NONE);
        }
        notifyDataSetChanged();
    }
    /**
     * Appends to the current rows without clearing them: first the agency-in-progress hint, then,
     * if there are agency goods, the recommend title followed by those goods. sourceType is stored
     * for later goods clicks.
     */
    public void showAgencyGoods(List<GoodsInfo> agencyGoods, int type) {
        this.sourceType = type;
        this.status = 1;
        this.items.add(TYPE_AGENCY_DOING);
        if (agencyGoods != null && agencyGoods.size() > 0) {
            // 展示代办的产品
            this.items.add(TYPE_RECOMMEND_TITLE);
            this.items.addAll(agencyGoods);
        }

        notifyDataSetChanged();
    }

    public void updateGoodsData(List<GoodsInfo> goods, List<GoodsInfo> agencyGoods, int type) {
        this.sourceType = type;
        this.itemClickDisabled = false;
        // 记录之前的数据
        List<Object> tmpitems = new ArrayList<>();
        // A copy of the goods shown before, without markers or agency goods, because items is
        // cleared and rebuilt below.
        for (Object item : this.items) {
            if (item instanceof Integer) {
                // The copy stops at the first agency or recommend marker, so agency goods are
                // dropped from it. Other markers are skipped, and goods after an earlier supply
                // title are kept. Example: [n1, SUPPLY_TITLE, g1, RECOMMEND_TITLE, a1] copies [n1,
                // g1].
                if ((int) item == TYPE_RECOMMEND_TITLE || (int) item == TYPE_AGENCY_DOING) {
                    break;
                }
            } else {
                tmpitems.add(item);
            }
        }
        // Example: with previous rows [g1, g2, RECOMMEND_TITLE, a1], new goods [n1] and agency
        // goods [a2], the list becomes [n1, SUPPLY_TITLE, g1, g2, RECOMMEND_TITLE, a2].
        this.items.clear();
        // 先加入新的供应数据，如有
        if (goods == null || goods.size() == 0) {
            // 如果之前有数据
            if (tmpitems.size() > 0) {
                // 给一个暂无相关商品的hint
                this.items.add(TYPE_SUPPLY_NONE);
            } else if (agencyGoods != null && agencyGoods.size() > 0) {
                // With no new goods and no earlier goods, the no-related-goods hint appears only
                // when agency goods follow it. With nothing at all, the list falls through to the
                // no-information marker below.
                this.items.add(TYPE_RECOMMEND_NONE);
            }
        } else {
            this.items.addAll(goods);
        }

        // 再加入之前的数据
        if (tmpitems.size() > 0) {
            // 有之前的数据，把标题条目放上去
            this.items.add(TYPE_SUPPLY_TITLE);
            this.items.addAll(tmpitems);
        }

        // 最后加入代办产品，如有
        if (agencyGoods != null && agencyGoods.size() > 0) {
            this.items.add(TYPE_RECOMMEND_TITLE);
            this.items.addAll(agencyGoods);
        }

        if (items.size() == 0) {
            // 没有可展示的内容时显示暂无信息条目
            items.add(TYPE_NONE);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each marker type goes through PurchaseTitleViewHolder with its own type. Only goods
        // positions reach the goods holder, matching what onCreateViewHolder built for that type.
        switch (getItemViewType(position)) {
            case TYPE_SUPPLY_TITLE:
                ((PurchaseTitleViewHolder)holder).bindTitle(TYPE_SUPPLY_TITLE);
                break;
            case TYPE_SUPPLY_NONE:
                ((PurchaseTitleViewHolder)holder).bindTitle(TYPE_SUPPLY_NONE);
                break;
            case TYPE_AGENCY_DOING:
                ((PurchaseTitleViewHolder)holder).bindTitle(TYPE_AGENCY_DOING);
                break;
            case TYPE_RECOMMEND_TITLE:
                ((PurchaseTitleViewHolder)holder).bindTitle(TYPE_RECOMMEND_TITLE);
                break;
            case TYPE_RECOMMEND_NONE:
                ((PurchaseTitleViewHolder)holder).bindTitle(TYPE_RECOMMEND_NONE);
                break;
            case TYPE_NONE:
                ((PurchaseTitleViewHolder)holder).bindTitle(TYPE_NONE);
                break;
            default:
                ((PurchaseGoodsViewHolder)holder).bind(position);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Supply and recommend titles share one layout, and both none hints share another. Each
        // title layout needs an item_text_tv view for PurchaseTitleViewHolder, and any unknown
        // type gets the goods layout.
        switch (viewType) {
            case TYPE_SUPPLY_TITLE:
            case TYPE_RECOMMEND_TITLE:
                return new PurchaseTitleViewHolder(inflater.inflate(R.layout.layout_purchase_supply_title, parent, false));
            case TYPE_SUPPLY_NONE:
            case TYPE_RECOMMEND_NONE:
                return new PurchaseTitleViewHolder(inflater.inflate(R.layout.layout_purchase_supply_none, parent, false));
            case TYPE_AGENCY_DOING:
                return new PurchaseTitleViewHolder(inflater.inflate(R.layout.layout_purchase_agency_doing, parent, false));
            case TYPE_NONE:
                return new PurchaseTitleViewHolder(inflater.inflate(R.layout.layout_purchase_none, parent, false));
            default:
                return new PurchaseGoodsViewHolder(inflater.inflate(R.layout.layout_purchase_recommend, parent, false));
        }
    }

    private class PurchaseGoodsViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iconView;
        TextView nameView;
        NoScrollUnEnableListView specListView;
        TextView priceView;
        ImageView directSalesIcon;
        TextView userInfoView;
        TextView homepageUserInfoView;

        PurchaseGoodsViewHolder(View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            specListView = (NoScrollUnEnableListView) itemView.findViewById(R.id.spec_info_view);
            priceView = (TextView) itemView.findViewById(R.id.price_tv);
            directSalesIcon = (ImageView) itemView.findViewById(R.id.direct_iv);
            userInfoView = (TextView) itemView.findViewById(R.id.user_info_tv);
            homepageUserInfoView = (TextView) itemView.findViewById(R.id.user_info_homepage_tv);
        }

        void bind(int position) {
            // Only positions whose entry is not an Integer get here, so the cast holds as long as
            // items contains only GoodsInfo objects and markers.
            final GoodsInfo goods = (GoodsInfo)getItem(position);

            FrescoUtil.setImageUrl(iconView, ImageUrlBuilder.sizedThumbnail(goods.thumb, imageWidth, imageHeight));
            nameView.setText(goods.pcatname + " " + goods.catname);
            // A fresh spec adapter is created on every bind, so a recycled row never shows the
            // previous goods' specs. setType(2) is applied before the specs are set.
            GoodsSpecAdapter specAdapter = new GoodsSpecAdapter(context);
            specAdapter.setType(2);
            specListView.setAdapter(specAdapter);
            specAdapter.setSpecs(goods.meta_listGrp_name, goods.meta_listGrp_value);
            priceView.setText(goods.price);

            // Click handlers are replaced on every bind and capture this row's goods. The disabled
            // flag and sourceType are read only when the click happens.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!itemClickDisabled) {
                        SourceDetailActivity.startByPurchase(context, goods.catId, goods.wgoodsId, sourceType);
                    }
                }
            });

            homepageUserInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionRouter.openUserWebPage(context, goods.userId);
                }
            });

            directSalesIcon.setVisibility(goods.isDirectSales == 1 ? View.VISIBLE : View.GONE);

            // String concatenation turns a null key or value into the text "null", so the check
            // below clears the view when either part is missing.
            userInfoView.setText(goods.userInfoKey + goods.userInfoValue);

            // 用户信息不全时清空
            if (goods.userInfoKey == null || goods.userInfoValue == null) {
                userInfoView.setText("");
            }
        }
    }

    /* 标题、提示条等 */
    private class PurchaseTitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        PurchaseTitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.item_text_tv);
        }

        /**
         * Plain titles take their text straight from resources, and hint types go through
         * setClickableHint. TYPE_RECOMMEND_NONE and TYPE_NONE share the same message.
         */
        void bindTitle(int type) {
            switch (type) {
                case TYPE_SUPPLY_TITLE:
                    titleView.setText(context.getString(R.string.purchase_supply_title));
                    break;
                case TYPE_SUPPLY_NONE:
                    setClickableHint(titleView, R.string.purchase_official_none_hint, TYPE_SUPPLY_NONE);
                    break;
                case TYPE_AGENCY_DOING:
                    setClickableHint(titleView, R.string.purchase_agency_doing_hint, TYPE_AGENCY_DOING);
                    break;
                case TYPE_RECOMMEND_TITLE:
                    titleView.setText(context.getString(R.string.purchase_rec_title));
                    break;
                case TYPE_RECOMMEND_NONE:
                    setClickableHint(titleView, R.string.purchase_none_hint, TYPE_RECOMMEND_NONE);
                    break;
                case TYPE_NONE:
                    setClickableHint(titleView, R.string.purchase_none_hint, TYPE_NONE);
                    break;
                default:
                    break;
            }
        }
    }
}
