package com.lantatia.emulian.picker.clip.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lantatia.emulian.core.MainApplication;
import com.lantatia.emulian.utils.CacheDirManager;
import com.lantatia.emulian.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片文件工具: finds the file behind an image uri and writes a smaller copy for upload.
 */
public class BitmapUtils {

    /** The file path of a file:// or a media-store content:// uri; null when it has none. */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Writes the image, turned upright and at most about maxdim on its longer side, as a JPEG in the cache dir and
     * returns that file's path; the original path when it can't be decoded.
     */
    public static String compressImage(String path, int maxdim) {
        Bitmap bitmap = ImageUtils.decodeSampledFile(path, maxdim, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return path;
        }
        File out = new File(CacheDirManager.getInstance().getCachePath(), "upload_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            return out.getPath();
        } catch (IOException e) {
            return path;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * A readable file path for the image behind the uri: the file itself for file:// and media-store uris, otherwise
     * (e.g. a document provider uri) a copy of its content in the cache dir. Null when the uri can't be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        try {
            path = getPathFromUri(context, uri);
        } catch (Exception e) {
            // not a media-store uri
        }
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return null;
        }
        File out = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out.getPath();
        } catch (IOException | SecurityException e) {
            out.delete();
            return null;
        }
    }

    /**
     * Writes the image, turned upright and scaled so its longer side is at most maxdim (never enlarged), as a JPEG in
     * the cache dir and returns that file's path. When it can't be decoded or written the original path comes back
     * (null for a null path).
     */
    public static String saveDownsampled(String path, int maxdim) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return path;
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // power of two, still at least maxdim on the longer side; the exact size comes from the scaling below
        while (longer / (sample * 2) >= maxdim) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return path;
        }
        if (bitmap == null) {
            return path;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (Math.max(w, h) > maxdim) {
            float ratio = maxdim / (float) Math.max(w, h);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * ratio)),
                    Math.max(1, Math.round(h * ratio)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        bitmap = rotateBitmap(bitmap, ImageUtils.getExifRotation(path));
        if (bitmap == null) {
            return path;
        }
        String saved = saveJpeg(bitmap, "down_", 85);
        bitmap.recycle();
        return saved != null ? saved : path;
    }

    /** The bitmap turned clockwise by degree (a new bitmap; the same one for 0). */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Bitmap rotated = ImageUtils.rotateBitmap(bitmap, (float) degree);
        if (rotated != null && rotated != bitmap && bitmap != null) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Decodes the file sampled down to about reqWidth x reqHeight (at least that size where the image is larger, so it
     * stays sharp on screen) and turned upright. Null when the path is null or the file is no image.
     */
    public static Bitmap decodeScaledFile(String path, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int degree = ImageUtils.getExifRotation(path);
        // a sideways photo fills the screen with its height
        int width = degree % 180 == 0 ? options.outWidth : options.outHeight;
        int height = degree % 180 == 0 ? options.outHeight : options.outWidth;
        int sample = 1;
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            return rotateBitmap(BitmapFactory.decodeFile(path, options), degree);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * A compressed upload copy of the image (upright, at most 1080 on its longer side, JPEG) in the cache dir; null
     * when the file is missing or isn't an image.
     */
    public static String saveCompressedImage(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        String saved = saveDownsampled(path, 1080);
        // saveDownsampled hands back the input itself when it could not decode it
        return path.equals(saved) ? null : saved;
    }

    private static String saveJpeg(Bitmap bitmap, String prefix, int quality) {
        File out = new File(getCacheDir(), prefix + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            return out.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    private static File getCacheDir() {
        String cachePath = CacheDirManager.getInstance().getCachePath();
        File dir = cachePath != null ? new File(cachePath) : MainApplication.appContext.getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
