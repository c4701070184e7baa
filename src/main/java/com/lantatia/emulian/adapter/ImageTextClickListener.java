/*
 * Opens the video player or the image viewer for a tap on one picture in the image-and-text list.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;
import android.view.View;

import com.lantatia.emulian.activity.PictureViewActivity;
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.bean.SourceImage;

/**
 * 图文列表里点图：第0项是视频时打开视频播放页，其余打开看大图（全部图片，从点的这张开始）。
 */
public class ImageTextClickListener implements View.OnClickListener {
    private final ImageTextAdapter adapter;
    private final int position;
    private final SourceImage image;

    public ImageTextClickListener(ImageTextAdapter adapter, int position, SourceImage image) {
        this.adapter = adapter;
        this.position = position;
        this.image = image;
    }

    @Override
    public void onClick(View v) {
        Context context = adapter.context;
        // Only position 0 can be a video, and only when ".mp4" appears anywhere in fileurl; the
        // player is given fileurlVideo, not fileurl.
        if (position == 0 && image.fileurl.contains(".mp4")) {// 跳转到视频播放界面
            // 取不到视频帧说明视频无法播放
            SourceDetailActivity.playVideo(context, image.fileurlVideo);
        } else {
            // The position becomes the start index into the adapter's whole image list.
            PictureViewActivity.start(context, position, adapter.getImageList());
        }
    }
}
