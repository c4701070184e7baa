/*
 * Feeds a RecyclerView of media cards; each SourceImage becomes a full-screen-width image that
 * keeps its aspect ratio, plus its content text. A URL containing ".mp4" marks a video. When the
 * first item is a video it gets a video label, and a tap on it plays its video URL. Other taps
 * open the picture viewer over all items' fileurl values at the tapped position. Section labels
 * appear only on the first card, or on the first two after a leading video. The static loadImage
 * helper is a separate Glide loader that sets an ImageView's height to match the loaded drawable.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatia.emulian.R;
import com.lantatia.emulian.activity.PictureViewActivity;
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.bean.SourceImage;
import com.lantatia.emulian.core.MainApplication;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class SourceImageAdapter extends RecyclerView.Adapter<SourceImageAdapter.SourceImageHolder> {
    private List<SourceImage> images;
    private Context context;
    private LayoutInflater inflater;
    private int screenWidth;
    private int imageHeight;
    private int unusedFlag;
    private int unusedCount;

    public SourceImageAdapter(Context context, List<SourceImage> images) {
        this.context = context;
        this.images = images;
        this.inflater = LayoutInflater.from(context);
        this.screenWidth = MainApplication.screenWidth;
        // 4:3 height from the screen width: 1080 wide gives 810.
        this.imageHeight = (int) (screenWidth * 0.75);//4:3
    }

    /**
     * Returns null for a null or empty list, otherwise the fileurl values in list order, so index
     * n in the viewer is the same item as position n here.
     */
    private ArrayList<String> getImageList() {
        ArrayList<String> pictureUrlList = null;
        if (images != null && images.size() > 0) {
            pictureUrlList = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {
                pictureUrlList.add(images.get(i).fileurl);
            }
        }
        return pictureUrlList;
    }

    //加载图像
    public static void loadImage(final Context context, String url, final int errorPicId, final ImageView imageView) {
        // Caches the source data on disk and shows errorPicId both while loading and on failure.
        com.bumptech.glide.Glide.with(context).load(url).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache) {
                        // Returning false leaves failure handling to Glide, which shows the error
                        // drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isAnimFinished) {
                        if (imageView == null) {
                            return false;
                        }
                        // FIT_XY makes the drawable stretch to exactly the box computed below.
                        if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();//得到imageview的宽度
                        // The height follows the drawable's aspect ratio at the view's inner
                        // width. A 1000px inner width and a 500x300 drawable give scale 2 and an
                        // inner height of 600, and the vertical padding is then added back.
                        float scale = (float) vw / (float) resource.getIntrinsicWidth();
                        int vh = Math.round(resource.getIntrinsicHeight() * scale);
                        params.height = vh + imageView.getPaddingTop() + imageView.getPaddingBottom();
                        imageView.setLayoutParams(params);
                        // Returning false still lets Glide place the drawable into the view.
                        return false;
                    }
                }).placeholder(errorPicId).error(errorPicId).into(imageView);
    }

    @Override
    public void onBindViewHolder(SourceImageHolder holder, final int position) {
        final SourceImage image = images.get(position);
        // The cast requires the item layout to put the image inside a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
        layoutParams.width = MainApplication.screenWidth;
        // Example: a screen width of 1080 and an image 540 wide by 720 high give scale 2 and a
        // height of 1440.
        float scale = (float) MainApplication.screenWidth / (float) image.width;
        layoutParams.height = (int) ((float) image.height * scale);
        // Loading at the computed size keeps the decoded bitmap to what the card shows.
        com.bumptech.glide.Glide.with(context).load(image.fileurl)
                .override(layoutParams.width,layoutParams.height).into(holder.image);
        // The icon state is set for every row, because a recycled holder may carry the state of a
        // different item.
        if(image.fileurl.contains(".mp4")){
            holder.videoIcon.setVisibility(View.VISIBLE);
        }else{
            holder.videoIcon.setVisibility(View.GONE);
        }

        // Only the first item decides the labeling scheme for the whole list.
        if(images.get(0).fileurl.contains(".mp4")){//是视频，显示视频文字
            holder.picTextLayout.setVisibility(View.VISIBLE);
            if(position == 0){
                holder.videoPicText.setText("视频展示");
                holder.videoIcon.setVisibility(View.VISIBLE);
            }else if(position == 1){
                holder.videoPicText.setText("图片展示");
            }else{
                holder.picTextLayout.setVisibility(View.GONE);
            }

        }else{
            // In this branch the video icon is hidden even if this item's URL contains ".mp4",
            // which overrides the earlier check.
            holder.videoIcon.setVisibility(View.GONE);
            holder.picTextLayout.setVisibility(View.VISIBLE);
            holder.videoPicText.setText("图片展示");
            if(position>=1){//仅显示几个
                holder.picTextLayout.setVisibility(View.GONE);
            }
        }
        holder.contentText.setText(image.content);

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a leading video plays; an ".mp4" item at any other position opens the
                // picture viewer instead.
                if(position == 0 && image.fileurl.contains(".mp4")){//跳转到视频播放界面
                    SourceDetailActivity.playVideo(context, image.fileurlVideo);
                }else{
                    PictureViewActivity.start(context, position, getImageList());
                }

            }
        });
    }

    @Override
    public SourceImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_image_text, parent, false);
        return new SourceImageHolder(view);
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    public class SourceImageHolder extends RecyclerView.ViewHolder {

        private TextView contentText;
        private TextView videoPicText;
        private SimpleDraweeView image;
        ImageView videoIcon;
        LinearLayout picTextLayout;
        public SourceImageHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.goods_iv);
            videoIcon = (ImageView)itemView.findViewById(R.id.goods_video_iv);
            contentText = (TextView) itemView.findViewById(R.id.txt_tv);
            videoPicText = (TextView) itemView.findViewById(R.id.video_pic_text_tv);
            picTextLayout = (LinearLayout)itemView.findViewById(R.id.video_pic_text_ll);

        }
    }
}
