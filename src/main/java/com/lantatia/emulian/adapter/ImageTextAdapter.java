/*
 * A RecyclerView adapter that shows a list of SourceImage entries as full-width pictures with
 * caption text, a video marker icon and a section label. onCreateViewHolder inflates
 * item_image_text, ViewHolder looks up its child views, and onBindViewHolder sizes the picture,
 * loads it with Glide and sets the label from whether the first entry is an mp4 URL. getImageList
 * exposes the entries' URLs, and loadImage is a standalone Glide helper.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.bean.SourceImage;
import com.lantatia.emulian.core.MainApplication;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ImageTextAdapter extends RecyclerView.Adapter<ImageTextAdapter.ViewHolder> {
    Context context;
    private List<SourceImage> sourceImages;
    private LayoutInflater inflater;
    private int screenWidth;
    private int thumbHeight;
    private int itemWidth, itemHeight;

    public ImageTextAdapter(Context context, List<SourceImage> sourceImages) {
        this.context = context;
        this.sourceImages = sourceImages;
        this.inflater = LayoutInflater.from(context);
        this.screenWidth = MainApplication.screenWidth;
        // Thumbnail height is three quarters of the screen width, e.g. 1080 gives 810.
        this.thumbHeight = (int) (0.75 * (double) screenWidth);
    }


    /**
     * Returns null instead of an empty list when there are no entries, so callers must check for
     * null.
     */
    final ArrayList<String> getImageList() {
        ArrayList<String> imageList;
        if (sourceImages != null && sourceImages.size() > 0) {
            imageList = new ArrayList<>();
            for (int i = 0; i < sourceImages.size(); i++) {
                imageList.add(sourceImages.get(i).fileurl);
            }
        } else {
            imageList = null;
        }
        return imageList;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows rather than failing.
        return sourceImages == null ? 0 : sourceImages.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SourceImage image = sourceImages.get(position);
        // The cast requires the picture's parent in item_image_text to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
        float width = MainApplication.screenWidth;
        params.width = (int) width;
        // Height keeps the picture's aspect ratio at full screen width, e.g. screen 1080 and image
        // 540x720 give ratio 2.0 and height 1440.
        float ratio = width / image.width;
        int h = (int) (image.height * ratio);
        params.height = h;


        // override makes Glide decode at the computed size instead of the source size.
        com.bumptech.glide.Glide.with(context).load(image.fileurl).override(params.width, params.height).into(holder.imageView);
        if (image.fileurl.contains(".mp4")) {// 视频地址
            holder.videoIconView.setVisibility(View.VISIBLE);
        } else {// 图片地址
            holder.videoIconView.setVisibility(View.GONE);
        }

        // Holders are recycled, so every branch must set label visibility again. If the first
        // entry is a video, row 0 gets the video label, row 1 the picture label, and later rows
        // none. Otherwise only row 0 gets the picture label.
        if (sourceImages.get(0).fileurl.contains(".mp4")) {// 0项为视频地址
            holder.videoPicTextLayout.setVisibility(View.VISIBLE);// 显示视频/图片
            if (position == 0) {
                holder.videoPicTextView.setText("视频展示");// 第一项是视频展示
                holder.videoIconView.setVisibility(View.VISIBLE);
            } else if (position == 1) {// 第二项是图片展示
                holder.videoPicTextView.setText("图片展示");
            } else {
                holder.videoPicTextLayout.setVisibility(View.GONE);
            }
        } else {// 0项为图片地址
            // This hides the video icon on every row, overriding the per-URL choice made above.
            holder.videoIconView.setVisibility(View.GONE);
            holder.videoPicTextLayout.setVisibility(View.VISIBLE);// 显示视频/图片
            holder.videoPicTextView.setText("图片展示");
            if (position >= 1) {
                holder.videoPicTextLayout.setVisibility(View.GONE);
            }
        }


        holder.contentView.setText(image.content);

        // A fresh listener on each bind carries the current position and entry, so a recycled view
        // never reports a stale item.
        holder.imageView.setOnClickListener(new ImageTextClickListener(this, position, image));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        return new ViewHolder(inflater.inflate(R.layout.item_image_text, viewGroup, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView imageView;
        private TextView contentView;
        LinearLayout videoPicTextLayout;
        ImageView videoIconView;
        private TextView videoPicTextView;

        public ViewHolder(View viewItem) {
            super(viewItem);
            imageView = (SimpleDraweeView) viewItem.findViewById(R.id.goods_iv);
            videoIconView = (ImageView) viewItem.findViewById(R.id.goods_video_iv);
            contentView = (TextView) viewItem.findViewById(R.id.txt_tv);

            videoPicTextView = (TextView) viewItem.findViewById(R.id.video_pic_text_tv);//视频/图片
            videoPicTextLayout = (LinearLayout) viewItem.findViewById(R.id.video_pic_text_ll);
        }
    }

    /**
     * The same resource serves as placeholder and error image. The SOURCE strategy caches the
     * original downloaded data, and the listener is handed the target view.
     */
    public static void loadImage(Context context, String url, int resId, final ImageView imageView) {
        com.bumptech.glide.Glide.with(context).load(url).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).listener(new ImageLoadListener(imageView)).placeholder(resId).error(resId).into(imageView);

    }
}
