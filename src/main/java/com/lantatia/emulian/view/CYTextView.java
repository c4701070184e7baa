/*
 * Wraps TextView text by hand. autoSplitText sets the raw text, and after layout it measures each
 * line with the view's paint. It then inserts explicit newlines wherever the content width would
 * overflow, so the view never has to wrap on its own.
 */
package com.lantatia.emulian.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自动添加换行符，防止自动换行后最后一个字符上不了行
 */
public class CYTextView extends TextView {

	private int maxLine;

	public CYTextView(Context context) {
		super(context);
	}

	public CYTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CYTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 传入文本后自动替换行尾字符
	 * 
	 * @param str
	 */
	public void autoSplitText(final String str) {
		this.setText(str);
		// Posted to the view's queue so the measuring runs later, once getWidth() reflects the
		// laid-out size.
		post(new Runnable() {
			@Override
			public void run() {
				String originalText = getText().toString();
				Paint paint = getPaint();
				StringBuilder newText = new StringBuilder();
				float trueWidth = getWidth() - getPaddingLeft()
						- getPaddingRight();
				// 把当前的文输入框内容考换行符作为分隔
				String[] arrays = originalText.replaceAll("\r", "")
						.split("\n");
				for (int i = 0; i < arrays.length; i++) {
					// 获取每行内容
					String text = arrays[i];
					// 计算一行能显示的内容。若可以放得下，跳过当前。
					// 假如放不下，计算出要添加多少个换行。
					float lineWidth = paint.measureText(text);
					if (lineWidth <= trueWidth) {
						newText.append(text);
					} else {
						// 每次截取一个字符，并计算有多大，当放不下时添加换行符，然后重新测量
						float startX = 0;
						int j;
						for (j = 0; j != text.length(); ++j) {
							char charAt = text.charAt(j);
							float charWidh = paint
									.measureText(String.valueOf(charAt));
							startX += charWidh;
							// 一个字符独占一行时即使放不下也直接添加，避免死循环
							if (startX <= trueWidth || startX == charWidh) {
								newText.append(charAt);
							} else {
								newText.append("\n");
								startX = 0;
								// Steps back so the overflowing character is measured again on the
								// new line. With a width of 100 and 30-wide characters, three fit
								// (90), the fourth reaches 120, a newline goes in, and that
								// character restarts the count at 30.
								j--;
							}
						}
					}
					newText.append("\n");
				}
				// Each line got a trailing newline above; the final one is dropped unless the
				// input itself ended with a newline.
				if (!originalText.endsWith("\n")) {
					newText.deleteCharAt(newText.length() - 1);
				}
				setText(newText.toString());
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
