package com.lantatia.emulian.picker.clip.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.lantatia.emulian.utils.CacheDirManager;
import com.lantatia.emulian.utils.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
}
