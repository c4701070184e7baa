/*
 * Collects the results of an upload (ids, file urls and per-item image or video details) and joins
 * the id and url lists into comma-separated strings.
 */
package com.lantatia.emulian.bean;

import java.util.List;

/**
 * 保存上传图片的关键信息
 */
public class ImageBean {
  public String uid;
  public String username;
  public List<String> pidArray;
  public List<String> fileurlArray;
  public List<ImgsBean> imgs;

  public ImageBean() {
  }

  /**
   * Joins pidArray with commas and adds no trailing separator; for example ["a","b","c"] gives
   * "a,b,c", ["a"] gives "a", and a null or empty list gives an empty string.
   */
  public String getPidStr() {
    if (pidArray == null || pidArray.size() <= 0) return "";
    StringBuilder pidStr = new StringBuilder();
    for (int i = 0; i < pidArray.size(); i++) {
      pidStr.append(pidArray.get(i));
      if (i < pidArray.size() - 1) {
        pidStr.append(",");
      }
    }

    return pidStr.toString();
  }

  /**
   * Uses the same joining as getPidStr, but over fileurlArray.
   */
  public String getUrlStr() {
    if (fileurlArray == null || fileurlArray.size() <= 0) return "";
    StringBuilder urlStr = new StringBuilder();
    for (int i = 0; i < fileurlArray.size(); i++) {
      urlStr.append(fileurlArray.get(i));
      if (i < fileurlArray.size() - 1) {
        urlStr.append(",");
      }
    }

    return urlStr.toString();
  }

  public List<ImgsBean> getImgs() {
    return imgs;
  }

  /**
   * 上传视频的结果: cover image address, video address and the video's size and length.
   */
  public static class ImgsBean {
    public String imgUrl;
    public String videoUrl;
    public int width;
    public int height;
    public long duration;
  }
}
