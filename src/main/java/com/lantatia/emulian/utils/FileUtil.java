/*
 * Static helpers for file sizes, directory cleanup, stream and file I/O, APK installation and
 * background downloads. writeStringToFile and downloadFile first fill a temporary file in the
 * target's directory and then rename it onto the target, so the target is not touched until the
 * new content has been written. Most methods catch IOException, print it and return null, false or
 * nothing, so callers see failure only through those results or a missing file. clearDirectory and
 * deleteDirectory call each other to remove nested content depth first.
 */
package com.lantatia.emulian.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class FileUtil {

    /**
     * 格式化文件大小
     */
    public static String formatFileSize(long fileSize) {
        String fileSizeString;
        // "#.00" always shows two decimals, e.g. 1536 bytes gives "1.50K" and 2621440 gives
        // "2.50M"; anything under 1024 bytes shows as "0K".
        DecimalFormat df = new DecimalFormat("#.00");
        if (fileSize < 1024)
            fileSizeString = "0K";
        else if (fileSize < 1048576)
            fileSizeString = df.format((double) fileSize / 1024) + "K";
        else if (fileSize < 1073741824)
            fileSizeString = df.format((double) fileSize / 1048576) + "M";
        else
            fileSizeString = df.format((double) fileSize / 1073741824) + "G";
        return fileSizeString;
    }

    /**
     * 重新创建文件
     *
     * @param file 待创建文件
     */
    public static void recreateFile(File file) {
        // Any old file is deleted first, so previous contents are always lost; a failing
        // createNewFile is caught and ignored.
        if (file.exists()) {
            file.delete();
        }
        File appDir = file.getParentFile();
        if (!appDir.exists())
            appDir.mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
        }
    }

    /**
     * 清空文件夹
     */
    public static boolean clearDirectory(String folderPath) {
        File f = new File(folderPath);
        if (!f.exists()) {
            return false;
        }
        if (!f.isDirectory()) {
            return false;
        }
        String[] tempList = f.list();
        File temp = null;
        boolean flag = false;
        // Plain files are deleted directly and subdirectories are emptied and then removed. The
        // result is true only when at least one subdirectory was found, not when only files were
        // deleted.
        for (int i = 0; i < tempList.length; i++) {
            if (folderPath.endsWith(File.separator)) {
                temp = new File(folderPath + tempList[i]);
            } else {
                temp = new File(folderPath + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // deleteDirectory clears the folder again before deleting it, so that second pass
                // finds it already empty.
                clearDirectory(folderPath + "/" + tempList[i]);// 先删除文件夹里面的文件
                deleteDirectory(folderPath + "/" + tempList[i]);// 再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 删除文件夹
     *
     * @param filePath 文件夹完整绝对路径
     */
    public static void deleteDirectory(String filePath) {
        try {
            // Emptied first because File.delete removes only empty directories.
            clearDirectory(filePath);
            String filePath1 = filePath.toString();
            java.io.File myFilePath = new java.io.File(filePath1);
            myFilePath.delete(); // 删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取目录文件大小
     */
    public static long getFileSize(File dir) {
        // Sums file lengths recursively; directories add nothing themselves, and a listFiles
        // result of null counts as zero.
        long size = 0;
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] fileList = dir.listFiles();
                if (fileList != null) {
                    for (int i = 0; i < fileList.length; i++) {
                        File f = fileList[i];
                        size += getFileSize(f);
                    }
                }
            } else {
                size = dir.length();
            }
        } else {
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
            return 0;
        }
        return size;

    }

    /**
     * 确保父目录存在，并返回File对象
     */
    public static File prepareFile(String path) {
        File cacheFile = new File(path);
        // path must have a directory part, because getParentFile returns null otherwise.
        if (!cacheFile.getParentFile().exists()) {
            cacheFile.getParentFile().mkdirs();
        }
        return cacheFile;
    }

    /**
     * 读取流为字符串
     *
     * @return data
     */
    public static String readStreamToString(InputStream is) {
        if (is == null) return null;
        String content = null;
        try {
            int size;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // Reads to end of stream in 4 KB chunks without closing is, so the caller keeps
            // ownership. On IOException it returns null even if part of the data was already read.
            while ((size = is.read(b)) != -1) {
                bos.write(b, 0, size);
            }
            content = bos.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /***
     * 获取剩余的可用空间
     */
    public long getAvailableStorage() {

        // 取得SDCard文件路径
        File path = Environment.getExternalStorageDirectory();
        // An instance method, unlike most here; the int block values are widened to long before
        // multiplying, so large volumes do not overflow.
        StatFs stat = new StatFs(path.getPath());

        // 获取单个数据块的大小(Byte)
        long blockSize = stat.getBlockSize();

        // 空闲的数据块的数量
        long availableBlocks = stat.getAvailableBlocks();

        // 返回字节数
        return availableBlocks * blockSize;
    }

    public static void installApk(Activity act, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  //先判断是否有安装未知来源应用的权限
            boolean hasInstallPermission = act.getPackageManager().canRequestPackageInstalls();
            // Without the permission, this opens the unknown-sources settings screen and returns
            // without installing, so the caller has to call again once it is granted.
            if (!hasInstallPermission) {
                // 没有权限，申请安装未知来源应用的权限
                openInstallPermissionSettings(act);
                return;
            }
        }

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(act, act.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }

        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        act.startActivity(intent);
    }

    public static FileInputStream openFileInputStream(String p) {
        if (p != null) {
            FileInputStream is;
            try {
                File f = new File(p);
                // Returns null for a null path, a missing file or a failed open; the caller owns
                // and must close a returned stream.
                if (f.exists()) {
                    is = new FileInputStream(f);
                } else {
                    return null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
            return is;
        }
        return null;
    }

    public static String readFileToString(String p) {
        // Closed here in finally because readStreamToString leaves the stream open.
        FileInputStream is = openFileInputStream(p);
        if (is == null) return null;
        try {
            return readStreamToString(is);
        } finally {
            try {
                is.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void writeStringToFile(File f, String c) {
        BufferedOutputStream os = null;
        // The temporary file is always named "tmp" in the target's directory, so writes into one
        // directory must not overlap.
        File tmp = new File(f.getParentFile(), "tmp");
        try {
            if (!tmp.exists()) {
                tmp.createNewFile();
            } else {
                tmp.delete();
                tmp.createNewFile();
            }

            os = new BufferedOutputStream(new FileOutputStream(tmp));
            // Content is always encoded as UTF-8.
            byte[] data = c.getBytes("UTF-8");
            os.write(data, 0, data.length);
            os.flush();

            if (!f.exists()) {
                f.createNewFile();
            } else {
                f.delete();
                f.createNewFile();
            }

            // renameTo reports failure by returning false rather than throwing, and at this point
            // the old target has already been replaced by an empty file.
            if (tmp.renameTo(f)) {
                LogUtils.logVerbose("Save file success: " + f.getPath());
            } else {
                LogUtils.logInfo("Save file error: " + f.getPath());
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void openInstallPermissionSettings(Activity act) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        act.startActivity(intent);
    }

    /**
     * Overwrites saveFileName and leaves fileIs open for the caller. The result is false when
     * copying fails and also when closing the output fails, because the return in finally
     * overrides the earlier true.
     */
    public static boolean saveStreamToFile(Context context, InputStream fileIs, String saveFileName) {
        File outputFile = null;
        OutputStream os = null;
        try {
            outputFile = new File(saveFileName);
            os = new FileOutputStream(outputFile);

            int length = 0;
            byte[] readBuffer = new byte[4096];
            // Stops at the first read that returns 0 or -1.
            while ((length = fileIs.read(readBuffer)) > 0) {
                os.write(readBuffer, 0, length);
            }
            os.flush();

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                // 关闭失败时视为保存失败
                return false;
            }
        }
    }

    /**
     * An instance method that starts a low-priority thread and returns at once; the outcome is
     * reported only through the log, so callers cannot wait for it or learn whether it worked.
     */
    public void downloadFile(final String u, final File f) {

        Thread down = new Thread() {
            public void run() {
                HttpURLConnection conn = null;
                BufferedInputStream bis = null;
                BufferedOutputStream outStream = null;

                // The temporary file is named "temp" in the target's directory.
                File tmp = new File(f.getParentFile(), "temp");
                try {
                    URL url = new URL(u);
                    conn = (HttpURLConnection) url.openConnection();
                    // setFollowRedirects is static and changes the default for every
                    // HttpURLConnection created later in the process; conn keeps the setting it
                    // was created with.
                    HttpURLConnection.setFollowRedirects(false);

                    // Both timeouts are 30 seconds; a timeout arrives as an IOException and lands
                    // in the catch below.
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30 * 1000);

                    bis = new BufferedInputStream(conn.getInputStream(), 4096);

                    if (!tmp.exists()) {
                        tmp.createNewFile();
                    } else {
                        tmp.delete();
                        tmp.createNewFile();
                    }

                    InputStream in = new BufferedInputStream(conn.getInputStream());
                    byte[] buffer = new byte[4096];
                    int len;
                    outStream = new BufferedOutputStream(new FileOutputStream(tmp));

                    while ((len = in.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                        outStream.flush();
                    }

                    // An empty temporary file leaves an existing f untouched, and then no rename
                    // happens.
                    if (f.exists() && tmp.length() > 0) {
                        f.delete();
                    }

                    if (tmp.length() > 0 && tmp.renameTo(f)) {
                        LogUtils.logVerbose("Save file success: " + f.getPath());
                    } else {
                        LogUtils.logVerbose("Save file error: " + f.getPath());
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (outStream != null) {
                            outStream.close();
                        }

                        if (bis != null) {
                            bis.close();
                        }

                        if (conn != null) {
                            conn.disconnect();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };

        down.setPriority(Thread.MIN_PRIORITY);
        down.start();

    }

}
