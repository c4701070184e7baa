/*
 * Pages a mixed list of items through a ViewPager, one image page per item, and reports taps to an
 * optional listener with the page index and item. Items can be URL strings, SlideInfo or
 * HomePageBackgroundInfo; a string containing ".mp4" also shows a play overlay, and any other type
 * gets a page with its image hidden. setData replaces the contents of the adapter's own list.
 * Because getItemPosition returns POSITION_NONE, every existing page is destroyed and rebuilt on
 * each data change.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.HomePageBackgroundInfo;
import com.lantatia.emulian.bean.SlideInfo;
import com.lantatia.emulian.utils.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends PagerAdapter {
    /**
     * Owned list filled by copying in setData, so later changes to the caller's list do not reach
     * the pager.
     */
    private List<Object> items;
    private final Context context;
    private LayoutInflater inflater;

    private OnItemClickListener2 listener;

    public GalleryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
    }

    public interface OnItemClickListener2 {
        void onItemClick(int index, Object item);
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        return 1f;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that no existing page is still valid, so
        // notifyDataSetChanged recreates all pages instead of keeping stale images.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Each page is a new view added to the container and returned as its key, which is why
        // isViewFromObject compares by identity.
        View view = inflater.inflate(R.layout.item_product_info_gallery, container, false);
        final SimpleDraweeView imgView = (SimpleDraweeView) view.findViewById(R.id.imgView);
        SimpleDraweeView playImageView = (SimpleDraweeView) view.findViewById(R.id.image_play_iv);
        playImageView.setVisibility(View.GONE);

        if (items == null || items.size() == 0) {
            imgView.setVisibility(View.GONE);
            container.addView(view);
            return view;
        }

        final Object item = items.get(position);
        if (item instanceof String) {
            String imageUrl = (String) item;
            if (imageUrl.contains(".mp4")) {
                playImageView.setVisibility(View.VISIBLE);
                // For a comma-separated string, the text before the first comma loads into the
                // main image and the second part into the overlay; for example "a,b.mp4" puts "a"
                // in imgView and "b.mp4" in the play view. Without a comma, the whole string goes
                // to the main image.
                if (imageUrl.contains(",")) {
                    String[] imageUrls = imageUrl.split(",");
                    FrescoUtil.setImageUrl(playImageView, imageUrls[1]);
                    FrescoUtil.setImageUrl(imgView, imageUrls[0]);
                } else {
                    FrescoUtil.setImageUrl(imgView, imageUrl);
                }
            } else {
                playImageView.setVisibility(View.GONE);
                view.setTag(item);
                FrescoUtil.setImageUrl(imgView, imageUrl);
            }
        } else if (item instanceof SlideInfo) {
            SlideInfo slideInfo = (SlideInfo) item;
            FrescoUtil.setImageUrl(imgView, slideInfo.image_src);
            view.setTag(item);
        } else if (item instanceof HomePageBackgroundInfo) {
            FrescoUtil.setImageUrl(imgView, ((HomePageBackgroundInfo) item).url_picture);
            view.setTag(item);
        } else {
            imgView.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The item is captured when the page is built, while items.size() is read at
                    // click time; for a position within range the modulo leaves the index
                    // unchanged.
                    listener.onItemClick(position % items.size(), item);
                }
            }
        });
        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    /**
     * Passing null leaves the pager empty.
     */
    public void setData(List<Object> data) {
        this.items.clear();
        if (data != null) this.items.addAll(data);
        notifyDataSetChanged();
    }
}
