package com.lantatia.emulian.picker.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * 相册（图片所在的文件夹）: one row of the album cursor, with the bucket id, the folder name and
 * the number of images in it (column "count").
 */
public class Album {

    /** Bucket id of the album that lists every image. */
    private static final String ALBUM_ID_ALL = "-1";
    private static final String COLUMN_COUNT = "count";

    private final String id;
    private final String displayName;
    private final long count;

    private Album(String id, String displayName, long count) {
        this.id = id;
        this.displayName = displayName;
        this.count = count;
    }

    public static Album fromCursor(Cursor cursor) {
        int countIndex = cursor.getColumnIndex(COLUMN_COUNT);
        return new Album(
                cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)),
                cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)),
                countIndex >= 0 ? cursor.getLong(countIndex) : 0);
    }

    public long getCount() {
        return count;
    }

    public String getDisplayName(Context context) {
        if (ALBUM_ID_ALL.equals(id)) {
            return "全部图片";
        }
        return displayName;
    }
}
