/*
 * Plain data holder for one video's title, thumbnail bitmap, date, length, author, path and URL.
 */
package com.lantatia.emulian.activity.video;

import android.graphics.Bitmap;

public class VideoInfo {
    public String title;
    public Bitmap thumbnail;
    public String date;
    public int length;
    public String author;
    public String path;
    public String url;
}
