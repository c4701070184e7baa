/*
 * Lists BOInfo records in a RecyclerView, using the same item_bo_info layout for each row.
 * onCreateViewHolder builds a BoInfoListViewHolder carrying the current click listener.
 * onBindViewHolder hands it the record at that position. The adapter shares the row layout with
 * the other BOInfo adapter, so the view ids looked up in the holder must exist in that layout.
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

public class BoInfoListAdapter extends RecyclerView.Adapter<CustomViewHolder> {

    private Context context;

    private LayoutInflater inflater;

    /**
     * May be null, which yields zero rows. The list is held by reference and not copied, so the
     * caller must notify the adapter after changing it.
     */
    private List<BOInfo> items;
    private OnItemClickListener itemClickListener;

    public BoInfoListAdapter(Context context, List<BOInfo> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The cast is safe only because onCreateViewHolder below is the sole source of holders for
     * this adapter.
     */
    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        ((BoInfoListViewHolder) holder).bind(position, items.get(position));
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Whatever listener is set at creation time is passed in here. Rows inflated before
        // setItemClickListener keep the older value, which may be null.
        return new BoInfoListViewHolder(inflater.inflate(R.layout.item_bo_info, parent, false), itemClickListener);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Non-static so that bind can use the adapter's context to read the bo_read_count string
     * resource.
     */
    class BoInfoListViewHolder extends CustomViewHolder {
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
        public BoInfoListViewHolder(View itemView, OnItemClickListener listener) {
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
         * When item is null nothing is written, so a reused row keeps the previous record's values
         * on screen.
         */
        public void bind(int position, BOInfo item) {
            if (item != null) {
                titleText.setText(item.title);
                // The picture area is hidden unconditionally in this row.
                allPicLayout.setVisibility(View.GONE);
                typeText.setText(item.type.name);
                // A null or empty location list hides the label. Otherwise the label shows the
                // name of the final entry and is made visible again, since recycling may have left
                // it hidden.
                if (ListUtils.isEmpty(item.location)) {
                    locationText.setVisibility(View.GONE);
                } else {
                    locationText.setText(item.location.get(item.location.size() - 1).name);
                    locationText.setVisibility(View.VISIBLE);
                }
                // An empty like count is replaced by "0".
                commendCountText.setText(StringUtils.isEmpty(item.like) ? "0" : item.like);
                // Reads fill the placeholder in bo_read_count, with "0" standing in when the value
                // is empty.
                readingCountText.setText(String.format(context.getString(R.string.bo_read_count),StringUtils.isEmpty(item.read) ? "0" : item.read));
                // An empty publish time is shown as "0" rather than left blank.
                publishDateText.setText(!StringUtils.isEmpty(item.time) ? item.time : "0");
            }
        }
    }
}
