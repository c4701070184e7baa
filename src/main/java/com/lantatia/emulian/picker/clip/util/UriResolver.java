package com.lantatia.emulian.picker.clip.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * uri → 本地文件: turns a picked image uri into a file that can be read and uploaded.
 */
public class UriResolver {

    /** The file behind the uri (a cache copy for uris without a readable file); null when it can't be read. */
    public static File toFile(Context context, Uri uri) {
        String path = BitmapUtils.getFilePath(context, uri);
        return path == null ? null : new File(path);
    }

    /** The absolute path of an existing file; null for a null or missing file. */
    public static String getPath(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
