/*
 * Displays any assigned text as HTML parsed in compact mode, with links that respond to taps, a
 * fixed blue color and no underline. Each constructor installs a link movement method. Every
 * setText call goes through the override. It parses the string, swaps each URLSpan for the
 * recoloring subclass, and hands the result to the base class.
 */
package com.norvodex.oicnavajyothy.custom.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

public class HtmlTextView extends AppCompatTextView {
    public HtmlTextView(Context context) {
        super(context);
        setHtmlSettings();
    }

    private void setHtmlSettings() {
        // LinkMovementMethod sends touches on ClickableSpan ranges such as URLSpan to those spans.
        // Without it the links would be drawn but would do nothing when tapped.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHtmlSettings();
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHtmlSettings();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null or empty input leaves this as an empty builder, so the base class always receives a
        // non-null value.
        Spannable s = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(text)) {
            // toString() drops any spans already on the input before parsing. The factory wraps
            // the result as a Spannable so that changeColor can remove and add spans.
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(
                    HtmlCompat.fromHtml(text.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT));
            s = changeColor(spannable);
        }
        super.setText(s, type);
    }

    /**
     * Mutates the given spannable in place and returns that same instance. Each replacement span
     * keeps its start and end, but its flags become 0.
     */
    public static Spannable changeColor(Spannable spannable) {
        URLSpan[] urls = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan span : urls) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            // Only the URL carries over to the new span.
            span = new URLSpanColorChange(span.getURL());
            spannable.setSpan(span, start, end, 0);
        }
        return spannable;
    }

    public static class URLSpanColorChange extends URLSpan {
        public URLSpanColorChange(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setColor(Color.parseColor("#039fd9"));
            textPaint.setUnderlineText(false);
        }
    }

}
