/*
 * Keeps string settings in a Java Properties file in the app's private storage. Every change loads
 * the whole file, edits that copy and writes all of it back, so each call is one full read and one
 * full rewrite. I/O errors are swallowed: a missing or unreadable file reads as empty, and a
 * failed save is only printed.
 */
package com.lantatia.emulian.config;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 配置文件的读写
 */
@SuppressLint("NewApi")
public class ConfigStore {
    private static ConfigStore instance;
    private static final String CONFIG_NAME = "config";//文件存储的名字
    private Context context;

    /**
     * Creates the single instance lazily; the Context from the first call is kept for good, and
     * later arguments are ignored.
     */
    public static ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore();
            instance.context = context;
        }
        return instance;
    }

    /**
     * 保存配置文件
     *
     * @param properties 常量
     */
    private void saveProperties(Properties properties) {
        FileOutputStream outputStream = null;
        try {
            // getDir creates the directory if needed; the directory and the file inside it are
            // both named after CONFIG_NAME, the same path loadProperties builds.
            File directory = context.getDir(CONFIG_NAME, Context.MODE_PRIVATE);
            File file = new File(directory, CONFIG_NAME);
            outputStream = new FileOutputStream(file);
            properties.store(outputStream, null);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception ignored) {

            }
        }
    }

    public String getValue(String key) {
        Properties properties = loadProperties();
        if (properties != null) {
            return properties.getProperty(key);
        }
        return null;
    }

    /**
     * Always returns a Properties object: if the file is missing or cannot be parsed, the
     * exception is dropped and whatever was loaded so far, often nothing, is returned.
     */
    public Properties loadProperties() {
        Properties properties = new Properties();
        FileInputStream inputstream = null;
        try {
            File directory = context.getDir(CONFIG_NAME, Context.MODE_PRIVATE);
            String filePath = directory.getPath() + File.separator + CONFIG_NAME;
            inputstream = new FileInputStream(filePath);
            properties.load(inputstream);
        } catch (Exception e) {

        } finally {
            try {
                inputstream.close();
            } catch (Exception e) {
            }
        }
        return properties;
    }

    public void removeValues(String... keys) {
        Properties properties = loadProperties();
        for (String keye : keys) {
            properties.remove(keye);
        }
        saveProperties(properties);
    }


    public void setValue(String key, String value) {
        Properties properties = loadProperties();
        properties.setProperty(key, value);
        saveProperties(properties);
    }

    /**
     * Entries in the argument overwrite stored entries with the same key; stored keys that are not
     * in the argument are kept.
     */
    public void putAll(Properties properties) {
        Properties properties1 = loadProperties();
        properties1.putAll(properties);
        saveProperties(properties1);
    }

    public static final String TYPE_ALL = "All";
    public static final String TYPE_USERS = "Users";
    public static final String TYPE_USERS_TEMP = "UsersTemp";

    public static String appId = "YOUR_APP_ID";

}
