/*
 * Drives the "my purchases" list. Each row shows a PurchaseInfo's name, price, specs, publish
 * date, status icon and remarks. bindStatusView then sets the status text, the three action
 * buttons and the agency button from the purchase status. Every clickable view in a row goes to
 * this adapter's onClick, which reads the row position from a tag and branches on the view id and
 * on userRole. Delete and status changes first ask for confirmation in a dialog. confirmDelete
 * leads to deletePurchase, and confirmStatusChange leads to updateStatus, which leaves the list
 * unchanged here and posts a PurchaseSucEvent on success. The edit, agency and matching screens
 * are started directly, with no dialog.
 */
package com.lantatia.emulian.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.PurchaseMatchActivity;
import com.lantatia.emulian.activity.agency.AgencyActivity;
import com.lantatia.emulian.activity.publish.PublishAndUpdatePurchaseActivity;
import com.lantatia.emulian.api.PurchaseApi;
import com.lantatia.emulian.bean.PurchaseInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.event.PurchaseSucEvent;
import com.lantatia.emulian.utils.DateUtils;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.view.NoScrollUnEnableListView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * "我的采购"页面列表的适配器
 */

public class MyPurchaseAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private List<PurchaseInfo> purchaseList;

    /**
     * onClick compares this case-insensitively with "A", and with "B" for editing. Every other
     * value takes the non-"A" branches. It must not be null, because equalsIgnoreCase is called on
     * it.
     */
    private String userRole;

    /**
     * 委托倒计时
     */
    private long currentTime;
    /**
     * Scratch values for bindStatusView, overwritten each time a non-agency row in the pending or
     * passed state is bound. spareInt holds the seconds elapsed since addTime.
     */
    private int spareInt;
    /**
     * 28800 seconds is 8 hours (8 × 3600). This is the window during which the countdown text is
     * shown.
     */
    private int agencyCountdownSeconds = 28800;

    private SparseArray<TextView> textViewCache = new SparseArray<>();

    public MyPurchaseAdapter(Context context, List<PurchaseInfo> purchaseList, String userRole) {
        this.context = context;
        this.purchaseList = purchaseList;
        this.inflater = LayoutInflater.from(context);
        this.userRole = userRole;
    }

    /**
     * 删除采购
     */
    private void deletePurchase(int userId, int purchaseId, final int position) {
        // On success the row tapped is removed locally, and the list is redrawn. Status changes
        // instead only post an event.
        final PurchaseInfo purchase = purchaseList.get(position);
        // The item is captured before the request, so on success the object itself is removed
        // rather than whatever now sits at that index.
        PurchaseApi.deletePurchase(context, userId, purchaseId, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                // On failure a generic failure string is shown, not the message passed to onFail.
                Toast.makeText(context, context.getString(R.string.order_dialog_failure), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String beanData) throws JSONException {
                // Success only when the response body is "true", ignoring case. Any other body,
                // including an empty one, counts as failure.
                if (!TextUtils.isEmpty(beanData) && beanData.equalsIgnoreCase("true")) {
                    Toast.makeText(context, context.getString(R.string.order_dialog_success), Toast.LENGTH_SHORT).show();
                    purchaseList.remove(purchase);
                    // This makes the list redraw without the removed row. getView then writes
                    // fresh position tags, so later clicks map to the shifted indices.
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, context.getString(R.string.order_dialog_failure), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 根据采购状态分别绑定界面上相应的文字标签和按钮
     */
    private void bindStatusView(PurchaseInfo purchase, PurchaseViewHolder holder) {
        // A status that matches none of the four cases goes to default and leaves text, enabled
        // flags, visibility and styles as the recycled view last had them.
        switch (purchase.status) {
            case PurchaseInfo.STATUS_CHECK_NOT_PASS:
                holder.statusText.setText(context.getString(R.string.purchase_doing));
                holder.applyTime.setVisibility(View.GONE);

                holder.leftBtn.setText(context.getString(R.string.purchase_cancel));
                holder.middleBtn.setText(context.getString(R.string.purchase_edit));
                holder.rightBtn.setText(context.getString(R.string.purchase_complete));

                // In this state editing is the only action left enabled. Cancel, complete and
                // apply are all disabled.
                holder.leftBtn.setEnabled(false);
                holder.middleBtn.setEnabled(true);
                holder.rightBtn.setEnabled(false);
                holder.applyBtn.setEnabled(false);

                break;
            case PurchaseInfo.STATUS_CHECK_WAIT:
            case PurchaseInfo.STATUS_CHECK_PASS:
                // The pending and passed states share one button set. Only the apply button and
                // countdown text then depend on whether the purchase is already under agency.
                holder.statusText.setText(context.getString(R.string.purchase_doing));
                holder.leftBtn.setText(context.getString(R.string.purchase_cancel));
                holder.middleBtn.setText(context.getString(R.string.purchase_edit));
                holder.rightBtn.setText(context.getString(R.string.purchase_complete));

                holder.leftBtn.setEnabled(true);
                holder.middleBtn.setEnabled(true);
                holder.rightBtn.setEnabled(true);
                holder.applyBtn.setEnabled(true);

                /** 判断“申请委托”按钮和倒计时文字的状态变化 */
                if (purchase.isAgency == 1) {
                    // 已委托
                    holder.applyBtn.setEnabled(false);
                    holder.applyTime.setVisibility(View.GONE);
                } else {
                    // 未委托
                    currentTime = System.currentTimeMillis();
                    // Not yet under agency. The apply button is enabled unless the 8-hour window
                    // below has already passed.
                    holder.applyBtn.setEnabled(true);
                    if (currentTime >= purchase.addTime) {
                        // Elapsed whole seconds, compared on the same millisecond clock as
                        // addTime. An addTime in the future clamps to 0, so the countdown never
                        // exceeds 28800.
                        spareInt = (int) ((currentTime - purchase.addTime) / 1000);
                    } else {
                        spareInt = 0;
                    }
                    // For example, a purchase added 3 hours ago gives spareInt 10800 and a
                    // countdown of 18000 seconds. That value is formatted by
                    // DateUtils.formatCountdown.
                    int countdown = agencyCountdownSeconds - spareInt;
                    if (countdown <= 0) {
                        // 采购已过8小时后，无需倒计时
                        holder.applyBtn.setEnabled(false);
                        holder.applyTime.setText(Html.fromHtml(context.getString(R.string.purchase_agency_doing_red)));
                    } else {
                        holder.applyTime.setVisibility(View.VISIBLE);
                        // The text reflects the moment of binding. It changes only when the row is
                        // bound again.
                        holder.applyTime.setText(Html.fromHtml(context.getString(
                                R.string.purchase_agency_count_down_hint, DateUtils.formatCountdown(countdown))));
                    }

                }
                break;
            case PurchaseInfo.STATUS_OFF_THE_SHELVES: // 关闭
                holder.statusText.setText(context.getString(R.string.purchase_close_done));
                holder.applyTime.setVisibility(View.GONE);

                holder.leftBtn.setText(context.getString(R.string.delete));
                // Only the closed and completed states set explicit button styles: green for
                // delete, gray for reopen.
                setGreenButtonStyle(holder.leftBtn);
                holder.middleBtn.setText(context.getString(R.string.purchase_edit));
                holder.rightBtn.setText(context.getString(R.string.purchase_open));
                setGrayButtonStyle(holder.rightBtn);

                holder.leftBtn.setEnabled(true);
                holder.middleBtn.setEnabled(true);
                holder.rightBtn.setEnabled(true);
                holder.applyBtn.setEnabled(false);

                break;
            case PurchaseInfo.STATUS_COMPLETED: // 完成
                holder.statusText.setText(context.getString(R.string.purchase_complete_done));
                holder.applyTime.setVisibility(View.GONE);

                holder.leftBtn.setText(context.getString(R.string.delete));
                setGreenButtonStyle(holder.leftBtn);
                holder.middleBtn.setText(context.getString(R.string.purchase_edit));
                holder.rightBtn.setText(context.getString(R.string.purchase_open));
                setGrayButtonStyle(holder.rightBtn);

                holder.leftBtn.setEnabled(true);
                // A completed purchase can only be deleted. Edit, reopen and apply are all
                // disabled.
                holder.middleBtn.setEnabled(false);
                holder.rightBtn.setEnabled(false);
                holder.applyBtn.setEnabled(false);

                break;
            default:
                break;
        }
    }

    /**
     * 按钮设置灰色样式
     */
    private void setGrayButtonStyle(TextView tv) {
        // getColorStateList with no theme argument is the older Resources overload, and it yields
        // per-state text colors for enabled and disabled buttons.
        tv.setTextColor(context.getResources().getColorStateList(R.color.color_text_btn_gray_light));
        tv.setBackgroundResource(R.drawable.btn_round_border_gray_solid_white);
    }

    /**
     * 按钮设置绿色样式
     */
    private void setGreenButtonStyle(TextView tv) {
        tv.setTextColor(context.getResources().getColorStateList(R.color.color_text_btn_green));
        tv.setBackgroundResource(R.drawable.btn_round_border_green);
    }

    /**
     * 确认删除采购
     *
     * @param position   列表中的index
     */
    private void confirmDelete(final int userId, final int purchaseId, final int position) {
        // No title is passed. The dialog closes on either choice, and the delete request is sent
        // only on confirm.
        DialogUtils.showConfirmDialog(context, null,
                context.getString(R.string.purchase_update_delete_tips),
                context.getString(R.string.order_dialog_confirm),
                context.getString(R.string.order_dialog_cancel),
                new DialogUtils.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        deletePurchase(userId, purchaseId, position);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 确认更改采购状态
     *
     * @param tips       提示语
     * @param status     目标状态
     * @param position   列表中的index
     */
    private void confirmStatusChange(final String tips, final int status, final int purchaseId, final int position) {
        // Same dialog pattern as confirmDelete. The target status is sent only when the user
        // confirms.
        DialogUtils.showConfirmDialog(context, null, tips,
                context.getString(R.string.order_dialog_confirm),
                context.getString(R.string.order_dialog_cancel),
                new DialogUtils.DialogActionListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onSure(Dialog dialog) {
                        updateStatus(status, purchaseId, position);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 更新采购状态
     *
     * @param position       列表中的index
     */
    private void updateStatus(int purchaseStatus, int purchaseId, final int position) {
        PurchaseApi.updatePurchaseStatus(context, purchaseStatus, purchaseId, new ApiClient.Callback() {
            @Override
            public void onFail(String msg) {
                // Unlike delete, a failed status update shows the message from the API.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String beanData) throws JSONException {
                if (!TextUtils.isEmpty(beanData) && beanData.equalsIgnoreCase("true")) {
                    Toast.makeText(context, context.getString(R.string.order_dialog_success), Toast.LENGTH_SHORT).show();
                    // No local change is made to the list here. The change reaches the list only
                    // through whatever handles this event.
                    EventBus.getDefault().post(new PurchaseSucEvent());
                } else {
                    Toast.makeText(context, context.getString(R.string.order_dialog_failure), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return purchaseList == null ? 0 : purchaseList.size();
    }

    @Override
    public PurchaseInfo getItem(int position) {
        return purchaseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PurchaseViewHolder holder;
        if (null == convertView) {
            holder = new PurchaseViewHolder();
            convertView = inflater.inflate(R.layout.item_my_purchase, parent, false);
            holder.publishTime = (TextView) convertView.findViewById(R.id.publish_time_tv);
            holder.statusText = (TextView) convertView.findViewById(R.id.status_tv);

            holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name_tv);
            holder.applyTime = (TextView) convertView.findViewById(R.id.apply_time_tv);
            holder.priceRange = (TextView) convertView.findViewById(R.id.price_range_tv);
            holder.specInfoView = (NoScrollUnEnableListView) convertView.findViewById(R.id.spec_info_view);
            holder.statusIcon = (SimpleDraweeView) convertView.findViewById(R.id.status_icon_iv);
            holder.remarks = (TextView) convertView.findViewById(R.id.remarks_tv);
            holder.leftBtn = (TextView) convertView.findViewById(R.id.left_tv);
            holder.middleBtn = (TextView) convertView.findViewById(R.id.middle_tv);
            holder.rightBtn = (TextView) convertView.findViewById(R.id.right_tv);
            holder.applyBtn = (TextView) convertView.findViewById(R.id.apply_tv);
            // The holder is stored under the R.id.convert_view key instead of the plain tag, so it
            // can sit next to the position tag set under convert_view_position.
            convertView.setTag(R.id.convert_view, holder);
        } else {
            holder = (PurchaseViewHolder) convertView.getTag(R.id.convert_view);
        }

        PurchaseInfo purchase = purchaseList.get(position);
        holder.goodsName.setText(purchase.wprchaseName);
        holder.priceRange.setText(purchase.purposePrice);

        // A new GoodsSpecAdapter is created and attached on every bind, then given type 2 and this
        // purchase's spec keys and values.
        GoodsSpecAdapter adapter = new GoodsSpecAdapter(context);
        holder.specInfoView.setAdapter(adapter);
        adapter.setType(2);
        adapter.setSpecs(purchase.wpurchaseInfoKey, purchase.wpurchaseInfoValue);

        holder.publishTime.setText(context.getResources().getString(R.string.publish_time)
                + DateUtils.formatDate(purchase.editTime, "yyyy.MM.dd"));

        FrescoUtil.setImageUrl(holder.statusIcon, purchase.statusIcon);

        holder.remarks.setText(Html.fromHtml(
                context.getString(R.string.purchase_remarks,
                        TextUtils.isEmpty(purchase.content) ? "无" : purchase.content)));

        // Status-dependent text and button states are applied after the common fields, so they set
        // the final state of the buttons.
        bindStatusView(purchase, holder);

        // All four buttons and the row root share this adapter as their listener. onClick tells
        // them apart by view id.
        holder.leftBtn.setOnClickListener(this);
        holder.middleBtn.setOnClickListener(this);
        holder.rightBtn.setOnClickListener(this);
        holder.applyBtn.setOnClickListener(this);
        // Row taps are handled by onClick's my_purchase_layout case, which matches only when the
        // inflated root has that id.
        convertView.setOnClickListener(this);

        // Position tags are rewritten on every bind, because a recycled view moves between
        // positions. onClick depends on them being current.
        holder.applyTime.setTag(R.id.convert_view_position, position);
        holder.leftBtn.setTag(R.id.convert_view_position, position);
        holder.middleBtn.setTag(R.id.convert_view_position, position);
        holder.rightBtn.setTag(R.id.convert_view_position, position);
        holder.applyBtn.setTag(R.id.convert_view_position, position);
        convertView.setTag(R.id.convert_view_position, position);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Every view given this listener in getView also got this tag, so the unboxing always
        // finds an Integer.
        int position = (int) view.getTag(R.id.convert_view_position);
        final PurchaseInfo purchase = purchaseList.get(position);
        switch (view.getId()) {
            case R.id.left_tv: // 取消采购or删除
                // Role "A" closes the purchase through a status change. Any other role deletes it,
                // using the logged-in user's id from AppCache.
                if (userRole.equalsIgnoreCase("A")) { // "取消采购"
                    confirmStatusChange(context.getString(R.string.purchase_update_close_tips),
                            PurchaseInfo.STATUS_OFF_THE_SHELVES, purchase.wpurchaseId, position);
                } else { // "删除"
                    confirmDelete(AppCache.getUserInfo().userid, purchase.wpurchaseId, position);
                }
                break;
            case R.id.right_tv: // 完成采购or上架
                // Role "A" marks the purchase completed. Any other role puts it back on the shelf
                // by setting STATUS_CHECK_PASS.
                if (userRole.equalsIgnoreCase("A")) { // 点击"完成采购"
                    confirmStatusChange(context.getString(R.string.purchase_update_complete_tips),
                            PurchaseInfo.STATUS_COMPLETED, purchase.wpurchaseId, position); // 状态“完结”
                } else { // 点击"上架"
                    confirmStatusChange(context.getString(R.string.purchase_update_open_tips),
                            PurchaseInfo.STATUS_CHECK_PASS, purchase.wpurchaseId, position);
                }
                break;
            case R.id.middle_tv: // 编辑
                // The last argument is true only when the role is "B".
                PublishAndUpdatePurchaseActivity.startEditWithAutoOpen(context, purchase.catId, purchase.wpurchaseId, userRole.equalsIgnoreCase("B"));
                break;
            case R.id.apply_tv: // 申请委托
                AgencyActivity.start(context, purchase.wpurchaseId);
                break;
            case R.id.my_purchase_layout: // 采购大厅匹配
                // Only role "A" opens the matching screen. Other roles' row taps do nothing, and
                // so does any id not listed here.
                if (userRole.equalsIgnoreCase("A")) { // 查看匹配采购商品
                    PurchaseMatchActivity.start(context, purchase.catId, purchase.wpurchaseId, purchase.isAgency);
                }
                break;
        }
    }

    /**
     * Holds the child views looked up once per inflated row, so later binds reuse them.
     */
    private class PurchaseViewHolder {
        private TextView publishTime; // 发布时间
        private TextView statusText; // 状态文字标签

        private TextView goodsName;
        private TextView applyTime; // 申请委托时间
        private TextView priceRange; // 参考价格
        private NoScrollUnEnableListView specInfoView;
        private SimpleDraweeView statusIcon;
        private TextView remarks; // 备注

        private TextView leftBtn;
        private TextView middleBtn;
        private TextView rightBtn;
        private TextView applyBtn; // 申请委托按钮
    }
}
