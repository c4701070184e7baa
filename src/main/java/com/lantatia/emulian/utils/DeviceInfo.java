/*
 * Collects device and app facts: display metrics, dp-to-pixel conversion, the installed version,
 * an app label, network state, the device id and a local IPv4 address. Version lookups read the
 * PackageManager entry and fall back to the BuildConfig values when it cannot be read. Every dp
 * conversion name resolves to dpToPx.
 */
package com.lantatia.emulian.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.lantatia.emulian.BuildConfig;
import com.lantatia.emulian.core.AppCache;
import com.lantatia.emulian.core.MainApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 设备信息.
 */
public class DeviceInfo {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * dp 转 px，四舍五入：density 3.0 时 8dp 为 24px
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.75, 10dp is
        // 27.5 + 0.5, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * Returns null only when the package manager has no entry for this package, and the callers
     * turn that into the BuildConfig fallback.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 已安装应用的 versionCode，读不到时用编译时的值
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : BuildConfig.VERSION_CODE;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing versionName also falls back, so a null name from the package entry never
        // reaches the caller.
        return info != null && info.versionName != null ? info.versionName : BuildConfig.VERSION_NAME;
    }

    /**
     * 附加在 WebView User-Agent 后面的应用标识，如 "emulian/V5.2.3"
     */
    public static String getVersionLabel() {
        // appContext can be null before the application has set it, and the compile-time version
        // name is used in that case.
        Context context = MainApplication.appContext;
        String versionName = context != null ? getVersionName(context) : BuildConfig.VERSION_NAME;
        return "emulian/" + versionName;
    }

    public static String getUserAgent() {
        return getVersionLabel();
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context, false);
    }

    /**
     * 设备标识：首次使用时生成并保存的随机 id
     */
    public static String getDeviceId(Context context) {
        return AppCache.getDeviceId();
    }

    /**
     * 本机第一个非回环的 IPv4 地址，没有时返回空串
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when there are no interfaces, which ends the
            // loop and gives the empty string.
            while (interfaces != null && interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Interfaces and addresses are taken in the order the system lists them, and
                    // the first non-loopback IPv4 address is returned; IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A SocketException is printed, and the method falls through to the empty string.
            e.printStackTrace();
        }
        return "";
    }
}
