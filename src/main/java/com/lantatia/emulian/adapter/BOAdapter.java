/*
 * Binds BOInfo records to item_bo_info rows in a RecyclerArrayAdapter list. Each holder looks up
 * its views once in its constructor, and setData fills them. setData picks a three-image strip, a
 * single image or no image area from the show_type string. The remaining fields fill the type,
 * last location, like, read and time texts, with "0" in place of empty counts and time.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.BOInfo;
import com.lantatia.emulian.utils.FrescoUtil;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class BOAdapter extends RecyclerArrayAdapter<BOInfo> {
    /**
     * Kept for the string resource used to format the read count in setData.
     */
    private Context context;

    public BOAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BOViewHolder(parent);
    }

    /***
     * 单条 BOInfo 的 ViewHolder
     */
    public class BOViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<BOInfo> {

        private LinearLayout itemLayout;
        private TextView titleText;
        private FrameLayout picLayout;
        private LinearLayout threePicLayout;
        private SimpleDraweeView threePicOne;
        private SimpleDraweeView threePicTwo;
        private SimpleDraweeView threePicThree;
        private SimpleDraweeView onePicImage;
        private TextView typeText;
        private TextView locationText;
        private TextView readingCountText;
        private TextView commendCountText;
        private TextView publishDateText;

        public BOViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_bo_info);
            itemLayout = (LinearLayout) $(R.id.bo_item_layout);
            titleText = (TextView) $(R.id.bo_info_title);
            picLayout = (FrameLayout) $(R.id.all_of_pic_layout);
            threePicLayout = (LinearLayout) $(R.id.three_pic_layout);
            threePicOne = (SimpleDraweeView) $(R.id.three_pic_one_iv);
            threePicTwo = (SimpleDraweeView) $(R.id.three_pic_two_iv);
            threePicThree = (SimpleDraweeView) $(R.id.three_pic_three_iv);
            onePicImage = (SimpleDraweeView) $(R.id.one_pic_iv);
            typeText = (TextView) $(R.id.bo_type_tv);
            locationText = (TextView) $(R.id.bo_location_tv);
            readingCountText = (TextView) $(R.id.bo_reading_count_tv);
            commendCountText = (TextView) $(R.id.bo_commend_count_tv);
            publishDateText = (TextView) $(R.id.bo_publish_date_tv);
        }

        @Override
        public void setData(BOInfo data) {
            // super.setData runs first; for a null record every view is left as the previous
            // binding set it.
            super.setData(data);

            if (data != null) {
                titleText.setText(data.title);

                // The three-image strip is used only when the image list is non-empty; otherwise
                // the whole picture area is hidden.
                if ("three_pic".equals(data.show_type)) {
                    if (ListUtils.isNotEmpty(data.img)) {
                        picLayout.setVisibility(View.VISIBLE);
                        threePicLayout.setVisibility(View.VISIBLE);
                        onePicImage.setVisibility(View.GONE);
                        // The second and third views are hidden first, so a recycled holder that
                        // showed three images shows only as many as this record has.
                        threePicTwo.setVisibility(View.GONE);
                        threePicThree.setVisibility(View.GONE);
                        FrescoUtil.setImageUrl(threePicOne, data.img.get(0).url);
                        // Example: one image shows only the first view, two show the first two,
                        // and four show the first three, since indexes past 2 are never read.
                        if (data.img.size() == 2) {
                            threePicTwo.setVisibility(View.VISIBLE);
                            FrescoUtil.setImageUrl(threePicTwo, data.img.get(1).url);
                        }
                        if (data.img.size() >= 3) {
                            threePicTwo.setVisibility(View.VISIBLE);
                            FrescoUtil.setImageUrl(threePicTwo, data.img.get(1).url);
                            threePicThree.setVisibility(View.VISIBLE);
                            FrescoUtil.setImageUrl(threePicThree, data.img.get(2).url);
                        }
                    } else {
                        picLayout.setVisibility(View.GONE);
                    }
                } else if ("one_pic".equals(data.show_type)) {
                    picLayout.setVisibility(View.VISIBLE);
                    threePicLayout.setVisibility(View.GONE);
                    onePicImage.setVisibility(View.VISIBLE);
                    FrescoUtil.setImageUrl(onePicImage, ListUtils.isNotEmpty(data.img) ? data.img.get(0).url : null);
                } else {
                    picLayout.setVisibility(View.GONE);
                }

                typeText.setText(data.type.name);
                if (ListUtils.isNotEmpty(data.location)) {
                    // Shows the name of the last location entry, for example the third of three; a
                    // list that ListUtils reports as empty hides the text.
                    locationText.setText(data.location.get(data.location.size() - 1).name);
                    locationText.setVisibility(View.VISIBLE);
                } else {
                    locationText.setVisibility(View.GONE);
                }
                commendCountText.setText(StringUtils.isEmpty(data.like) ? "0" : data.like);
                // The read count is inserted into the bo_read_count format string; like, read and
                // time each fall back to "0" when StringUtils reports them empty.
                readingCountText.setText(String.format(context.getString(R.string.bo_read_count), StringUtils.isEmpty(data.read) ? "0" : data.read));
                publishDateText.setText(!StringUtils.isEmpty(data.time) ? data.time : "0");
            }
        }
    }
}
