/*
 * Adds nothing to BODetailImageAdapter; it passes the context and the image list to it unchanged.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;

import com.lantatia.emulian.bean.BODetailInfo;

import java.util.List;

/**
 * 商机详情的图片列表（BOImageFragment 用），与 BODetailImageAdapter 相同：
 * 按屏宽缩放显示图片，点击进入大图浏览
 */
public class BOImageAdapter extends BODetailImageAdapter {

    public BOImageAdapter(Context context, List<BODetailInfo.ImgBean> imgBeans) {
        super(context, imgBeans);
    }
}
