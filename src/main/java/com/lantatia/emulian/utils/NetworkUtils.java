/*
 * Reports whether the device has a connected default network and can show the net_err toast when
 * it does not. When the answer cannot be read, because the system service is missing or permission
 * is refused, it returns true so the caller goes ahead. isNetworkAvailable and isConnected pass
 * the same arguments to isNetworkConnected and return its result.
 */
package com.lantatia.emulian.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.lantatia.emulian.R;

/**
 * 网络状态
 */
public class NetworkUtils {

    /**
     * 当前是否有已连接的网络；showToast 为 true 且没有网络时提示 net_err。
     * 没有权限读取网络状态时按已连接处理，让请求自己去失败。
     */
    public static boolean isNetworkConnected(Context context, boolean showToast) {
        boolean connected;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null service leaves no way to tell, so it counts as connected.
            if (manager == null) {
                connected = true;
            } else {
                NetworkInfo info = manager.getActiveNetworkInfo();
                // With no default network getActiveNetworkInfo returns null, which counts as
                // disconnected.
                connected = info != null && info.isConnected();
            }
        } catch (SecurityException e) {
            connected = true;
        }
        if (!connected && showToast) {
            Toast.makeText(context, R.string.net_err, Toast.LENGTH_SHORT).show();
        }
        return connected;
    }

    public static boolean isNetworkAvailable(Context context, boolean showToast) {
        return isNetworkConnected(context, showToast);
    }

    public static boolean isConnected(Context context, boolean showToast) {
        return isNetworkConnected(context, showToast);
    }
}
