/*
 * Strips leading zeros from what is typed into an EditText, one character per pass, through a
 * TextWatcher attached by every constructor. Only afterTextChanged acts; the other two callbacks
 * are empty.
 */
package com.lantatia.emulian.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 数字输入框，不允许以 0 开头的整数部分：输入 "05" 变成 "5"，"0.5" 这样的小数保持不变。
 */
public class NonZeroEditText extends AppCompatEditText {

    public NonZeroEditText(Context context) {
        super(context);
        init();
    }

    public NonZeroEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NonZeroEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // A zero is dropped only when a digit follows it, so "007" becomes "07" and then "7",
            // and "00" ends as "0". A "0.5" or a lone "0" is left alone.
            @Override
            public void afterTextChanged(Editable s) {
                // Deleting from the Editable re-enters this method until no leading zero is left.
                if (s.length() > 1 && s.charAt(0) == '0' && Character.isDigit(s.charAt(1))) {
                    s.delete(0, 1);
                }
            }
        });
    }
}
