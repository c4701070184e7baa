/*
 * Shows the images of a BODetailInfo as a list, each scaled to the screen width less 30dp with a
 * height that keeps its aspect ratio and loaded by Glide; a tap passes its position and all urls
 * to PictureViewActivity.start. Entries that are null, have an empty url per StringUtils.isEmpty,
 * or have a url containing ".mp4" get the row's original layout size, a cleared image and no click
 * handling. The holder remembers that original size so recycled rows can be put back.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.PictureViewActivity;
import com.lantatia.emulian.bean.BODetailInfo;
import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.DeviceInfo;
import com.lantatia.emulian.utils.ListUtils;
import com.lantatia.emulian.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class BODetailImageAdapter extends BaseAdapter {

    private List<BODetailInfo.ImgBean> images;
    private LayoutInflater inflater;
    private Context context;

    public BODetailImageAdapter(Context context, List<BODetailInfo.ImgBean> imgBeans) {
        this.context = context;
        this.images = imgBeans;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Collects every url in list order, so an index in the result matches the adapter position
     * passed to the viewer; returns null, not an empty list, when there are no images.
     */
    private ArrayList<String> getImageUrls() {
        ArrayList<String> imageUrlList = null;

        if (ListUtils.isNotEmpty(images)) {
            imageUrlList = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                imageUrlList.add(images.get(i).url);
            }
        }

        return imageUrlList;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageViewHolder imageViewHolder;
        LinearLayout.LayoutParams params;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bo_image, parent, false);
            imageViewHolder = new ImageViewHolder();
            imageViewHolder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.bo_image_iv);
            // Saved once when the row is inflated, before any bind changes the shared layout
            // params, so the fallback branch can restore it.
            imageViewHolder.defaultWidth = imageViewHolder.imageView.getLayoutParams().width;
            imageViewHolder.defaultHeight = imageViewHolder.imageView.getLayoutParams().height;

            convertView.setTag(imageViewHolder);
        } else {
            imageViewHolder = (ImageViewHolder) convertView.getTag();
        }

        BODetailInfo.ImgBean imageDrawable = images.get(position);
        if (imageDrawable != null && !StringUtils.isEmpty(imageDrawable.url)) {
            if (!imageDrawable.url.contains(".mp4")) {
                params = (LinearLayout.LayoutParams)imageViewHolder.imageView.getLayoutParams();
                // Worked example: if the screen is 1080px and 30dp is 90px, maxWidth is 990; a
                // 1980x1000 image gives scale 0.5 and height 500. The request height is then held
                // to 1..1000, which also covers a zero image width: the scale becomes infinite, so
                // the height casts to Integer.MAX_VALUE or, for a zero height, to 0, and is
                // clamped to 1000 or 1.
                float maxWidth = (MainApplication.screenWidth - DeviceInfo.dpToPx(context, 30));
                params.width = (int) maxWidth;
                float scale = maxWidth / imageDrawable.width;
                params.height = (int) (imageDrawable.height * scale);
                // 高度限制在 1~1000 之间
                com.bumptech.glide.Glide.with(context).load(imageDrawable.url)
                        .override(params.width, params.height > 1000 ? 1000 : (params.height <= 0 ? 1 : params.height)).into(imageViewHolder.imageView);
                // The url list is built at tap time, and the viewer opens at this row's position.
                imageViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PictureViewActivity.start(context, position, getImageUrls());
                    }
                });
            }
        }
        // Also runs for recycled rows, undoing the size, image and click listener left over from
        // the item they showed before.
        if (imageDrawable == null || StringUtils.isEmpty(imageDrawable.url) || imageDrawable.url.contains(".mp4")) {
            params = (LinearLayout.LayoutParams) imageViewHolder.imageView.getLayoutParams();
            params.width = imageViewHolder.defaultWidth;
            params.height = imageViewHolder.defaultHeight;
            imageViewHolder.imageView.setLayoutParams(params);
            com.bumptech.glide.Glide.clear(imageViewHolder.imageView);
            imageViewHolder.imageView.setOnClickListener(null);
            imageViewHolder.imageView.setClickable(false);
        }


        return convertView;
    }

    class ImageViewHolder {
        SimpleDraweeView imageView;
        int defaultWidth;
        int defaultHeight;
    }
}
