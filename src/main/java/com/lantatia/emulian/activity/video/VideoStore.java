package com.lantatia.emulian.activity.video;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本机视频: reads the device's videos from the MediaStore, grouped by folder, and makes a cover
 * image file for a chosen video. Used by VideoPickerActivity and VideoListActivity.
 */
final class VideoStore {

    /**
     * Name of the group that holds every video, put first by loadAll.
     */
    static final String ALL_VIDEOS = "全部视频";

    private VideoStore() {
    }

    /**
     * The permission needed to read other apps' videos on this system version.
     */
    static String[] readPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /**
     * Folder name -> its videos, newest first. Folders keep the order of their newest video.
     * Never null; empty when the store has no videos or cannot be read.
     */
    static Map<String, List<Video>> loadFolders(Context context) {
        return loadFolders(context, null);
    }

    /**
     * As loadFolders(context); also adds every video, newest first, to all when it is not null.
     */
    private static Map<String, List<Video>> loadFolders(Context context, List<Video> all) {
        Map<String, List<Video>> folders = new LinkedHashMap<>();
        String[] columns = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT
        };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
            if (cursor == null) {
                return folders;
            }
            int pathIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int folderIndex = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int durationIndex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            int widthIndex = cursor.getColumnIndex(MediaStore.Video.Media.WIDTH);
            int heightIndex = cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT);
            while (cursor.moveToNext()) {
                String path = pathIndex < 0 ? null : cursor.getString(pathIndex);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                Video video = new Video();
                video.path = path;
                video.duration = durationIndex < 0 ? 0 : cursor.getLong(durationIndex);
                video.width = widthIndex < 0 ? 0 : cursor.getInt(widthIndex);
                video.height = heightIndex < 0 ? 0 : cursor.getInt(heightIndex);

                String folder = folderIndex < 0 ? null : cursor.getString(folderIndex);
                if (TextUtils.isEmpty(folder)) {
                    // 没有相册名时用所在目录名
                    File parent = new File(path).getParentFile();
                    folder = parent == null ? "/" : parent.getName();
                }
                List<Video> list = folders.get(folder);
                if (list == null) {
                    list = new ArrayList<>();
                    folders.put(folder, list);
                }
                list.add(video);
                if (all != null) {
                    all.add(video);
                }
            }
        } catch (RuntimeException e) {
            // SecurityException without the read permission: nothing to show
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return folders;
    }

    /**
     * Same as loadFolders with a first group ALL_VIDEOS holding every video; empty when there is none.
     */
    static Map<String, List<Video>> loadAll(Context context) {
        List<Video> all = new ArrayList<>();
        Map<String, List<Video>> folders = loadFolders(context, all);
        Map<String, List<Video>> result = new LinkedHashMap<>();
        if (!all.isEmpty()) {
            result.put(ALL_VIDEOS, all);
            result.putAll(folders);
        }
        return result;
    }

    /**
     * Sets coverPath (and imagePath, the cover shown before upload) to a jpg made from the video's
     * first frame, or from the store's thumbnail when no frame can be read. When neither works
     * the video file itself stands as the cover. Slow: call off the main thread.
     */
    static void makeCover(Context context, Video video) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.path);
            bitmap = retriever.getFrameAtTime();
            if (video.width <= 0 || video.height <= 0) {
                video.width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                video.height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            }
            if (video.duration <= 0) {
                video.duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            }
        } catch (RuntimeException e) {
            bitmap = null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (bitmap == null) {
            bitmap = storeThumbnail(context, video.path);
        }

        String cover = bitmap == null ? null : saveCover(context, video.path, bitmap);
        video.coverPath = cover != null ? cover : video.path;
        video.imagePath = video.coverPath;
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The MediaStore's thumbnail of the video at path, or null.
     */
    @SuppressWarnings("deprecation")
    private static Bitmap storeThumbnail(Context context, String path) {
        ContentResolver resolver = context.getContentResolver();
        long id = -1;
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID},
                    MediaStore.Video.Media.DATA + "=?", new String[]{path}, null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            id = -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        try {
            if (id >= 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                    return resolver.loadThumbnail(uri, new Size(512, 384), null);
                }
                return MediaStore.Video.Thumbnails.getThumbnail(resolver, id,
                        MediaStore.Video.Thumbnails.MINI_KIND, null);
            }
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the cover into the app's cache dir; returns its path, or null when it cannot be written.
     */
    private static String saveCover(Context context, String videoPath, Bitmap bitmap) {
        File dir = new File(context.getCacheDir(), "video_cover");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, Integer.toHexString(videoPath.hashCode()) + "_"
                + new File(videoPath).getName().replaceAll("[^\\w.-]", "_") + ".jpg");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
