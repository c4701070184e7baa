/*
 * Gives short names for showing an image in a SimpleDraweeView, each passing the call straight
 * through to FrescoUtil.
 */
package com.lantatia.emulian.utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

/**
 * 图片显示的简写，都交给 FrescoUtil
 */
public class ImageLoader {

    /**
     * load, display and the two-argument loadImage do the same thing, and an empty url clears the
     * view.
     */
    public static void load(SimpleDraweeView view, String url) {
        FrescoUtil.setImageUrl(view, url);
    }

    public static void loadImage(SimpleDraweeView view, String url) {
        FrescoUtil.setImageUrl(view, url);
    }

    public static void display(SimpleDraweeView view, String url) {
        FrescoUtil.setImageUrl(view, url);
    }

    /**
     * 按 options 的尺寸加载，path 可以是网络地址、file:// 地址或本地路径
     */
    public static void loadImage(String path, SimpleDraweeView view, ResizeOptions options) {
        FrescoUtil.loadImageWithOptions(path, view, options);
    }
}
