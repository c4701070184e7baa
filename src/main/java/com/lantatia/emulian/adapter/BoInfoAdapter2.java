/*
 * Feeds a RecyclerView with BOInfo rows, each built from the item_bo_info layout.
 * onCreateViewHolder inflates that layout and passes it, together with the click listener held at
 * that moment, into a new BoViewHolder. onBindViewHolder casts the holder back and calls bind with
 * the list entry at that position. The list is kept by reference, so the caller's later changes
 * appear only once the adapter is notified. Holders that already exist are not updated when
 * setOnItemClickListener is called, so it should be called before the first rows are created.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.BOInfo;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.RecyclerView.CustomViewHolder;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class BoInfoAdapter2 extends RecyclerView.Adapter<CustomViewHolder> {

    /**
     * Kept by reference, not copied. A null list is treated as empty by getItemCount.
     */
    private List<BOInfo> boList;
    private Context context;
    private LayoutInflater inflater;

    private OnItemClickListener itemClickListener;

    public BoInfoAdapter2(Context context, List<BOInfo> boList) {
        this.context = context;
        this.boList = boList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // The cast always holds because onCreateViewHolder only ever returns a BoViewHolder.
        BoViewHolder boViewHolder = (BoViewHolder) holder;
        boViewHolder.bind(position, boList.get(position));
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is read here, at creation time, so it reaches each holder only once,
        // through its constructor.
        return new BoViewHolder(inflater.inflate(R.layout.item_bo_info, parent, false), itemClickListener);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so RecyclerView never asks to bind a position and
        // boList.get is never reached.
        return boList == null ? 0 : boList.size();
    }

    /**
     * Looks up every child view once in the constructor, so bind only sets text and visibility on
     * views it already holds.
     */
    class BoViewHolder extends CustomViewHolder {
        private LinearLayout boItemLayout; // 整个item布局
        private TextView titleTv; // 标题
        private FrameLayout allPicLayout; // 所有图片布局
        private LinearLayout threePicLayout; // 3张图时的布局
        private SimpleDraweeView threePicOneIv; // 3张图时的第一张图
        private SimpleDraweeView threePicTwoIv; // 3张图时的第二张图
        private SimpleDraweeView threePicThreeIv; // 3张图时的第三张图
        private SimpleDraweeView onePicIv; // 单张图
        private TextView typeTv; // 品种标签
        private TextView locationTv; // 地点标签
        private TextView readingCountTv; // 阅读数量
        private TextView commendCountTv; // 点赞数量
        private TextView publishDateTv; // 发布日期

        public BoViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            this.boItemLayout = (LinearLayout) itemView.findViewById(R.id.bo_item_layout);
            this.titleTv = (TextView) itemView.findViewById(R.id.bo_info_title);
            this.allPicLayout = (FrameLayout) itemView.findViewById(R.id.all_of_pic_layout);
            this.threePicLayout = (LinearLayout) itemView.findViewById(R.id.three_pic_layout);
            this.threePicOneIv = (SimpleDraweeView) itemView.findViewById(R.id.three_pic_one_iv);
            this.threePicTwoIv = (SimpleDraweeView) itemView.findViewById(R.id.three_pic_two_iv);
            this.threePicThreeIv = (SimpleDraweeView) itemView.findViewById(R.id.three_pic_three_iv);
            this.onePicIv = (SimpleDraweeView) itemView.findViewById(R.id.one_pic_iv);
            this.typeTv = (TextView) itemView.findViewById(R.id.bo_type_tv);
            this.locationTv = (TextView) itemView.findViewById(R.id.bo_location_tv);
            this.readingCountTv = (TextView) itemView.findViewById(R.id.bo_reading_count_tv);
            this.commendCountTv = (TextView) itemView.findViewById(R.id.bo_commend_count_tv);
            this.publishDateTv = (TextView) itemView.findViewById(R.id.bo_publish_date_tv);
        }

        public void bind(int position, BOInfo boItem) {
            // A null entry returns before any view is touched, so a recycled holder keeps whatever
            // an earlier bind showed.
            if (boItem == null) {
                return;
            }
            titleTv.setText(boItem.title);

            // The whole picture area is hidden for every row, whatever the data holds, so the
            // picture views found in the constructor are never filled here.
            allPicLayout.setVisibility(View.GONE);
            //设置品种
            typeTv.setText(boItem.type.name);
            //设置地点
            if (ListUtils.isEmpty(boItem.location)) {
                // Hidden when StringUtils reports the location list empty. Otherwise the branch
                // below must set VISIBLE again, because a recycled view may have been hidden by an
                // earlier row.
                locationTv.setVisibility(View.GONE);
            } else {
                // Shows only the last entry of the location list. For example, a list [A, B, C]
                // displays C's name.
                locationTv.setText(boItem.location.get(boItem.location.size() - 1).name);
                locationTv.setVisibility(View.VISIBLE);
            }
            // A like count that StringUtils reports empty is shown as "0" instead of blank text.
            commendCountTv.setText((StringUtils.isEmpty(boItem.like) ? "0" : boItem.like));
            // The read count, or "0" when it is empty, is inserted into the bo_read_count format
            // string. For example, an empty read value shows the template with "0" in it.
            readingCountTv.setText(String.format(context.getString(R.string.bo_read_count), StringUtils.isEmpty(boItem.read) ? "0" : boItem.read));
            // An empty publish time also falls back to "0".
            publishDateTv.setText(StringUtils.isEmpty(boItem.time) ? "0" : boItem.time);
        }
    }
}
