package com.lantatia.emulian.core;

import com.lantatia.emulian.BuildConfig;

/**
 * App settings.
 */
public class AppConfig {
    public static boolean DEBUG_MODE = BuildConfig.DEBUG;
}
