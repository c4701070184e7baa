/*
 * Binds a list of GoodsInfo into checkable rows showing a thumbnail, category names, spec values
 * and a price. The checked goods is remembered as a wgoodsId in selectedGoodsId rather than as a
 * position, and every bind compares each item against it, so the check follows the goods when the
 * list is rebound. Tapping an unchecked row stores its id, rebinds all rows so the old check
 * disappears, and calls onGoodsSelected. Tapping the checked row sets the id to -1 and calls
 * onSelectionCleared.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.GoodsInfo;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.ImageUrlBuilder;
import com.lantatia.emulian.view.spec.SpecInfoView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 我的货源商品列表适配器
 */
public class GoodsListAdapter extends BaseAdapter {
    /**
     * Both callbacks run after selectedGoodsId has already been updated, so the adapter state
     * matches what the listener is told.
     */
    public interface OnGoodsSelectedListener {
        void onGoodsSelected(GoodsInfo goods);

        void onSelectionCleared();
    }

    private Context context;
    private LayoutInflater inflater;
    private List<GoodsInfo> goods;
    private OnGoodsSelectedListener listener = null; // 选择监听器

    private int imageWidth; // 商品缩略图显示宽度和高度
    private int imageHeight;
    /**
     * Holds the wgoodsId of the checked goods, or -1 after the user unchecks it.
     */
    private int selectedGoodsId; // 当前选中的元素


    public GoodsListAdapter(Context context, List<GoodsInfo> goods) {
        this.context = context;
        this.goods = goods;
        inflater = LayoutInflater.from(context);

        // Thumbnails are requested at this width and a height of three quarters of it.
        imageWidth = this.context.getResources().getDimensionPixelSize(R.dimen.market_goods_image_w);
        // The cast truncates: a 200 px width gives 150, and 333 px gives 249.75, which becomes
        // 249.
        imageHeight = (int) (imageWidth * 0.75);
    }

    @Override
    public GoodsInfo getItem(int position) {
        return goods.get(position);
    }

    /**
     * 设置选择通知监听器
     */
    public void setOnGoodsSelectedListener(OnGoodsSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;
        if (convertView == null) {
            holder = new GoodsViewHolder();
            convertView = inflater.inflate(R.layout.item_my_source_filter, parent, false);
            // The holder is attached before its views are looked up; recycled rows read it back in
            // the else branch, so each row inflates and searches its views only once.
            convertView.setTag(holder);

            holder.iconIv = (SimpleDraweeView) convertView.findViewById(R.id.icon_iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.specView = (SpecInfoView) convertView.findViewById(R.id.spec_info_view);
            holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_source_cb);

            // Set once per inflated row, and recycled rows keep it, so binding does not repeat it.
            holder.specView.setKey(1);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }

        // 显示数据
        final GoodsInfo info = getItem(position);
        // Video items use the raw thumb URL with a fixed suffix appended; all other items ask
        // ImageUrlBuilder for a thumbnail sized imageWidth by imageHeight.
        if ("video".equals(info.type)) {
            FrescoUtil.setImageUrl(holder.iconIv, info.thumb + "?vframe/jpg/offset/0");
        } else {
            FrescoUtil.setImageUrl(holder.iconIv, ImageUrlBuilder.sizedThumbnail(info.thumb, imageWidth, imageHeight));
        }
        holder.nameTv.setText(info.pcatname + " " + info.catname);
        holder.specView.setData(info.meta_listGrp_name, info.meta_listGrp_value);
        holder.priceTv.setText(info.price);
        // Recomputed on every bind because a recycled row still carries the check state of the
        // item it showed before.
        holder.checkBox.setChecked(info.wgoodsId == selectedGoodsId);

        final GoodsViewHolder clickHolder = holder;
        // The listener is replaced on every bind, so it always acts on the item currently shown in
        // this recycled view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickHolder.checkBox.isChecked()) {
                    clickHolder.checkBox.setChecked(false);
                    // Unchecks this row in place; the list is not rebound on this path.
                    selectedGoodsId = -1;
                    if (listener != null) {
                        listener.onSelectionCleared();
                    }
                } else {
                    clickHolder.checkBox.setChecked(true);
                    selectedGoodsId = info.wgoodsId;
                    // Rebinding makes every row recompute its checkbox against the new id, which
                    // removes the check from the previously selected row.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onGoodsSelected(info);
                    }
                }
            }
        });
        return convertView;
    }

    private class GoodsViewHolder {
        private SimpleDraweeView iconIv; // 图像
        private TextView nameTv; // 标题
        private SpecInfoView specView; // 规格值列表
        private TextView priceTv; // 价格
        private CheckBox checkBox; // 选择复选框
    }
}
