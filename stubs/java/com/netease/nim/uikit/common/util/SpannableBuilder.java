// Stand-in for the NetEase IM UI kit (never published): builds a styled line for a TextView piece by
// piece — coloured/sized text, text in a font from assets/fonts, images loaded from a url.
package com.netease.nim.uikit.common.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.widget.CustomImageSpan;
import com.netease.nim.uikit.common.ui.widget.CustomTypefaceSpan;

public class SpannableBuilder {
    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public SpannableBuilder(TextView textView) {
        this.textView = textView;
    }

    public SpannableBuilder append(CharSequence text) {
        if (text != null) {
            builder.append(text);
        }
        return this;
    }

    /** Text covered by the given span (e.g. a colour). */
    public SpannableBuilder append(CharSequence text, Object span) {
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        int start = builder.length();
        builder.append(text);
        builder.setSpan(span, start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableBuilder append(CharSequence text, int color) {
        return append(text, new ForegroundColorSpan(color));
    }

    /** size is a multiple of the TextView's text size. */
    public SpannableBuilder append(CharSequence text, int color, float size) {
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        int start = builder.length();
        append(text, color);
        builder.setSpan(new RelativeSizeSpan(size), start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** As append(text, color, size), in the font assets/fonts/&lt;font&gt; when there is one. */
    public SpannableBuilder append(String text, int color, float size, String font, Context context) {
        if (TextUtils.isEmpty(text)) {
            return this;
        }
        int start = builder.length();
        append(text, color, size);
        if (!TextUtils.isEmpty(font) && context != null) {
            try {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
                builder.setSpan(new CustomTypefaceSpan(text, typeface), start, builder.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (RuntimeException noSuchFont) {
                // the text keeps the default face
            }
        }
        return this;
    }

    /** An image from url at width x height pixels (style: the app's image style, kept on the span). */
    public SpannableBuilder append(String url, int width, int height, Object style) {
        if (TextUtils.isEmpty(url)) {
            return this;
        }
        int start = builder.length();
        builder.append("-");
        builder.setSpan(new CustomImageSpan(new ColorDrawable(Color.TRANSPARENT), textView, url, width, height, style),
                start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }
}
