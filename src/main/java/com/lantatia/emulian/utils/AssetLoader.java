/*
 * Reads bundled asset files, either into a UTF-8 string or into a copy under the app's files
 * directory, and logs and returns null on an IOException. Both methods open the asset themselves
 * and close it in finally through closeQuietly, so the caller never holds the stream.
 */
package com.lantatia.emulian.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 读取App的assets文件
 */
public class AssetLoader {

    private static final String TAG = "AssetLoader";

    /**
     * 把assets中的文件读成UTF-8字符串
     *
     * @return 文件内容，文件不存在或读取失败时为null
     */
    public static String readAssetAsString(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            // read returns -1 at end of stream, and each chunk is written with its real length
            // because the last read may fill only part of the buffer.
            while ((length = is.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // Decoding only after all bytes are read keeps intact any multi-byte UTF-8 character
            // that is split across two 4096-byte chunks.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.logWarn(TAG, "cannot read asset " + fileName + ": " + e);
            return null;
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * 把assets中的文件复制到App的files目录（已有的同名文件被覆盖），供只接受文件路径的SDK使用
     *
     * @return 复制后的文件路径，复制失败时为null
     */
    public static String copyAssetToFiles(Context context, String fileName) {
        File target = new File(context.getFilesDir(), fileName);
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            FileUtil.prepareFile(target.getPath());
            // A false result from saveStreamToFile is reported as null, the same as an exception.
            if (FileUtil.saveStreamToFile(context, is, target.getPath())) {
                return target.getAbsolutePath();
            }
            return null;
        } catch (IOException e) {
            LogUtils.logWarn(TAG, "cannot copy asset " + fileName + ": " + e);
            return null;
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * Close failures are swallowed so they cannot replace the method's result or its exception.
     */
    private static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }
}
