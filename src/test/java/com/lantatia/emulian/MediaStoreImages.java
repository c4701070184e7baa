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
import org.robolectric.Shadows;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The device's photos as the app reads them: JPEG files on the device's storage, listed by the media store
 * (content://media/external/images/media, with _id, bucket_id, bucket_display_name, _data, date_added); a picture
 * the app saves there becomes a new file of the Pictures album.
 */
public final class MediaStoreImages extends ContentProvider {

    private static final List<Object[]> ROWS = new ArrayList<>();
    /** The app the provider is registered in; each test has a new one. */
    private static Object registeredIn;

    /** Takes a photo of that size into the album, and returns its media-store uri. */
    public static Uri add(String album, int width, int height) throws Exception {
        if (registeredIn != RuntimeEnvironment.getApplication()) {
            registeredIn = RuntimeEnvironment.getApplication();
            ROWS.clear();
            Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        }
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/" + album);
        dir.mkdirs();
        long id = ROWS.size() + 1;
        File file = new File(dir, "IMG_" + id + ".jpg");
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | 0x40);
            }
        }
        ImageIO.write(image, "jpg", file);
        ROWS.add(new Object[]{id, String.valueOf(album.hashCode()), album, file.getPath(), System.currentTimeMillis() / 1000 + id});
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Every photo (or the one the uri names), in the columns asked for, newest first; a bucket_id=? selection is kept. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        String[] wanted = projection != null ? projection : columns;
        MatrixCursor cursor = new MatrixCursor(wanted);
        Long only = uri.getPathSegments().size() > 3 ? ContentUris.parseId(uri) : null;
        for (int i = ROWS.size() - 1; i >= 0; i--) {
            Object[] row = ROWS.get(i);
            if (only != null && !only.equals(row[0])
                    || selection != null && selection.startsWith(MediaStore.Images.Media.BUCKET_ID) && !row[1].equals(selectionArgs[0])) {
                continue;
            }
            Object[] values = new Object[wanted.length];
            for (int c = 0; c < wanted.length; c++) {
                values[c] = row[java.util.Arrays.asList(columns).indexOf(wanted[c])];
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    /** A picture the app saves: a new JPEG file in the Pictures album, which the app's output stream writes. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Pictures");
        dir.mkdirs();
        long id = ROWS.size() + 1;
        File file = new File(dir, "IMG_" + id + ".jpg");
        ROWS.add(new Object[]{id, String.valueOf("Pictures".hashCode()), "Pictures", file.getPath(), System.currentTimeMillis() / 1000 + id});
        Uri saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStreamSupplier(saved, () -> {
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        return saved;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 1;
    }
}
