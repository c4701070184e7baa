/*
 * Renders a list of text models as one styled string, making each ClickSpanModel segment a
 * tappable link. setText walks the list in order, turning click models into spans tagged with
 * their list index and other models into plain text, then joins them. A tap calls the stored
 * SpanClickListener with that index; the OnClickableSpanListener form wraps it to look up the
 * segment's text instead.
 */
package com.lantatia.emulian.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

@SuppressLint("AppCompatCustomView")
public class SpanTextView extends TextView {

    private List<BaseSpanModel> spanModels;

    /**
     * Read by MyClickableSpan at click time rather than copied into each span, so the listener
     * passed to the latest setText call handles taps.
     */
    private SpanClickListener listener;

    public SpanTextView(Context context) {
        super(context);
    }

    public SpanTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * contentColor and addBottomLine apply alike to every clickable piece. An empty list leaves
     * the view's current text unchanged, since nothing is set or appended.
     */
    public void setText(List<BaseSpanModel> spanModels, SpanClickListener listener, String contentColor, boolean addBottomLine) {
        this.spanModels = spanModels;
        this.listener = listener;

        setClickable(true);
        // Without a LinkMovementMethod, touches never reach the ClickableSpan and taps do nothing.
        setMovementMethod(LinkMovementMethod.getInstance());
        for (int i = 0; i < spanModels.size(); i++) {
            BaseSpanModel model = spanModels.get(i);
            SpannableString spanString;
            if (model instanceof ClickSpanModel) {
                spanString = getClickableSpan(i, (ClickSpanModel) model, contentColor, addBottomLine);
            } else {
                spanString = new SpannableString(model.getContent());
            }
            // The first piece replaces whatever text the view held and later ones are appended, so
            // models "A", "B", "C" show as "ABC" with no separator.
            if (i == 0) {
                setText(spanString);
            } else {
                append(spanString);
            }
        }
    }

    /**
     * Same as the SpanClickListener form, but the listener receives the clicked span's text.
     */
    public void setText(final List<BaseSpanModel> spanModels, final OnClickableSpanListener listener, String contentColor, boolean addBottomLine) {
        // The index the span delivers is the model's position in this same list, so get(position)
        // returns the tapped segment's text.
        setText(spanModels, new SpanClickListener() {
            @Override
            public void OnClickListener(int position) {
                if (listener != null) {
                    listener.onClick(SpanTextView.this, spanModels.get(position).getContent());
                }
            }
        }, contentColor, addBottomLine);
    }

    /**
     * Covers the whole content with three spans: the click span carrying the list position, a text
     * color, and either an underline or a NoUnderlineSpan. contentColor must be a string
     * Color.parseColor accepts, such as "#FF0000", or it throws IllegalArgumentException.
     */
    private SpannableString getClickableSpan(int position, ClickSpanModel clickSpanModel, String contentColor, boolean addBottomLine) {
        SpannableString spanString = new SpannableString(clickSpanModel.getContent());
        int stringTextLenth = spanString.length();
        spanString.setSpan(new MyClickableSpan(position), 0, stringTextLenth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor(contentColor)), 0, stringTextLenth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(addBottomLine ? new UnderlineSpan() : new NoUnderlineSpan(), 0, stringTextLenth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * ClickableSpan underlines its text by default; this span clears the paint's underline flag
     * when addBottomLine is false.
     */
    public class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    class MyClickableSpan extends ClickableSpan implements View.OnClickListener {
        private int position;

        public MyClickableSpan(int i) {
            position = i;
        }

        @Override
        public void onClick(View widget) {
            if(listener != null) {
                listener.OnClickListener(position);
            }
        }
    }

    public interface SpanClickListener {
        void OnClickListener(int position);
    }

    public interface OnClickableSpanListener {
        void onClick(TextView view, String content);
    }

    /**
     * 基础span model
     */
    public static class BaseSpanModel {
        private String content;

        public String getContent() {
            return content;
        }

        public BaseSpanModel setContent(String content) {
            this.content = content;
            return this;
        }
    }

    /**
     * 可点击span model
     */
    public static class ClickSpanModel extends BaseSpanModel {
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * 普通span model
     */
    public static class TextSpanModel extends BaseSpanModel {

    }
}
