package com.lantatia.emulian.picker;

/**
 * 图片加载引擎: tells ImagePicker to show the thumbnails with Fresco (the picker grid is made of SimpleDraweeViews).
 */
public class FrescoEngine {
}
