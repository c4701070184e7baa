/*
 * Picks and creates the app's cache and user directories, then hands their paths to callers
 * through one process-wide instance. init must run before the getters are useful, since both paths
 * are empty strings until it sets them. The storage choice is made on the first init and stored in
 * the private "dir" preferences, so later launches keep it even if external storage state changes.
 * If anything in init throws after the application context is obtained, it falls back to the
 * internal cache directory. The setters let callers replace either path afterwards without
 * changing the stored choice.
 */
package com.lantatia.emulian.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import com.lantatia.emulian.core.MainApplication;

import java.io.File;

public class CacheDirManager {
    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls still share
     * one instance.
     */
    private static CacheDirManager instance;

    private SharedPreferences sp;
    private Context context;
    /**
     * Holds true only until init runs; init overwrites it from the stored or detected mode.
     */
    private Boolean useSdCard = true;

    private String cachePath = "";
    private String userPath = "";

    private CacheDirManager() {

    }

    /**
     * mkdirs also creates missing parents, such as the package folder above cache/.
     */
    private void createDirectoryIfMissing(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * True only for MEDIA_MOUNTED; a read-only mount or any other state counts as not mounted.
     */
    private boolean isSdCardMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static synchronized CacheDirManager getInstance() {
        if (instance == null)
            instance = new CacheDirManager();
        return instance;
    }

    public String getCachePath() {
        return cachePath;
    }

    public String getUserPath() {
        return userPath;
    }

    /**
     * 日志目录（缓存目录下的 log/），不存在时创建
     */
    public File getLogDir() {
        // Resolved against whatever cachePath holds at call time, so it follows setCachePath
        // changes.
        File dir = new File(cachePath, "log");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public void init(Context ctx) {
        try {
            context = ctx.getApplicationContext();

            sp = context.getSharedPreferences("dir", Context.MODE_PRIVATE);
            // -1 means no choice stored yet; 1 selects external storage and 0 the internal cache
            // directory.
            int m = sp.getInt("sd", -1);
            if (m == -1) {
                if (isSdCardMounted()) {
                    m = 1;
                } else {
                    m = 0;
                }

                SharedPreferences.Editor e = sp.edit();
                e.putInt("sd", m);
                // commit writes synchronously, and later inits reuse the stored value instead of
                // detecting again.
                e.commit();
            }

            useSdCard = m == 1;

            if (useSdCard) {
                String path;
                // Above Android 10 (Q) the app-specific external files directory is used; this
                // reads MainApplication.appContext, so it must already be set. Older releases use
                // a folder named after the package at the external storage root.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    path = MainApplication.appContext.getExternalFilesDir(null).getAbsolutePath() + "/";
                } else {
                    path =Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ctx.getPackageName()
                            + "/";
                }
                cachePath = path + "cache/";
                userPath = path + "user/";
            } else {
                // Both directories sit under the internal cache directory, e.g. <cacheDir>/cache/
                // and <cacheDir>/user/.
                cachePath = ctx.getCacheDir().getAbsolutePath() + "/cache/";
                userPath = ctx.getCacheDir().getAbsolutePath() + "/user/";
            }
            createDirectoryIfMissing(cachePath);
            createDirectoryIfMissing(userPath);

        } catch (Exception e) {
            e.printStackTrace();
            // context is null only when getApplicationContext itself failed; then the paths keep
            // their previous values.
            if (context != null) {
                useSdCard = false;
                cachePath = context.getCacheDir().getAbsolutePath() + "/cache/";
                userPath = context.getCacheDir().getAbsolutePath() + "/user/";
                createDirectoryIfMissing(cachePath);
                createDirectoryIfMissing(userPath);
            }
        }
    }

    public Boolean getUseSdCard() {
        return useSdCard;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public void setUserPath(String userPath) {
        this.userPath = userPath;
    }
}
