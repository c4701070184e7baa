package com.lantatia.emulian.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.lantatia.emulian.activity.PictureViewActivity;
import com.lantatia.emulian.activity.SourceDetailActivity;
import com.lantatia.emulian.activity.video.VideoPlayerActivity;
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
    public void onClick(final View v) {
        final Context context = adapter.context;
        if (position == 0 && image.fileurl.contains(".mp4")) {// 跳转到视频播放界面
            final Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtra("path", image.fileurlVideo);
            // 取不到视频帧说明视频无法播放; the frame is read off the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = SourceDetailActivity.getVideoFrame(image.fileurlVideo);
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap == null) {
                                Toast.makeText(context, "亲~不好意思暂无视频哟~", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            intent.putExtra("type", bitmap.getWidth() < bitmap.getHeight() ? "portrait" : "landscape");
                            context.startActivity(intent);
                        }
                    });
                }
            }).start();
        } else {
            PictureViewActivity.start(context, position, adapter.getImageList());
        }
    }
}
