package com.lantatia.emulian;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's videos as the app reads them: clips on the device's storage, listed by the media store
 * (content://media/external/video/media, with _id, _data, bucket_display_name, duration, width, height,
 * date_modified). Photos are still answered by {@link MediaStoreImages}; add the photos first.
 */
public final class MediaStoreVideos extends ContentProvider {

    private static final String[] COLUMNS = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
        MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.WIDTH,
        MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DATE_MODIFIED};
    private static final List<Object[]> ROWS = new ArrayList<>();
    private static Object registeredIn;

    /** Records a clip of that many seconds into the album, and returns its file. */
    public static File add(String album, int seconds) throws Exception {
        if (registeredIn != RuntimeEnvironment.getApplication()) {
            registeredIn = RuntimeEnvironment.getApplication();
            ROWS.clear();
        }
        Robolectric.setupContentProvider(MediaStoreVideos.class, MediaStore.AUTHORITY);
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/" + album);
        dir.mkdirs();
        long id = ROWS.size() + 1;
        File file = new File(dir, "VID_" + id + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        ROWS.add(new Object[]{id, file.getPath(), album, seconds * 1000L, 640, 360, System.currentTimeMillis() / 1000 + id});
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Every clip (or the one the uri names, or whose _data=? is given), in the columns asked for, newest first. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.getPath().contains("/video/")) {
            return new MediaStoreImages().query(uri, projection, selection, selectionArgs, sortOrder);
        }
        String[] wanted = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(wanted);
        Long only = uri.getPathSegments().size() > 3 ? ContentUris.parseId(uri) : null;
        for (int i = ROWS.size() - 1; i >= 0; i--) {
            Object[] row = ROWS.get(i);
            if (only != null && !only.equals(row[0])
                    || selection != null && selection.startsWith(MediaStore.Video.Media.DATA) && !row[1].equals(selectionArgs[0])) {
                continue;
            }
            Object[] values = new Object[wanted.length];
            for (int c = 0; c < wanted.length; c++) {
                int index = Arrays.asList(COLUMNS).indexOf(wanted[c]);
                values[c] = index < 0 ? null : row[index];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPath().contains("/video/") ? "video/mp4" : "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
