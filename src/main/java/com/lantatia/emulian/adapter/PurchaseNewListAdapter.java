/*
 * Binds purchase requests into rows of the item_purchase_new layout, reusing each row through a
 * PurchaseViewHolder stored as the view's tag. Each bind sets the promotion badge, the name, up to
 * four key/value summary pairs, the price and optional remarks. The supply button's enabled state
 * comes from the purchase status, and its visibility from whether the logged-in user published the
 * purchase. Tapping the button checks login and verification at click time and then starts login,
 * shows the real-name dialog or opens MySupplyNewActivity with the purchase.
 */
package com.lantatia.emulian.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.LoginActivity;
import com.lantatia.emulian.activity.MySupplyNewActivity;
import com.lantatia.emulian.activity.auth.UserAuthActivity;
import com.lantatia.emulian.bean.PurchaseInfo;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 采购列表适配器（新版布局）
 */
public class PurchaseNewListAdapter extends BaseAdapter {
    public static final String TRUE_VALUE = "1";

    private Context context;
    private List<PurchaseInfo> purchases;
    private LayoutInflater inflater;
    /**
     * Read on each bind; set it before rows are bound, or rebind after changing it.
     */
    private boolean showRemarks;


    public PurchaseNewListAdapter(Context context, List<PurchaseInfo> purchases) {
        this.context = context;
        this.purchases = purchases;
        inflater = LayoutInflater.from(context);
    }

    //用户未认证时显示
    private void showRealNameDialog() {
        // Cancel only dismisses; confirm opens UserAuthActivity with the truename argument and
        // then dismisses the dialog.
        DialogUtils.showTipDialog(context, "提示", "您还未进行实名认证，没有获得查看权限", "进行实名认证", "取消", new DialogUtils.DialogActionListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onSure(Dialog dialog) {
                UserAuthActivity.start(context,"truename");
                dialog.dismiss();
            }
        });
    }

    @Override
    public PurchaseInfo getItem(int position) {
        return purchases.get(position);
    }

    public void setShowRemarks(boolean showRemarks) {
        this.showRemarks = showRemarks;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing.
        return purchases == null ? 0 : purchases.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PurchaseViewHolder holder;
        if (convertView == null) {
            holder = new PurchaseViewHolder();
            convertView = inflater.inflate(R.layout.item_purchase_new, parent, false);
            holder.promotionIv = (SimpleDraweeView) convertView.findViewById(R.id.generilize_iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            holder.priceUnitTv = (TextView) convertView.findViewById(R.id.price_unit_tv);
            holder.supplyBtn = (TextView) convertView.findViewById(R.id.supply_btn);
            holder.remarksTv = (TextView) convertView.findViewById(R.id.remarks_tv);

            holder.numKeyTv = (TextView) convertView.findViewById(R.id.purchase_num_key_tv);
            holder.numValueTv = (TextView) convertView.findViewById(R.id.purchase_num_value_tv);
            holder.specKeyTv = (TextView) convertView.findViewById(R.id.purchase_spec_key_tv);
            holder.specValueTv = (TextView) convertView.findViewById(R.id.purchase_spec_value_tv);
            holder.dateKeyTv = (TextView) convertView.findViewById(R.id.purchase_date_key_tv);
            holder.dateValueTv = (TextView) convertView.findViewById(R.id.purchase_date_value_tv);
            holder.addressKeyTv = (TextView) convertView.findViewById(R.id.purchase_address_key_tv);
            holder.addressValueTv = (TextView) convertView.findViewById(R.id.purchase_address_value_tv);


            // Recycled rows get this holder back from the tag, so findViewById runs only when a
            // row is first inflated.
            convertView.setTag(holder);
        } else {
            holder = (PurchaseViewHolder) convertView.getTag();
        }

        final PurchaseInfo purchase = getItem(position);
        // Only the string "1" shows the promotion icon; null or any other value hides it, which
        // also covers a recycled row that showed a badge before.
        if ("1".equals(purchase.isPromotion)) {
            FrescoUtil.setImageUrl(holder.promotionIv, purchase.promotionIcon);
            holder.promotionIv.setVisibility(View.VISIBLE);
        } else {
            holder.promotionIv.setVisibility(View.GONE);
        }
        holder.nameTv.setText(purchase.wprchaseName);

        // Entries 0 and 1 are read without a size check, so each purchase needs at least two keys
        // and two values, and the value list must be at least as long as the key list.
        holder.numKeyTv.setText(purchase.wPurchaseInfoListKey.get(0));
        holder.numValueTv.setText(purchase.wPurchaseInfoListValue.get(0));
        holder.specKeyTv.setText(purchase.wPurchaseInfoListKey.get(1));
        holder.specValueTv.setText(purchase.wPurchaseInfoListValue.get(1));
        // Entries 2 and 3 are filled only when there are more than two or three keys; for example,
        // three keys fill the date pair but not the address pair.
        if (purchase.wPurchaseInfoListKey.size() > 2) {
            holder.dateKeyTv.setText(purchase.wPurchaseInfoListKey.get(2));
            holder.dateValueTv.setText(purchase.wPurchaseInfoListValue.get(2));
        }
        if (purchase.wPurchaseInfoListKey.size() > 3) {
            holder.addressKeyTv.setText(purchase.wPurchaseInfoListKey.get(3));
            holder.addressValueTv.setText(purchase.wPurchaseInfoListValue.get(3));
        }
        // A completed purchase keeps the button but disables it; its visibility is decided
        // separately below.
        if (purchase.status == PurchaseInfo.STATUS_COMPLETED) {
            holder.supplyBtn.setEnabled(false);
        } else {
            holder.supplyBtn.setEnabled(true);
        }

        GoodsSpecAdapter specAdapter=new GoodsSpecAdapter(context);
        specAdapter.setType(2);
        specAdapter.setSpecs(purchase.wPurchaseInfoListKey,purchase.wPurchaseInfoListValue);


        // Only an exact match of this literal is shown on its own with an empty unit; any other
        // value shows noUnitPurposePrice followed by pUnit.
        if (purchase.purposePrice != null && "议价".equals(purchase.purposePrice)) {
            holder.priceTv.setText(purchase.purposePrice);
            holder.priceUnitTv.setText("");
        } else {
            holder.priceTv.setText(purchase.noUnitPurposePrice);
            holder.priceUnitTv.setText(purchase.pUnit);
        }

        /** 发布者自己不能对自己的采购进行报价 */
        if (MainApplication.isLoggedIn() && MainApplication.getCurrentUser().userid == purchase.userId) {
            holder.supplyBtn.setVisibility(View.GONE);
        } else {
            holder.supplyBtn.setVisibility(View.VISIBLE);
        }

        holder.supplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login and verification are checked again at click time, since they may change
                // after the row was bound.
                if (MainApplication.isLoggedIn()) {
                    // 未实名认证且未进行企业认证的用户需先进行实名认证
                    if (!"1".equals(MainApplication.getCurrentUser().vtruename) && !"1".equals(MainApplication.getCurrentUser().vcompany)) {
                        showRealNameDialog();
                    } else {
                        MySupplyNewActivity.startWithPurchase(context, purchase);
                    }
                } else {
                    // Casts context to Activity, so this adapter must be built with an Activity
                    // context; that Activity gets request code 99 in onActivityResult.
                    LoginActivity.startForResult((Activity) context, 99);
                }
            }
        });


        if (showRemarks) {
            holder.remarksTv.setVisibility(View.VISIBLE);
            // Null or empty content is replaced by "-" before being formatted into
            // purchase_remarks and parsed as HTML.
            holder.remarksTv.setText(Html.fromHtml(context.getString(R.string.purchase_remarks, TextUtils.isEmpty(purchase.content) ? "-" : purchase.content)));
        } else {
            holder.remarksTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    public interface OnPurchaseSelectedListener {
        void onPurchaseSelected(PurchaseInfo purchase);
    }

    private class PurchaseViewHolder {
        private TextView nameTv, priceTv, priceUnitTv, supplyBtn, remarksTv;
        private SimpleDraweeView promotionIv; // 图片

        /**
         * These views hold the summary pairs at indices 0 to 3 of the key and value lists.
         */
        TextView numKeyTv, numValueTv, specKeyTv, specValueTv, dateKeyTv, dateValueTv, addressKeyTv, addressValueTv;
    }

}
