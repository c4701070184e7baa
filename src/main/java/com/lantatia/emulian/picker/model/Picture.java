package com.lantatia.emulian.picker.model;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 一张图片: one row of the MediaStore images cursor, kept as its content Uri.
 */
public class Picture {

    private final Uri uri;

    private Picture(long id) {
        this.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    public static Picture fromCursor(Cursor cursor) {
        return new Picture(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
    }

    public Uri getUri() {
        return uri;
    }
}
