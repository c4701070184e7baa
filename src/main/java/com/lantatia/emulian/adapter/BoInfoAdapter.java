/*
 * Shows BOInfo records in a RecyclerView, one item_bo_info row per record. onCreateViewHolder
 * inflates a row and gives it the click listener stored at that moment. onBindViewHolder casts the
 * holder back and fills it from the record at the same position. Call setItemClickListener before
 * rows are created: a holder keeps the listener it was built with, and a later call only reaches
 * holders created after it.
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
import com.lantatia.emulian.view.RecyclerView.CustomViewHolder;
import com.lantatia.emulian.view.RecyclerView.OnItemClickListener;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class BoInfoAdapter extends RecyclerView.Adapter<CustomViewHolder> {

    private Context context;

    private LayoutInflater inflater;

    /**
     * May be null, and getItemCount then reports zero rows. The reference is stored as given, so
     * changes the caller makes to this list appear only after the caller notifies the adapter.
     */
    private List<BOInfo> items;
    private OnItemClickListener itemClickListener;

    public BoInfoAdapter(Context context, List<BOInfo> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Every holder comes from onCreateViewHolder below, so the cast to BoInfoViewHolder always
     * holds.
     */
    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        ((BoInfoViewHolder) holder).bind(position, items.get(position));
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself. The parent
        // is passed only so the row's root layout params are resolved.
        return new BoInfoViewHolder(inflater.inflate(R.layout.item_bo_info, parent, false), itemClickListener);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * This is an inner class rather than a static one so that bind can reach the adapter's context
     * when it formats the read-count string.
     */
    class BoInfoViewHolder extends CustomViewHolder {
        private LinearLayout itemLayout;
        private TextView titleText;
        private FrameLayout allPicLayout;
        private LinearLayout threePicLayout;
        private SimpleDraweeView threePicOneImage;
        private SimpleDraweeView threePicTwoImage;
        private SimpleDraweeView threePicThreeImage;
        private SimpleDraweeView onePicImage;
        private TextView typeText;
        private TextView locationText;
        private TextView readingCountText;
        private TextView commendCountText;
        private TextView publishDateText;
        public BoInfoViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.bo_item_layout);
            titleText = (TextView) itemView.findViewById(R.id.bo_info_title);
            allPicLayout = (FrameLayout) itemView.findViewById(R.id.all_of_pic_layout);
            threePicLayout = (LinearLayout) itemView.findViewById(R.id.three_pic_layout);
            threePicOneImage = (SimpleDraweeView) itemView.findViewById(R.id.three_pic_one_iv);
            threePicTwoImage = (SimpleDraweeView) itemView.findViewById(R.id.three_pic_two_iv);
            threePicThreeImage = (SimpleDraweeView) itemView.findViewById(R.id.three_pic_three_iv);
            onePicImage = (SimpleDraweeView) itemView.findViewById(R.id.one_pic_iv);
            typeText = (TextView) itemView.findViewById(R.id.bo_type_tv);
            locationText = (TextView) itemView.findViewById(R.id.bo_location_tv);
            readingCountText = (TextView) itemView.findViewById(R.id.bo_reading_count_tv);
            commendCountText = (TextView) itemView.findViewById(R.id.bo_commend_count_tv);
            publishDateText = (TextView) itemView.findViewById(R.id.bo_publish_date_tv);

        }

        /**
         * A null item skips every step, so a recycled holder keeps showing the text of the item it
         * showed before.
         */
        public void bind(int position, BOInfo item) {
            if (item != null) {
                titleText.setText(item.title);
                // The picture block is hidden on every bind, whatever the item holds.
                allPicLayout.setVisibility(View.GONE);
                typeText.setText(item.type.name);
                // Only the last entry of the location list is shown; for three places, the third
                // place's name appears. A null or empty list hides the label. The other branch
                // sets VISIBLE again because a recycled row may have been hidden by an earlier
                // item.
                if (ListUtils.isEmpty(item.location)) {
                    locationText.setVisibility(View.GONE);
                } else {
                    locationText.setText(item.location.get(item.location.size() - 1).name);
                    locationText.setVisibility(View.VISIBLE);
                }

                // A missing or empty like count shows as "0" instead of a blank label.
                commendCountText.setText(StringUtils.isEmpty(item.like) ? "0" : item.like);
                // The read count, or "0" when missing, is put into the bo_read_count format string
                // from resources.
                readingCountText.setText(String.format(context.getString(R.string.bo_read_count),StringUtils.isEmpty(item.read) ? "0" : item.read));
                // A missing publish time also falls back to the literal "0".
                publishDateText.setText(!StringUtils.isEmpty(item.time) ? item.time : "0");
            }
        }
    }
}
