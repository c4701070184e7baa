/*
 * Both styles give the button white text and set only its text and background colors. They look up
 * color resources through ContextCompat against the view's own context, so the view must already
 * be attached to a context.
 */
package com.lantatia.emulian.pay.wxpay;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;

/**
 * 支付按钮的样式：灰色（暂不可付）和橙色（可以付款）。只改颜色，不改变按钮是否可点。
 */
public class WxPayStyle {

    public static void setGrayStyle(TextView view) {
        view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.gray_btn_disable));
    }

    public static void setOrangeStyle(TextView view) {
        view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.orange_btn_normal));
    }
}
