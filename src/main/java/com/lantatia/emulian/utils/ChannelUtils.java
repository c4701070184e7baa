/*
 * Finds the distribution channel name by trying a process-wide memory cache, then the value saved
 * in AppCache, then an entry inside the installed APK, and finally falling back to "self". Only a
 * channel read from the APK is written back to AppCache, so later calls can skip the zip scan.
 */
package com.lantatia.emulian.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lantatia.emulian.core.AppCache;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {

    private static final String TAG = "ChannelUtil";
    private static final String DEFAULT_CHANNEL = "self";
    private static String cachedChannel;

    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }

        cachedChannel = AppCache.getChannel();
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }

        // When the scan finds nothing, cachedChannel is left empty, so the default is returned
        // without being stored and the next call scans the APK again.
        cachedChannel = readChannelFromApk(context);
        if (!TextUtils.isEmpty(cachedChannel)) {
            AppCache.setChannel(cachedChannel);
            return cachedChannel;
        }

        return DEFAULT_CHANNEL;
    }

    private static String readChannelFromApk(Context context) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        String channel = "";
        LogUtils.logDebug(TAG, "sourceDir---" + sourceDir);

        ZipFile zipfile = null;
        String buySign = "";
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();

                // The first entry whose name contains "channel_" wins; later matches are ignored.
                if (entryName.contains("channel_")) {
                    buySign = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The channel is everything after the first underscore: "META-INF/channel_abc" gives
        // "abc". A name ending in the underscore splits into one part, because trailing empty
        // strings are dropped, and yields an empty channel.
        String[] split = buySign.split("_");
        if (split.length >= 2) {
            channel = buySign.substring(split[0].length() + 1);
        }
        LogUtils.logDebug(TAG, "channel---" + channel);
        return channel;
    }
}
