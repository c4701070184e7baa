/*
 * Both constructors forward unchanged to EditImageListAdapter2. The four-argument form is
 * editable, with a cap on the image count and the request code for the picker.
 */
package com.lantatia.emulian.adapter;

import android.content.Context;

import java.util.List;

/**
 * 物流/商品图片网格。与 EditImageListAdapter2 相同：可编辑时末尾带添加格，
 * 添加时以 requestCode 打开图片选择，结果由宿主 onActivityResult 追加到同一列表。
 */
public class ExpressImageAdapter extends EditImageListAdapter2 {

    public ExpressImageAdapter(Context context, List<String> images, int maxImages, int requestCode) {
        super(context, images, maxImages, requestCode);
    }

    /**
     * 只读显示
     */
    public ExpressImageAdapter(Context context, List<String> images) {
        super(context, images);
    }
}
