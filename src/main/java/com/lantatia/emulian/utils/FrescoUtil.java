/*
 * Loads images into Fresco views and fetches decoded bitmaps, with every entry point turning its
 * string address into a Uri through toUri. setImageUrl and loadImage set the Uri directly on a
 * SimpleDraweeView, and loadImageWithOptions builds a resized ImageRequest and controller.
 * fetchBitmap asks the image pipeline for a decoded image and reports to the callback on the main
 * thread.
 */
package com.lantatia.emulian.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * 用 Fresco 加载图片
 */
public class FrescoUtil {

    /**
     * 把地址转成 Uri：空地址为 null（显示占位图），以 "/" 开头的本地路径转成 file:// 地址
     */
    private static Uri toUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("/")) {
            return Uri.fromFile(new File(url));
        }
        return Uri.parse(url);
    }

    /**
     * 在 SimpleDraweeView 中显示 url 的图片，url 为空时清掉之前的图片
     */
    public static void setImageUrl(SimpleDraweeView view, String url) {
        if (view == null) {
            return;
        }
        view.setImageURI(toUri(url));
    }

    /**
     * 显示图片，placeholderResId 不为 0 时作为加载中的占位图
     */
    public static void loadImage(Context context, SimpleDraweeView view, String url, int placeholderResId) {
        if (view == null) {
            return;
        }
        // An id of 0 leaves the hierarchy's current placeholder alone, and a placeholder that is
        // set stays on the view for later loads too.
        if (placeholderResId != 0) {
            view.getHierarchy().setPlaceholderImage(placeholderResId);
        }
        setImageUrl(view, url);
    }

    /**
     * 按 options 的尺寸解码后显示，用于列表缩略图（也可以是本地视频路径，取其首帧）
     */
    public static void loadImageWithOptions(String url, SimpleDraweeView view, ResizeOptions options) {
        if (view == null) {
            return;
        }
        Uri uri = toUri(url);
        if (uri == null) {
            // The null cast picks the Uri overload of setImageURI, which clears the view.
            view.setImageURI((Uri) null);
            return;
        }
        // ResizeOptions makes the pipeline decode near the requested size instead of at full
        // resolution.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(options)
                .build();
        // Reusing the old controller avoids building a new one each time a recycled list view is
        // bound again.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .build();
        view.setController(controller);
    }

    /**
     * 下载并解码图片，在主线程回调。回调得到的是副本，可以长期持有。
     * 地址为空或加载失败时回调 onFailure。
     */
    public static void fetchBitmap(Context context, String url, final ImageFetchCallback callback) {
        Uri uri = toUri(url);
        if (uri == null) {
            // With no Uri, the callback runs at once on the calling thread, before any pipeline
            // work.
            callback.onFailure();
            return;
        }
        // No resize options are set here, so the bitmap is decoded at full size.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, context);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // Fresco recycles its bitmap once this returns, so the callback gets a copy.
                Bitmap copy = bitmap == null ? null
                        : bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                // A bitmap with no config is copied as ARGB_8888. If the bitmap is null or the
                // copy fails, the callback gets onFailure instead.
                if (copy != null) {
                    callback.onBitmapReady(copy);
                } else {
                    callback.onFailure();
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                callback.onFailure();
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    public interface ImageFetchCallback {
        void onBitmapReady(Bitmap bitmap);

        void onFailure();
    }
}
