/*
 * Binds the user's own goods listings into list rows that show an image or video frame, name, spec
 * table, publish date, price and unit, and wires the row, edit, shelve-toggle and delete actions.
 * getView fills each row and then calls updateToggleState, which picks the toggle label and stores
 * the status to submit on the item itself. Toggle and delete both pass through showConfirmDialog.
 * On confirm, deleteSource removes the item from the shared list and refreshes, while
 * changeSourceStatus only posts a SourceSucEvent and leaves reloading to whoever listens for it.
 */
package com.lantatia.emulian.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.activity.publish.UpdateSourceActivity;
import com.lantatia.emulian.api.WoodGoodsApi;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.core.ApiClient;
import com.lantatia.emulian.event.SourceSucEvent;
import com.lantatia.emulian.utils.DateUtils;
import com.lantatia.emulian.utils.DialogUtils;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.ImageUrlBuilder;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.NoScrollUnEnableListView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * 我的货源列表适配器
 */
public class SourceListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference to the caller's list, so the removal in deleteSource changes the caller's
     * data as well as this adapter's.
     */
    private List<GoodsInfo> goodsList;
    private LayoutInflater inflater;
    /**
     * Thumbnail size in pixels passed to ImageUrlBuilder. The height is three quarters of the
     * width, so a 200 px width gives a 150 px height.
     */
    private int imageWidth;
    private int imageHeight;

    public SourceListAdapter(Context context, List<GoodsInfo> goods) {
        this.context = context;
        this.goodsList = goods;
        this.inflater = LayoutInflater.from(context);
        imageWidth = context.getResources().getDimensionPixelSize(R.dimen.market_goods_image_w);
        imageHeight = (int) (imageWidth * 0.75);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return goodsList == null ? 0 : goodsList.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SourceViewHolder holder = null;
        // A fresh row looks up all its views once and keeps them in a holder tag. A recycled row
        // reuses that holder, so every view below must be set again for the new item.
        if (convertView == null) {
            holder = new SourceViewHolder();
            convertView = inflater.inflate(R.layout.item_my_source, parent, false);
            convertView.setTag(holder);
            holder.imageIv = (SimpleDraweeView) convertView.findViewById(R.id.icon_iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.selfIconIv = (SimpleDraweeView) convertView.findViewById(R.id.icon_self);
            holder.specListView = (NoScrollUnEnableListView) convertView.findViewById(R.id.spec_info_view);
            holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            holder.priceUnitTv = (TextView) convertView.findViewById(R.id.price_unit_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
            holder.deleteTv = (TextView) convertView.findViewById(R.id.delete_tv);
            holder.toggleTv = (TextView) convertView.findViewById(R.id.toggle_tv);
            holder.editTv = (TextView) convertView.findViewById(R.id.edit_tv);
            holder.videoIconIv = (SimpleDraweeView) convertView.findViewById(R.id.my_source_video_icon_iv);
        } else {
            holder = (SourceViewHolder) convertView.getTag();
        }

        final GoodsInfo info = getItem(position);

        // Video sources show a frame, requested by appending a JPEG-frame query at offset 0 to the
        // video URL, plus an overlay icon. Other sources get a thumbnail sized to imageWidth by
        // imageHeight. Both branches set the overlay visibility because a recycled row may carry
        // the other state.
        if (StringUtils.isVideoUrl(info.getSourceImageUrl())) {
            FrescoUtil.setImageUrl(holder.imageIv, info.getSourceImageUrl() + "?vframe/jpg/offset/0");
            FrescoUtil.setImageUrl(holder.videoIconIv, info.videoicon);
            holder.videoIconIv.setVisibility(View.VISIBLE);

        } else {
            FrescoUtil.setImageUrl(holder.imageIv, ImageUrlBuilder.sizedThumbnail(info.getSourceImageUrl(), imageWidth, imageHeight));
            holder.videoIconIv.setVisibility(View.GONE);
        }


        // 货源名称
        holder.nameTv.setText(info.pcatname + " " + info.catname);
        // A new spec adapter is built on every bind and filled from the item's parallel name and
        // value lists. Layout type 1 is set before the data is handed over.
        GoodsSpecThreeAdapter adapter = new GoodsSpecThreeAdapter(context);
        holder.specListView.setAdapter(adapter);
        adapter.setLayoutType(1);
        adapter.setData(info.meta_listGrp_name,info.meta_listGrp_value);

        // editTime is multiplied by 1000L to turn seconds into milliseconds for formatDate. The
        // long literal makes the product long, so large second counts do not overflow int.
        holder.timeTv.setText(context.getResources().getString(R.string.publish_time) + DateUtils.formatDate(info.editTime * 1000L, "yyyy.MM.dd"));

        // price is held in hundredths. Comparing the quotient with its rounded value drops a zero
        // fraction, so 12300 shows as "123元/" while 12345 shows as "123.45元/".
        double tempPrice = Double.valueOf(info.price) / 100;
        double math2 = Math.round(tempPrice);
        if (math2 - tempPrice == 0) {
            holder.priceTv.setText(String.valueOf((long) tempPrice) + "元/");
        } else {
            holder.priceTv.setText(String.valueOf(tempPrice) + "元/");
        }
        holder.priceUnitTv.setText(info.pUnit);

        // The direct-sales corner icon appears only when the flag is 1 and an icon URL is present;
        // otherwise it is hidden so a recycled row does not keep an old icon.
        if (info.isDirectSales == 1 && !TextUtils.isEmpty(info.cornerIcon)) {
            holder.selfIconIv.setVisibility(View.VISIBLE);
            FrescoUtil.loadImage(context, holder.selfIconIv, info.cornerIcon, 0);
        } else {
            holder.selfIconIv.setVisibility(View.GONE);
        }

        // 点击货源item
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SourceDetailActivity.startByGoods(context, info.catId, info.wgoodsId);
            }
        });

        // This must run after the row click listener is set, because the off-shelf and completed
        // cases clear that listener so those rows no longer open the detail screen.
        updateToggleState(info, holder, convertView);
        //编辑
        holder.editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateSourceActivity.start(context, info.catId, info.wgoodsId);
            }
        });
        //货源上下架
        holder.toggleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A status above 3 picks the reopen tip and any other status picks the take-down
                // tip. The false flag routes confirmation to changeSourceStatus rather than to
                // deletion.
                showConfirmDialog(context.getString(info.status > 3 ? R.string.source_dialog_open_tip : R.string.source_dialog_cancel_tip), info, position, false);
            }
        });
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog(context.getString(R.string.source_dialog_delete_tip), info, position, true);
            }
        });
        return convertView;
    }

    // 根据货源状态设置上下架按钮及要提交的状态
    private void updateToggleState(GoodsInfo info, SourceViewHolder holder, View convertView) {
        // The three review states offer taking the item down and set updStatus to cancel.
        // Off-shelf and completed offer reopening and set updStatus to open. Any other status
        // leaves both the label and updStatus as they already were.
        switch (info.status) {
            case GoodsInfo.STATUS_CHECK_NOT_PASS:
            case GoodsInfo.STATUS_CHECK_WAIT:
            case GoodsInfo.STATUS_CHECK_PASS:
                holder.toggleTv.setText(context.getString(R.string.source_cancel));
                info.updStatus = GoodsInfo.UPD_STATUS_CANCEL;
                break;
            case GoodsInfo.STATUS_OFF_THE_SHELVES:
            case GoodsInfo.STATUS_COMPLETED:
                holder.toggleTv.setText(context.getString(R.string.source_open));
                info.updStatus = GoodsInfo.UPD_STATUS_OPEN;
                convertView.setOnClickListener(null);
                break;
            default:
                break;
        }
    }

    /**
     * Cancel only dismisses the dialog. Confirm starts the delete or status request and then
     * dismisses at once; the request's outcome arrives later through its API callback.
     */
    private void showConfirmDialog(String message, GoodsInfo goods, int position, boolean delete) {
        DialogUtils.showTipDialog(context, null, message, context.getString(R.string.order_dialog_confirm), context.getString(R.string.order_dialog_cancel), new DialogUtils.DialogActionListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();

            }

            @Override
            public void onSure(Dialog dialog) {
                if (delete) {
                    deleteSource(goods, position);
                } else {
                    changeSourceStatus(goods);
                }
                dialog.dismiss();
            }
        });
    }

    private void deleteSource(final GoodsInfo info, final int position) {

        // onFail shows a generic failure toast rather than the server's error text. On success,
        // only the reply "true" (in any letter case) removes the item, and any other reply shows
        // nothing at all.
        WoodGoodsApi.deleteWoodGoods(context, info.catId, info.wgoodsId, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                Toast.makeText(context, context.getString(R.string.order_dialog_failure), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                if (data.equalsIgnoreCase("true")) {
                    Toast.makeText(context, context.getString(R.string.order_dialog_success), Toast.LENGTH_SHORT).show();
                    // This removes the deleted item itself, not the position captured when the row
                    // was bound, from the caller's own list.
                    goodsList.remove(info);
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void changeSourceStatus(final GoodsInfo info) {
        // Submits the updStatus that updateToggleState chose at bind time, together with the
        // item's id, category, area and introduction. An empty reply or anything but "true" counts
        // as failure. The list is left unchanged here, so the posted SourceSucEvent is the only
        // signal that a reload is needed.
        WoodGoodsApi.updateGoodsStatus(context, info.wgoodsId, info.catId, info.updStatus, info.areaId, info.introduce, new ApiClient.Callback() {
            @Override
            public void onFail(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String data) throws JSONException {
                if (!TextUtils.isEmpty(data) && data.equalsIgnoreCase("true")) {
                    Toast.makeText(context, context.getString(R.string.order_dialog_success), Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new SourceSucEvent());
                } else {
                    Toast.makeText(context, context.getString(R.string.order_dialog_failure), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public GoodsInfo getItem(int i) {
        // Returns the typed GoodsInfo that getView binds, with bounds checked only by the list
        // itself.
        return goodsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Views looked up once when a row is inflated and kept as that row's tag.
     */
    private class SourceViewHolder {
        private SimpleDraweeView imageIv;
        private TextView nameTv;
        private SimpleDraweeView selfIconIv;// 直销角标图标
        private NoScrollUnEnableListView specListView;
        private TextView priceTv;
        private TextView priceUnitTv;
        private TextView timeTv;
        private TextView deleteTv;
        private TextView toggleTv;
        private TextView editTv;
        private SimpleDraweeView videoIconIv;
    }
}
