/*
 * Binds PurchaseInfo records to item_purchase rows and wires each row's actions. getView fills the
 * name, buyer portrait, up to four key/value detail pairs, the price with its unit, an optional
 * user-info strip and optional remarks, all from the current item. Both click paths check the
 * login state held in MainApplication. The user-info strip opens the poster's web page or the
 * login screen. The supply button opens MySupplyNewActivity only for a logged-in, verified user;
 * otherwise it shows the verification dialog or starts login for a result. setShowRemarks switches
 * the remarks line for later binds.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.action.ActionRouter;
import com.lantatia.emulian.activity.LoginActivity;
import com.lantatia.emulian.activity.MySupplyNewActivity;
import com.lantatia.emulian.activity.auth.UserAuthActivity;
import com.lantatia.emulian.bean.PurchaseInfo;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

//    功能描述：采购适配器
public class PurchaseAdapter extends BaseAdapter {

    public interface PurchaseListener {
        void onPurchaseSelected(PurchaseInfo info);
    }

    private Context context;
    private List<PurchaseInfo> items;
    private LayoutInflater inflater;
    /**
     * False by default, so remarks stay hidden until setShowRemarks(true) is called.
     */
    private boolean showRemarks;

    public PurchaseAdapter(Context context, List<PurchaseInfo> objects) {
        this.context = context;
        items = objects;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Tip dialog for a user without real-name verification. Confirming opens UserAuthActivity with
     * the "truename" argument and closes the dialog; cancelling only closes it.
     */
    private void showAuthDialog() {
        DialogUtils.showTipDialog(context, "提示", "您还未进行实名认证，没有获得查看权限", "进行实名认证", "取消", new DialogUtils.DialogActionListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onSure(Dialog dialog) {
                UserAuthActivity.start(context, "truename");
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public PurchaseInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Takes effect on the next getView of each row; call notifyDataSetChanged to redraw rows
     * already on screen.
     */
    public void setShowRemarks(boolean showRemarks) {
        this.showRemarks = showRemarks;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PurchaseViewHolder holder = null;
        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // stored as their tag.
        if (view == null) {
            holder = new PurchaseViewHolder();
            view = inflater.inflate(R.layout.item_purchase, viewGroup, false);
            holder.nameView = (TextView) view.findViewById(R.id.name_tv);
            holder.priceView = (TextView) view.findViewById(R.id.price_tv);
            holder.priceUnitView = (TextView) view.findViewById(R.id.price_unit_tv);
            holder.supplyButton = (TextView) view.findViewById(R.id.supply_btn);
            holder.remarksView = (TextView) view.findViewById(R.id.remarks_tv);
            holder.userInfoView = (TextView) view.findViewById(R.id.user_info_tv);
            holder.userInfoLayout = (LinearLayout) view.findViewById(R.id.ll_user_info);
            holder.homepageView = (TextView) view.findViewById(R.id.user_info_homepage_tv);
            holder.portraitView = (SimpleDraweeView) view.findViewById(R.id.iv_portrait);

            holder.purchaseNumKeyView = (TextView) view.findViewById(R.id.purchase_num_key_tv);
            holder.purchaseNumValueView = (TextView) view.findViewById(R.id.purchase_num_value_tv);

            holder.specKeyView = (TextView) view.findViewById(R.id.purchase_spec_key_tv);
            holder.specValueView = (TextView) view.findViewById(R.id.purchase_spec_value_tv);

            holder.dateKeyView = (TextView) view.findViewById(R.id.purchase_date_key_tv);
            holder.dateValueView = (TextView) view.findViewById(R.id.purchase_date_value_tv);

            holder.addressKeyView = (TextView) view.findViewById(R.id.purchase_address_key_tv);
            holder.addressValueView = (TextView) view.findViewById(R.id.purchase_address_value_tv);
            view.setTag(holder);
        } else {
            holder = (PurchaseViewHolder) view.getTag();
        }
        final PurchaseInfo purchase = getItem(i);

        holder.nameView.setText(purchase.wprchaseName);
        // buyerInfo is dereferenced directly, so every item must carry a non-null buyerInfo.
        FrescoUtil.setImageUrl(holder.portraitView, purchase.buyerInfo.thumb);
        // The key and value lists are read in parallel by index: index 0 fills the purchase-number
        // row, 1 the spec row, 2 the date row and 3 the address row. Indexes 0 and 1 are read
        // without a size check, so both lists must hold at least two entries.
        holder.purchaseNumKeyView.setText(purchase.wPurchaseInfoListKey.get(0));
        holder.purchaseNumValueView.setText(purchase.wPurchaseInfoListValue.get(0));
        //spec item
        holder.specKeyView.setText(purchase.wPurchaseInfoListKey.get(1));
        holder.specValueView.setText(purchase.wPurchaseInfoListValue.get(1));
        //date and address item
        if (purchase.wPurchaseInfoListKey.size() > 2) {
            holder.dateKeyView.setText(purchase.wPurchaseInfoListKey.get(2));
            holder.dateValueView.setText(purchase.wPurchaseInfoListValue.get(2));
        }
        if (purchase.wPurchaseInfoListKey.size() > 3) {
            holder.addressKeyView.setText(purchase.wPurchaseInfoListKey.get(3));
            holder.addressValueView.setText(purchase.wPurchaseInfoListValue.get(3));
        }


        // A null or empty userInfoValue hides the whole strip. Otherwise key and value are
        // concatenated directly, with no separator added.
        if (TextUtils.isEmpty(purchase.userInfoValue)) {
            holder.userInfoLayout.setVisibility(View.GONE);
        } else {
            holder.userInfoView.setText(purchase.userInfoKey + purchase.userInfoValue);
            holder.userInfoLayout.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the strip is hidden, and login is checked at click
        // time rather than at bind time.
        holder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainApplication.isLoggedIn()) {
                    ActionRouter.openUserWebPage(context, purchase.userId);
                } else {
                    LoginActivity.start(context);
                }
            }
        });

        // Completed purchases keep the button but disable it. The enabled state is set in both
        // branches, so a recycled row never carries over the previous item's state.
        if (purchase.status == PurchaseInfo.STATUS_COMPLETED) {
            holder.supplyButton.setEnabled(false);
        } else {
            holder.supplyButton.setEnabled(true);
        }

        // Hides the supply button when the logged-in user posted this purchase; logged-out users
        // always see it.
        if (MainApplication.isLoggedIn() && MainApplication.getCurrentUser().userid == purchase.userId) {
            holder.supplyButton.setVisibility(View.GONE);
        } else {
            holder.supplyButton.setVisibility(View.VISIBLE);
        }

        holder.supplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainApplication.isLoggedIn()) {
                    // Only the exact string "1" counts as verified. Any other value, null
                    // included, shows the verification dialog.
                    if ("1".equals(MainApplication.getCurrentUser().vtruename)) {
                        MySupplyNewActivity.start(context, purchase);
                    } else {
                        showAuthDialog();
                    }
                } else {
                    // The adapter's context must be an Activity for this cast to succeed; 99 is
                    // the request code under which the login result returns.
                    LoginActivity.startForResult((Activity) context, 99);
                }
            }
        });

        // The literal price "议价" is shown as is with an empty unit. Any other price shows
        // noUnitPurposePrice followed by pUnit in the unit view.
        if (purchase.purposePrice != null && "议价".equals(purchase.purposePrice)) {
            holder.priceView.setText(purchase.purposePrice);
            holder.priceUnitView.setText("");
        } else {
            holder.priceView.setText(purchase.noUnitPurposePrice);
            holder.priceUnitView.setText(purchase.pUnit);
        }

        if (showRemarks) {
            holder.remarksView.setVisibility(View.VISIBLE);
            // Empty or null content is shown as "-". The formatted purchase_remarks string is
            // parsed as HTML, so markup in the resource or the content is rendered.
            holder.remarksView.setText(Html.fromHtml(context.getString(R.string.purchase_remarks, TextUtils.isEmpty(purchase.content) ? "-" : purchase.content)));
        } else {
            holder.remarksView.setVisibility(View.GONE);
        }

        return view;
    }


    /**
     * Holds the row's child views, looked up once at inflation and reused through the view tag.
     */
    private class PurchaseViewHolder {
        private TextView nameView;
        private TextView priceView;
        private TextView priceUnitView;
        private TextView userInfoView;
        private TextView supplyButton;
        private TextView remarksView;
        private LinearLayout userInfoLayout;
        private SimpleDraweeView portraitView;
        TextView purchaseNumKeyView;
        TextView purchaseNumValueView;
        TextView specKeyView;
        TextView specValueView;
        TextView dateKeyView;
        TextView dateValueView;
        TextView addressKeyView;
        TextView addressValueView;
        TextView homepageView;
    }

}
