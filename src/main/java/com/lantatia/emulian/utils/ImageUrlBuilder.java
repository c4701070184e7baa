package com.lantatia.emulian.utils;

import android.text.TextUtils;

/**
 * 缩略图url生成工具
 */
public class ImageUrlBuilder {
    /**
     * 裁切生成方形缩略图,宽高相同
     *
     * @param url  原始图片url
     * @param size 缩略图宽高
     * @return url
     */
    public static String squareThumbnail(String url, int size) {
        return sizedThumbnail(url, size, size);
    }

    /**
     * 裁切生成定宽高缩略图
     *
     * @param url    原始图片url
     * @param width  宽度
     * @param height 高度
     * @return url
     */
    public static String sizedThumbnail(String url, int width, int height) {
        return croppedThumbnail(url, width, height, 70);
    }

    /**
     * 裁切生成定宽高缩略图
     *
     * @param url    原始图片url
     * @param width  宽度
     * @param height 高度
     * @param q      图片质量
     */
    public static String croppedThumbnail(String url, int width, int height, int q) {
        return buildImageUrl(url, width, height, ScaleMode.CENTER_CROP, q);
    }

    /**
     * 按指定缩放模式生成缩略图
     *
     * @param url    原始图片url
     * @param width  宽度
     * @param height 高度
     * @param mode   缩放模式
     */
    public static String scaledThumbnail(String url, int width, int height, ScaleMode mode) {
        return buildImageUrl(url, width, height, mode, 70);
    }

    /**
     * 生成带缩放参数的图片url
     *
     * @param url    原始图片url
     * @param width  图片宽度
     * @param height 图片高度
     * @param mode   缩放模式
     * @param q      压缩质量
     */
    public static String buildImageUrl(String url, int width, int height, ScaleMode mode, int q) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        StringBuilder sb = new StringBuilder(url);
        sb.append("?imageView2/");
        switch (mode) {
            case CENTER_CROP:
                sb.append(1);
                break;
            case CENTER_INSIDE:
                sb.append(0);
                break;
        }

        if (width != 0) {
            sb.append("/w/").append(width);
        }
        
        if (height != 0) {
            sb.append("/h/").append(height);
        }

        sb.append("/q/").append(q);
        sb.append("/ignore-error/").append(1);
        sb.append("/interlace/").append(1);
        return sb.toString();
    }

    /**
     * 图片缩放模式
     */
    public enum ScaleMode {
        CENTER_CROP,    //中心裁切
        CENTER_INSIDE   //等比缩放
    }
}
