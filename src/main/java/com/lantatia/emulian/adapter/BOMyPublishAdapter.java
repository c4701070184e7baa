/*
 * Fills one card per post with title, type, the last location's name, like and read counts and
 * publish date, and hides the picture area of the card layout for every post. onCreateViewHolder
 * hands each new holder the click listener current at that moment, and onBindViewHolder passes the
 * item at the position to the holder's bind. Empty like, read and date fields fall back to the
 * text 0.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.BOInfo;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.lantatia.emulian.view.RecyclerView.CustomViewHolder;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 类描述：我发布的信息Adapter
 */
public class BOMyPublishAdapter extends RecyclerView.Adapter<CustomViewHolder> {
    private Context context;
    private List<BOInfo> items;
    private LayoutInflater inflater;
    /**
     * Copied into each holder when it is created, so set it before rows first appear; holders made
     * earlier keep the old value.
     */
    private OnItemClickListener clickListener;

    public BOMyPublishAdapter(Context context, List<BOInfo> items) {
        this.context = context;
        // Kept by reference; after changing the list, its owner must notify the adapter.
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same card layout serves the recommend and search adapters; this one fills only its
        // text fields.
        View view = inflater.inflate(R.layout.item_bo_info, parent, false);
        return new PublishViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        PublishViewHolder publishViewHolder = (PublishViewHolder) holder;
        publishViewHolder.bind(position, items.get(position));
    }

    class PublishViewHolder extends CustomViewHolder {
        private LinearLayout itemLayout;
        private TextView titleView;
        private FrameLayout allPicLayout;
        private LinearLayout threePicLayout;
        private SimpleDraweeView threePicOneView;
        private SimpleDraweeView threePicTwoView;
        private SimpleDraweeView threePicThreeView;
        private SimpleDraweeView onePicView;
        private TextView typeView;
        private TextView locationView;
        private TextView readCountView;
        private TextView commentCountView;
        private TextView dateView;

        public PublishViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.bo_item_layout);
            titleView = (TextView) itemView.findViewById(R.id.bo_info_title);
            allPicLayout = (FrameLayout) itemView.findViewById(R.id.all_of_pic_layout);
            threePicLayout = (LinearLayout) itemView.findViewById(R.id.three_pic_layout);
            threePicOneView = (SimpleDraweeView) itemView.findViewById(R.id.three_pic_one_iv);
            threePicTwoView = (SimpleDraweeView) itemView.findViewById(R.id.three_pic_two_iv);
            threePicThreeView = (SimpleDraweeView) itemView.findViewById(R.id.three_pic_three_iv);
            onePicView = (SimpleDraweeView) itemView.findViewById(R.id.one_pic_iv);
            typeView = (TextView) itemView.findViewById(R.id.bo_type_tv);
            locationView = (TextView) itemView.findViewById(R.id.bo_location_tv);
            readCountView = (TextView) itemView.findViewById(R.id.bo_reading_count_tv);
            commentCountView = (TextView) itemView.findViewById(R.id.bo_commend_count_tv);
            dateView = (TextView) itemView.findViewById(R.id.bo_publish_date_tv);
        }

        /**
         * A null item skips every step, so a reused card keeps the previous post's content;
         * position is not used.
         */
        public void bind(int position, BOInfo info) {
            // 1.标题
            if (info != null) {
                // info.type must be non-null for the next step, since its name is read without a
                // check.
                titleView.setText(info.title);
                // 隐藏图片区域
                allPicLayout.setVisibility(View.GONE);
                // 2.信息类型
                typeView.setText(info.type.name);
                // 3.发布地区
                if (ListUtils.isEmpty(info.location)) {
                    // A null or empty location list hides the label, so no place from a reused
                    // card stays visible.
                    locationView.setVisibility(View.GONE);
                } else {
                    // Only the last entry's name is shown: with three entries, the third one's
                    // name appears.
                    locationView.setText(info.location.get(info.location.size() - 1).name);
                    // Visibility is restored here because a reused card may have had the label
                    // hidden.
                    locationView.setVisibility(View.VISIBLE);
                }
                // 4.点赞数
                commentCountView.setText(StringUtils.isEmpty(info.like) ? "0" : info.like);
                // 5.阅读数
                readCountView.setText(String.format(context.getString(R.string.bo_read_count),
                        StringUtils.isEmpty(info.read) ? "0" : info.read));
                // 6.发布日期
                dateView.setText(StringUtils.isEmpty(info.time) ? "0" : info.time);
            }
        }
    }
}
