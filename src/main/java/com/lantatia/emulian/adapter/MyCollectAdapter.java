/*
 * Shows a user's saved entries of one kind (goods, purchase requests or company pages), with the
 * kind fixed by the type given to the constructor. getView inflates one shared row layout that
 * holds a swipe-open DragLayout, builds or reuses the holder for that kind, and binds it to the
 * item at the row's position. BaseHolder.bind sets up the swipe and delete behaviour common to
 * every kind, using the adapter's openDragLayout field so that opening one row closes the one
 * opened before it. Each subclass then fills its own section and click target. Confirming a delete
 * calls removeCollect, which shows a progress dialog, sends the request through ProductListApi,
 * and on a "true" reply removes the item and refreshes the list.
 */
package com.lantatia.emulian.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatia.emulian.R;
import com.lantatia.emulian.action.ActionRouter;
import com.lantatia.emulian.activity.PurchaseDetailNewActivity;
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.activity.auth.UserAuthActivity;
import com.lantatia.emulian.api.ProductListApi;
import com.lantatia.emulian.bean.MyCollectInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.ImageUrlBuilder;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.PhoneUtils;
import com.lantatia.emulian.view.CustomProgressDialog;
import com.lantatia.emulian.view.NoScrollUnEnableListView;
import com.lantatia.emulian.view.dragview.DragLayout;
import com.lantatia.emulian.view.dragview.OnDragViewOpenListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.json.JSONException;

public class MyCollectAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, read resources and colours, show toasts and dialogs, and start other
     * screens.
     */
    Context context;
    /**
     * Stored as given, not copied, so the removal in removeCollect also changes the caller's list.
     */
    private List<MyCollectInfo> items;
    /**
     * Holds the dialog shown while a removal request is pending, or null when none is shown;
     * showProgressDialog replaces any earlier one.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Last row whose drag layout reported opening. It is shared by all holders, so a newly opened
     * row or a tap on any row's item layout closes it.
     */
    private DragLayout openDragLayout;
    /**
     * Set once per adapter by the constructor; it picks the holder class for every row and the id
     * field and table number that removeCollect sends.
     */
    private int type = MyCollectInfo.TYPE_GOODS;

    public MyCollectAdapter(Context context, List<MyCollectInfo> items, int type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public int getCount() {
        // Returns 0 when ListUtils reports the list empty, so a null list shows no rows.
        return ListUtils.isNotEmpty(items) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions come from the list view and stay below getCount, so they index items directly.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after a removal the rows below take new ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GoodsHolder goodsHolder = null;
        PurchaseHolder purchaseHolder = null;
        CompanyHolder companyHolder = null;
        if (convertView == null) {
            // All three kinds share one inflated layout; the holder constructor makes only its own
            // section visible.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collect_base_draglayout, parent, false);
            switch (type) {
                case MyCollectInfo.TYPE_GOODS:
                    LinearLayout layout_goods = (LinearLayout) convertView.findViewById(R.id.layout_goods);
                    goodsHolder = new GoodsHolder(convertView, layout_goods);
                    convertView.setTag(goodsHolder);
                    break;
                case MyCollectInfo.TYPE_PURCHASE:
                    LinearLayout layout_purchase = (LinearLayout) convertView.findViewById(R.id.layout_purchase);
                    purchaseHolder = new PurchaseHolder(convertView, layout_purchase);
                    convertView.setTag(purchaseHolder);
                    break;
                case MyCollectInfo.TYPE_HOMEPAGE:
                    LinearLayout layout_company = (LinearLayout) convertView.findViewById(R.id.layout_company);
                    companyHolder = new CompanyHolder(convertView, layout_company);
                    convertView.setTag(companyHolder);
                    break;
                // An unknown type creates no holder and sets no tag, so the row is returned
                // unbound.
                default:
                    break;
            }

        } else {
            switch (type) {
                case MyCollectInfo.TYPE_GOODS:
                    goodsHolder = (GoodsHolder) convertView.getTag();
                    break;
                case MyCollectInfo.TYPE_PURCHASE:
                    purchaseHolder = (PurchaseHolder) convertView.getTag();
                    break;
                case MyCollectInfo.TYPE_HOMEPAGE:
                    companyHolder = (CompanyHolder) convertView.getTag();
                    break;
                default:
                    break;
            }

        }

        // At most one holder is non-null here, so for a known type exactly one bind runs.
        if (goodsHolder != null) {
            goodsHolder.bind(position);
        }
        if (purchaseHolder != null) {
            purchaseHolder.bind(position);
        }
        if (companyHolder != null) {
            companyHolder.bind(position);
        }
        return convertView;
    }

    /**
     * Parts that every kind of row shares: the tappable item layout, the drag layout with its
     * delete view, and the section container passed in by the subclass.
     */
    class BaseHolder {

        protected LinearLayout itemLayout;
        protected LinearLayout container;
        protected MyCollectInfo item;
        private DragLayout dragLayout;
        private TextView deleteView;

        BaseHolder(View root, LinearLayout container) {
            this.itemLayout = (LinearLayout) root.findViewById(R.id.item_layout);
            this.dragLayout = (DragLayout) root.findViewById(R.id.drag_layout);
            this.container = container;
            this.deleteView = (TextView) root.findViewById(R.id.delete_tv);
            // The section is shown once, when the holder is built; a recycled row keeps it visible
            // because it is reused for the same kind.
            this.container.setVisibility(View.VISIBLE);
        }

        /**
         * Runs on every getView, so all listeners are replaced each time and capture the current
         * item and position instead of those from a recycled row's earlier bind.
         */
        void bind(final int position) {
            // With an empty list, item keeps its previous value (null on a new holder), which is
            // why every subclass checks item before filling views.
            if (ListUtils.isEmpty(items)) {
                return;
            }
            this.item = items.get(position);
            dragLayout.setDragEnable(true);
            dragLayout.setOpenListener(new OnDragViewOpenListener() {
                @Override
                public void onOpen(DragLayout view) {
                    // Opening a different row closes the one recorded before; reopening the same
                    // row leaves it open. Either way the new row becomes the recorded one.
                    if (view != openDragLayout && openDragLayout != null) {
                        openDragLayout.close();
                    }
                    openDragLayout = view;
                }
            });

            // A tap on the row only closes the open swipe; going to a detail page is wired on the
            // container by the subclasses.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (openDragLayout != null) {
                        openDragLayout.close();
                    }
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delete view only asks for confirmation; the removal request starts from
                    // onSure, and cancel just closes the dialog.
                    DialogUtils.showTipDialog(context, null, context.getString(R.string.my_collection_dialog_delete_tip), null, null, new DialogUtils.DialogActionListener() {
                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onSure(Dialog dialog) {
                            removeCollect(item, position);
                            dialog.dismiss();
                        }
                    });
                }
            });
        }

    }

    /**
     * Chooses an id field of item and a table number from the adapter's type, calls
     * ProductListApi.queryItemByCategory with them, and updates the list only when the reply is
     * "true".
     */
    final void removeCollect(final MyCollectInfo item, final int position) {
        // The dialog is shown before the request, and both the failure and the success callback
        // dismiss it.
        showProgressDialog(context.getString(R.string.working));
        int key = 0;
        int table = 0;
        // Goods use wgoodsId, purchases use wpurchaseId and company pages use userid, each with
        // its own table number; any other type falls back to the goods pair.
        switch (type) {
            case MyCollectInfo.TYPE_GOODS:
                key = item.wgoodsId;
                table = 17;
                break;
            case MyCollectInfo.TYPE_PURCHASE:
                key = item.wpurchaseId;
                table = 18;
                break;
            case MyCollectInfo.TYPE_HOMEPAGE:
                key = item.userid;
                table = 4;
                break;
            default:
                key = item.wgoodsId;
                table = 17;
                break;
        }
        ProductListApi.queryItemByCategory(context, table, key, new ApiClient.Callback() {
            @Override
            public void onFail(String message) {
                // A failure only hides the progress dialog: no toast is shown and the row stays.
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                dismissProgressDialog();
                // Case is ignored, so "TRUE" counts as success, while "false" or an empty reply
                // shows the failure toast and keeps the row.
                if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("true")) {
                    Toast.makeText(context, context.getString(R.string.order_dialog_success), Toast.LENGTH_SHORT).show();
                    // Removal is by item, so a reply that comes after another removal still
                    // drops this row. notifyDataSetChanged then rebinds every row.
                    items.remove(item);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, context.getString(R.string.order_dialog_failure), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Fills the goods section: name, price, status icon, thumbnail, spec list and, for enabled
     * entries, a click that opens the goods detail.
     */
    private class GoodsHolder extends BaseHolder {

        private TextView nameView;

        private TextView priceView;

        private NoScrollUnEnableListView specListView;

        private SimpleDraweeView statusIcon;

        private SimpleDraweeView videoIcon, goodsIcon;

        /**
         * Read once per holder from a dimension resource.
         */
        private int imageWidth = context.getResources().getDimensionPixelSize(R.dimen.market_goods_image_w);
        /**
         * The thumbnail is requested at 3:4; for example a width of 201 px gives 150.75, which the
         * int cast truncates to 150.
         */
        private int imageHeight = (int) (imageWidth * 0.75);

        GoodsHolder(View root, LinearLayout container) {
            super(root, container);
            this.nameView = (TextView) root.findViewById(R.id.goods_name_tv);
            this.videoIcon = (SimpleDraweeView) root.findViewById(R.id.goods_video_iv);
            this.priceView = (TextView) root.findViewById(R.id.price_tv);
            this.specListView = (NoScrollUnEnableListView) root.findViewById(R.id.goods_info_listview);
            this.statusIcon = (SimpleDraweeView) root.findViewById(R.id.status_icon_iv);
            this.goodsIcon = (SimpleDraweeView) root.findViewById(R.id.goods_icon_iv);
        }

        @Override
        void bind(int position) {
            super.bind(position);
            if (item != null) {
                nameView.setText(item.getGoodsName());
                priceView.setText(item.price);
                // A non-empty iconUrl also marks the entry as disabled in the styling below.
                FrescoUtil.setImageUrl(statusIcon, item.iconUrl);
                // For video entries the overlay icon is shown and the thumbnail URL gets a fixed
                // query suffix; other entries ask ImageUrlBuilder for a thumbnail sized to
                // imageWidth by imageHeight.
                if ("video".equals(item.type)) {
                    videoIcon.setVisibility(View.VISIBLE);
                    FrescoUtil.setImageUrl(videoIcon, item.videoicon);
                    FrescoUtil.setImageUrl(goodsIcon, item.thumb + "?vframe/jpg/offset/0");
                } else {
                    videoIcon.setVisibility(View.GONE);
                    FrescoUtil.setImageUrl(goodsIcon, ImageUrlBuilder.sizedThumbnail(item.thumb, imageWidth, imageHeight));
                }
                // A fresh spec adapter on every bind keeps a recycled row from showing the
                // previous item's specs.
                GoodsSpecThreeAdapter specsAdapter = new GoodsSpecThreeAdapter(context);
                specListView.setAdapter(specsAdapter);
                // Disabled entries get the muted background and text colours and no detail click;
                // enabled ones get a white background, title colours, a red price, and a click
                // into SourceDetailActivity.
                if (!TextUtils.isEmpty(item.iconUrl)) {
                    itemLayout.setBackgroundResource(R.color.disable_color_collect);
                    specsAdapter.setTextColors(context.getResources().getColor(R.color.content_color), context.getResources().getColor(R.color.content_color));
                    nameView.setTextColor(context.getResources().getColor(R.color.content_color));
                    priceView.setTextColor(context.getResources().getColor(R.color.content_color));
                    // Clearing the listener also removes any one left by an earlier bind of this
                    // recycled row.
                    container.setOnClickListener(null);
                } else {
                    itemLayout.setBackgroundResource(R.color.white);
                    specsAdapter.setTextColors(context.getResources().getColor(R.color.second_title_color), context.getResources().getColor(R.color.content_color));
                    nameView.setTextColor(context.getResources().getColor(R.color.second_title_color));
                    priceView.setTextColor(context.getResources().getColor(R.color.red_color));
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SourceDetailActivity.startFromMyCollect(context, item.catId, item.wgoodsId, true);
                        }
                    });
                }
                specsAdapter.setLayoutType(1);
                // The layout type is set before the spec names and values are handed over.
                specsAdapter.setData(item.meta_listGrp_name, item.meta_listGrp_value);
            }
        }

    }

    /**
     * Fills the purchase section the same way as the goods section, with a non-empty statusIcon
     * marking the entry as disabled.
     */
    private class PurchaseHolder extends BaseHolder {

        private TextView nameView;

        private TextView priceView;

        private NoScrollUnEnableListView specListView;

        private TextView remarksView;

        private SimpleDraweeView statusIcon;
        private TextView priceTitleView;

        PurchaseHolder(View root, LinearLayout container) {
            super(root, container);
            this.nameView = (TextView) root.findViewById(R.id.purchase_name_tv);
            this.priceView = (TextView) root.findViewById(R.id.purchase_price_tv);
            this.specListView = (NoScrollUnEnableListView) root.findViewById(R.id.purchase_info_listview);
            this.remarksView = (TextView) root.findViewById(R.id.remarks_tv);
            this.statusIcon = (SimpleDraweeView) root.findViewById(R.id.purchase_status_icon_iv);
            this.priceTitleView = (TextView) root.findViewById(R.id.price_title_tv);
        }

        @Override
        void bind(int position) {
            super.bind(position);
            if (item != null) {
                nameView.setText(item.wprchaseName);
                priceView.setText(item.purposePrice);
                FrescoUtil.setImageUrl(statusIcon, item.statusIcon);
                GoodsSpecAdapter specsAdapter = new GoodsSpecAdapter(context);
                specListView.setAdapter(specsAdapter);
                if (!TextUtils.isEmpty(item.statusIcon)) {
                    itemLayout.setBackgroundResource(R.color.disable_color_collect);
                    specsAdapter.setColors(context.getResources().getColor(R.color.content_color), context.getResources().getColor(R.color.content_color));
                    nameView.setTextColor(context.getResources().getColor(R.color.content_color));
                    priceTitleView.setTextColor(context.getResources().getColor(R.color.content_color));
                    priceView.setTextColor(context.getResources().getColor(R.color.content_color));
                    // The remarks string resource goes through Html.fromHtml, so it can carry
                    // markup; empty content is replaced with a fixed placeholder.
                    remarksView.setText(Html.fromHtml(context.getString(R.string.my_collection_purchase_remarks_unenable, !TextUtils.isEmpty(item.content) ? item.content : "无")));
                    // Clearing the listener keeps a recycled row from still opening the previous
                    // item's purchase detail.
                    container.setOnClickListener(null);
                } else {
                    itemLayout.setBackgroundResource(R.color.white);
                    specsAdapter.setColors(context.getResources().getColor(R.color.second_title_color), context.getResources().getColor(R.color.content_color));
                    nameView.setTextColor(context.getResources().getColor(R.color.second_title_color));
                    priceTitleView.setTextColor(context.getResources().getColor(R.color.second_title_color));
                    priceView.setTextColor(context.getResources().getColor(R.color.red_color));
                    remarksView.setText(Html.fromHtml(context.getString(R.string.my_collection_purchase_remarks_enable, !TextUtils.isEmpty(item.content) ? item.content : "无")));
                    // Enabled entries open PurchaseDetailNewActivity with the item's category and
                    // purchase id.
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PurchaseDetailNewActivity.startFromMyCollect(context, item.catId, item.wpurchaseId, true);
                        }
                    });
                }
                specsAdapter.setType(2);
                // The spec type is set before the keys and values are given to the spec adapter.
                specsAdapter.setSpecs(item.wpurchaseInfoKey, item.wpurchaseInfoValue);
            }
        }

    }

    /**
     * Dismisses and unregisters the dialog, then clears the field, so a second call does nothing.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.unRegister();
            progressDialog = null;
        }
    }

    /**
     * Any dialog still showing is closed first, so only one progress dialog exists. Back can
     * cancel the new one, but a touch outside it cannot.
     */
    public void showProgressDialog(String message) {
        if (progressDialog != null) {
            dismissProgressDialog();
        }
        progressDialog = CustomProgressDialog.createDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Fills the company section with name, company, avatar and three verification badges, a click
     * that opens the user's page, and a phone button gated on the current user's own real-name
     * check.
     */
    private class CompanyHolder extends BaseHolder {

        private TextView nameView;
        private TextView companyView;
        private SimpleDraweeView userIcon;
        private ImageView truenameIcon;
        private ImageView companyIcon;
        private ImageView corporateIcon;
        private TextView phoneButton;

        CompanyHolder(View root, LinearLayout container) {
            super(root, container);
            this.nameView = (TextView) root.findViewById(R.id.user_name_tv);
            this.companyView = (TextView) root.findViewById(R.id.company_name_tv);
            this.userIcon = (SimpleDraweeView) root.findViewById(R.id.user_icon);
            this.truenameIcon = (ImageView) root.findViewById(R.id.auth_truename_iv);
            this.companyIcon = (ImageView) root.findViewById(R.id.auth_company_iv);
            this.corporateIcon = (ImageView) root.findViewById(R.id.auth_corporate_iv);
            this.phoneButton = (TextView) root.findViewById(R.id.phone_obtain);
        }

        @Override
        void bind(int position) {
            super.bind(position);
            if (item != null) {
                nameView.setText(item.truename);
                companyView.setText(item.company);
                FrescoUtil.setImageUrl(userIcon, item.thumb);
                // For each badge a value of 1 selects the "true" drawable, and any other value, 0
                // included, selects the "false" one.
                truenameIcon.setImageDrawable(item.vtruename == 1 ? context.getResources().getDrawable(R.drawable.icon_collect_name_true) : context.getResources().getDrawable(R.drawable.icon_collect_name_false));
                companyIcon.setImageDrawable(item.vcompany == 1 ? context.getResources().getDrawable(R.drawable.icon_collect_company_true) : context.getResources().getDrawable(R.drawable.icon_collect_company_false));
                corporateIcon.setImageDrawable(item.vbank == 1 ? context.getResources().getDrawable(R.drawable.icon_collect_bank_true) : context.getResources().getDrawable(R.drawable.icon_collect_bank_false));
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The page is opened by the item's userid, the same id removeCollect sends
                        // for this kind.
                        ActionRouter.openUserWebPage(context, item.userid);
                    }
                });
                phoneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The check reads the current user at click time, not at bind time, so it
                        // sees verification done after the row was drawn; only the string "1"
                        // passes.
                        if ("1".equals(MainApplication.getCurrentUser().vtruename)) {
                            // Only a null number shows the fixed toast; any other value, including
                            // an empty string, goes on to the dial dialog.
                            if (item.telephone == null) {
                                Toast.makeText(context, "商户暂无电话", Toast.LENGTH_SHORT).show();
                            } else {
                                DialogUtils.showTipDialog(context, "联系电话", item.telephone, "拨打电话", "取消", new DialogUtils.DialogActionListener() {
                                    @Override
                                    public void onCancel(Dialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onSure(Dialog dialog) {
                                        // The number is dialled only after the user confirms in
                                        // the dialog.
                                        PhoneUtils.dial(context, item.telephone);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        } else {
                            // Unverified users get a prompt whose confirm button opens
                            // UserAuthActivity with "truename"; cancelling only closes the prompt.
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
                    }
                });
            }
        }
    }

}
