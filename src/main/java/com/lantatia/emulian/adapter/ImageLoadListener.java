/*
 * Glide listener that resizes an ImageView's height to the loaded image's aspect ratio. It keeps
 * the view's width and its padding.
 */
package com.lantatia.emulian.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 图片加载完成后按图片宽高比调整 ImageView 的高度（宽度不变），让整张图不变形地铺满。
 * 两个回调都返回 false，图片仍由 Glide 自己放进 ImageView。
 */
public class ImageLoadListener implements RequestListener<String, GlideDrawable> {
    private final ImageView imageView;

    public ImageLoadListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                   boolean isFromMemoryCache, boolean isFirstResource) {
        // A zero width would divide by zero below, so such images keep the current size.
        if (imageView == null || resource.getIntrinsicWidth() <= 0) {
            return false;
        }
        // FIT_XY stretches the drawable to fill the new box exactly; with the height fitted to the
        // ratio, this does not distort it.
        if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        // For example, a 1080-pixel-wide view with no padding and a 540×300 image gives a scale of
        // 2.0 and a height of 600.
        float scale = (float) vw / (float) resource.getIntrinsicWidth();
        int vh = Math.round(resource.getIntrinsicHeight() * scale);
        // Padding is added back because the layout height covers the padded box.
        params.height = vh + imageView.getPaddingTop() + imageView.getPaddingBottom();
        imageView.setLayoutParams(params);
        // Returning false lets Glide put the drawable into the view itself.
        return false;
    }
}
