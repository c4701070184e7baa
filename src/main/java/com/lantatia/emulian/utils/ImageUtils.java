/*
 * Decodes, downsamples, rotates, scales, blurs and Base64-converts Android bitmaps. File decoding
 * first runs a bounds-only pass with inJustDecodeBounds to read outWidth and outHeight. It then
 * derives inSampleSize from calculateInSampleSize, computeSampleSize or a 1024 limit, and only
 * then decodes the pixels. The EXIF angle from getExifRotation or getPhotoRotation is applied
 * through rotateBitmap or rotateAndScale. getDecodeOptions, rotateAndScale and compressFileInPlace
 * size against the static screen dimensions in MainApplication, which must already hold real
 * values, and rotateAndScale recycles the bitmap it is handed.
 */
package com.lantatia.emulian.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;

import com.lantatia.emulian.core.MainApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * 按 1/8 尺寸绘制图片后做模糊处理
     */
    public static Bitmap blurViewBitmap(Bitmap bitmap, ImageView preview,int screenwidth,int screenheight) {
        // A missing bitmap or preview gives null; the preview's left and top are needed to pick
        // the region under it.
        if (null == bitmap || null == preview) {
            return null;
        }

        long starttime = System.currentTimeMillis();
        // The output is one eighth of the screen in each axis, e.g. 1080x1920 gives 135x240, which
        // keeps the blur pass cheap.
        float scaledWidth=screenwidth/8.0F;
        float scaledHeight=screenheight/8.0F;
        int wid = (int)scaledWidth;
        int hig = (int)scaledHeight;
        Bitmap outBitmap;
        Canvas canvas;
        try {
            outBitmap=Bitmap.createBitmap(wid, hig,Bitmap.Config.ARGB_8888);
            canvas = new Canvas(outBitmap);
            // The source is stretched to fill the whole 1/8 screen, then shifted by the preview's
            // left and top over 8, so the part under the preview lands at the output's origin.
            // Translating before scaling keeps that offset from being scaled again.
            canvas.translate(-preview.getLeft()/8.0F, -preview.getTop()/8.0F);
            canvas.scale( scaledWidth/ bitmap.getWidth(),scaledHeight /
                    bitmap.getHeight());
            Paint paint = new Paint();
            paint.setFlags(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(bitmap, 0, 0, paint);

            outBitmap = StackBlurUtil.blur(outBitmap, 15, true);

            long costtime = System.currentTimeMillis() - starttime;

            LogUtils.logDebug("blur", "cost "+costtime+"ms");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return outBitmap;
    }

    /**
     * 根据大小获取图片采样的大小
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        int inSampleSize;

        // Uses the rounded ratio of the longer side, e.g. 4000x3000 against 1000x1000 gives
        // round(4.0) = 4. An image that already fits gets 1 and keeps its size.
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            // Math.round keeps 1 for ratios under 1.5, e.g. 1400 against 1000, so a slightly
            // oversized image is decoded at full size.
            final int heightRatio = Math.round((float) options.outHeight
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) options.outWidth
                    / (float) reqWidth);
            inSampleSize = options.outHeight > options.outWidth ? heightRatio : widthRatio;
        } else {
            inSampleSize = 1;
        }

        return inSampleSize;
    }

    /**
     * 在bitmap上截图
     */
    public static Bitmap safeCreateBitmap(Bitmap source, int x, int y,
                                          int width, int height, Matrix m, boolean filter) {
        // On a non-positive size, out-of-memory or an invalid region or matrix, the source itself
        // is returned, so a caller can tell failure only by identity; source is not recycled here.
        Bitmap result = source;
        try {
            if (width > 0 && height > 0) {
                result = Bitmap.createBitmap(source, x, y, width, height, m, filter);
            }
        } catch (OutOfMemoryError ex) {

        } catch (IllegalArgumentException ex) {

        }

        return result;
    }

    /**
     * 缩放图片 [宽1024 ， 高1024]
     *
     * @param imageUri 图片路径
     */
    public static Bitmap decodeUri(Context context, Uri imageUri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight and allocates no pixels; its
            // consumed stream is closed and a fresh one is opened for the real decode.
            options.inJustDecodeBounds = true;
            InputStream boundsStream = context.getContentResolver().openInputStream(imageUri);
            try {
                BitmapFactory.decodeStream(boundsStream, null, options);
            } finally {
                if (boundsStream != null) {
                    boundsStream.close();
                }
            }

            options.inJustDecodeBounds = false;
            int wb = 1024;
            int hb = 1024;
            // Each side is divided by 1024 and truncated, and the larger quotient wins: 3000x5000
            // gives 2 and 4, so inSampleSize 4 and about 750x1250. 2000x2000 gives 1 and stays
            // full size, so results can exceed 1024.
            int sample = (int) (options.outHeight / (float) hb);
            int sampleSizeW = (int) (options.outWidth / (float) wb);
            if (sample <= sampleSizeW) {
                sample = sampleSizeW;
            }

            if (sample > 1) {
                options.inSampleSize = sample;
            } else {
                options.inSampleSize = 1;
            }
            InputStream imageStream = context.getContentResolver().openInputStream(imageUri);
            try {
                return BitmapFactory.decodeStream(imageStream, null, options);
            } finally {
                if (imageStream != null) {
                    imageStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 加载图片（RGB_565）
     */
    public static Bitmap decodeFileRgb565(String file, int maxdim) {
        // RGB_565 takes 2 bytes per pixel instead of 4 and has no alpha.
        return decodeSampledFile(file, maxdim, Bitmap.Config.RGB_565);
    }

    /**
     * Load a bitmap from a file, sampling it down if necessary to decode within
     * the desired dimensions specified by maxdim.
     *
     * @param maxdim The dimension by which to limit image loading.
     */
    public static Bitmap decodeSampledFile(String file, int maxdim, Bitmap.Config inPreferredConfig) {
        if (file == null)
            return null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // maxdim 0 means no limit: no bounds pass, a full-size decode and no second attempt.
            if (maxdim != 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file, options);
                options.inSampleSize = calculateInSampleSize(options, maxdim, maxdim);
            }
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = inPreferredConfig;
            Bitmap bitmap = BitmapFactory.decodeFile(file, options);
            // After a real decode, outWidth and outHeight hold the decoded size. If that is still
            // over twice maxdim, the sample is recomputed from it and the file is decoded again
            // after the first bitmap is recycled.
            if (maxdim != 0 && (options.outHeight > maxdim * 2 || options.outWidth > maxdim * 2)) {
                options.inSampleSize = calculateInSampleSize(options, maxdim, maxdim);
                bitmap.recycle();
                bitmap = BitmapFactory.decodeFile(file, options);
            }
            // A 0 angle returns the same bitmap; otherwise a rotated copy comes back and the
            // unrotated one is not recycled.
            bitmap = rotateBitmap(bitmap, getExifRotation(file));
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) { // 位图资源
        // The cast is unchecked: another drawable class throws ClassCastException and null throws
        // NullPointerException. The bitmap returned is the one the drawable holds.
        BitmapDrawable bd = (BitmapDrawable) drawable;  // 变成Bitmap
        return bd.getBitmap();
    }

    public static BitmapFactory.Options getDecodeOptions(String file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // Tall or square images are fitted to screen height and wide ones to screen width, keeping
        // aspect: 3000x4000 on a 1920-high screen targets 1440x1920, a ratio of about 2.08, so the
        // sample is 2.
        if (height >= width) {
            if (height > MainApplication.screenHeight) {// 缩放图片
                int targetwidth = width * MainApplication.screenHeight / height;
                options.inSampleSize = computeSampleSize(width, height, targetwidth,
                        MainApplication.screenHeight);
            } else {
                options.inSampleSize = 1;
            }
        } else {
            if (width > MainApplication.screenWidth) {
                int targetheight = height * MainApplication.screenWidth / width;
                options.inSampleSize = computeSampleSize(width, height, MainApplication.screenWidth,
                        targetheight);
            } else {
                options.inSampleSize = 1;
            }
        }
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        return options;
    }

    public static int getExifRotation(String photoPath) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(photoPath);
        } catch (IOException e) {

        }
        // An unreadable file, a missing tag (default -1) or any orientation other than the three
        // plain rotations, such as a mirrored one, gives 0.
        if (exif != null) {
            int r = exif.getAttributeInt("Orientation", -1);
            switch (r) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        }
        return 0;
    }

    /**
     * Rewrites the image at fileName as a quality-100 JPEG: downsampled toward screen size, turned
     * upright by its EXIF angle and scaled to the screen by rotateAndScale. The new file carries
     * no EXIF orientation.
     */
    public static void compressFileInPlace(String fileName) {

        BitmapFactory.Options options = getDecodeOptions(fileName);// 重新读取图片，注意此时已经把options.inJustDecodeBounds 设回false了
        Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);// 加载文件到一个bitmap对象
        int degree = getPhotoRotation(fileName);// 获取图片的旋转角度
        bitmap = rotateAndScale(degree, bitmap);
        BufferedOutputStream bos = null;
        try {
            // The JPEG goes to a file beside the original and replaces it only once written
            // whole, so a failed compress or write leaves the original in place.
            File written = new File(fileName + ".part");
            bos = new BufferedOutputStream(new FileOutputStream(written));
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 把bitmap转换成文件
            // Flushing and closing before renameTo puts the whole JPEG on disk first; the close in
            // finally covers the exception path.
            bos.flush();
            bos.close();
            if (!compressed || !written.renameTo(new File(fileName))) {
                written.delete();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            bitmap.recycle();
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取图片角度
     */
    public static int getPhotoRotation(String photoPath) {
        // Same mapping as getExifRotation, but the default is normal orientation and a read
        // failure is logged; other orientations give 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(photoPath);// 读取图片中相机方向信息
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }

    /*
     * 计算图片缩放的倍数
     */
    public static int computeSampleSize(int width, int height, int targetwidth, int targetheight) {
        int sampleSize = 1;
        // The larger ratio decides. From 3 up to 6.5 it snaps to 4, from 6.5 up to 8 it snaps to
        // 8, and anything else is truncated: 2.9 gives 2, 5 gives 4, 7 gives 8 and 9.7 gives 9.
        if (height > targetheight || width > targetwidth) {
            float widthSampleSize = width / (float) targetwidth;
            float heightSampleSize = height / (float) targetheight;

            float maxSampleSize = widthSampleSize > heightSampleSize ? widthSampleSize : heightSampleSize;
            if (maxSampleSize >= 3 && maxSampleSize < 6.5) {
                sampleSize = 4;
            } else if (maxSampleSize >= 6.5 && maxSampleSize < 8) {
                sampleSize = 8;
            } else {
                sampleSize = (int) maxSampleSize;
            }
        }
        return sampleSize;
    }

    /**
     * Rotates, then scales the unrotated width (wide images) or height to the screen, e.g.
     * 2000x1000 on a 1080-wide screen gives 1080x540. This may scale up. The input is recycled unless
     * it is itself returned, and must not be reused.
     */
    public static Bitmap rotateAndScale(int rotate, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        if (rotate != 0) {
            matrix.postRotate(rotate);
        }
        if (bitmap.getWidth() > bitmap.getHeight()) { // 宽图要重新设置宽高比
            float mulriple = MainApplication.screenWidth / (float) bitmap.getWidth();
            matrix.postScale(mulriple, mulriple);
        } else {
            float mulriple = MainApplication.screenHeight / (float) bitmap.getHeight();
            matrix.postScale(mulriple, mulriple);
        }
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);
        if (rotatedBitmap != bitmap) {
            bitmap.recycle();
        }
        return rotatedBitmap;
    }

    /***
     * 旋转图片
     *
     * @param target 需要旋转的目标图
     * @param degree 需要选择的角度
     * @return 旋转后的图像
     */

    public static Bitmap rotateBitmap(Bitmap target, float degree) {
        // Null or a 0 angle returns target as is. Rotation goes through safeCreateBitmap, so a
        // failed copy returns the unrotated target rather than null, and target is not recycled
        // either way.
        if (target != null && degree != 0) {
            try {
                int w = target.getWidth();
                int h = target.getHeight();
                Matrix m = new Matrix();
                m.postRotate(degree);
                return safeCreateBitmap(target, 0, 0, w, h, m, true);
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return target;
    }

    /***
     * 将Base64encode编码的图片转换为bitmap
     */
    public static Bitmap  decodeBase64Bitmap(String tumbnail) {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException; bytes that are not
        // an image make decodeByteArray return null.
        byte[] decode = Base64.decode(tumbnail, Base64.DEFAULT);
        return  BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    /***
     * 将bitmap转换为Base64编码的字符串
     */
    public String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 is ignored; DEFAULT encoding inserts line breaks,
        // which the DEFAULT decode in decodeBase64Bitmap accepts.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapBytes = baos.toByteArray();
        return Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
    }

}
