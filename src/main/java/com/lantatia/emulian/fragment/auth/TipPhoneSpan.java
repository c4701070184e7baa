/*
 * Makes a clickable span that dials the number it covers. On click it reads its own start and end
 * within the host TextView's Spanned text, keeps only digits and dashes, and hands the result to
 * PhoneUtils.call. updateDrawState styles the span each time it is drawn.
 */
package com.lantatia.emulian.fragment.auth;

import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantatia.emulian.R;
import com.lantatia.emulian.utils.PhoneUtils;

/**
 * 认证提示末尾的客服电话：橙色无下划线，点击拨打。号码取自本 span 覆盖的文字
 */
class TipPhoneSpan extends ClickableSpan {
    final BaseAuthFragment fragment;

    TipPhoneSpan(BaseAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View widget) {
        // A click from a view that is not a TextView holding Spanned text has no span positions to
        // read, so it is ignored.
        if (!(widget instanceof TextView) || !(((TextView) widget).getText() instanceof Spanned)) {
            return;
        }
        Spanned text = (Spanned) ((TextView) widget).getText();
        int start = text.getSpanStart(this);
        int end = text.getSpanEnd(this);
        // getSpanStart returns -1 when this span is not attached to the text, and an empty range
        // has nothing to dial.
        if (start < 0 || end <= start) {
            return;
        }
        // The span may also cover the character before the number; only digits and dashes are dialled.
        String phone = text.subSequence(start, end).toString().replaceAll("[^0-9-]", "");
        PhoneUtils.call(fragment.context, phone);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ContextCompat.getColor(fragment.context, R.color.orange_text_color));
        ds.setUnderlineText(false);
    }
}
