// Stand-in for the NetEase IM UI kit (never published): an image span centred on the text line. With a
// url it shows the placeholder drawable, loads the picture with Glide at the given size and redraws the
// host view when it arrives. The style argument (the app's image style) is kept with the span.
package com.netease.nim.uikit.common.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class CustomImageSpan extends ImageSpan {
    private Drawable current;
    private final Object style;

    public CustomImageSpan(Drawable drawable) {
        super(drawable);
        this.current = drawable;
        this.style = null;
    }

    public CustomImageSpan(Drawable placeholder, View view, String url, int width, int height) {
        this(placeholder, view, url, width, height, null);
    }

    public CustomImageSpan(Drawable placeholder, final View view, String url, final int width, final int height,
                           Object style) {
        super(placeholder);
        this.style = style;
        placeholder.setBounds(0, 0, width, height);
        this.current = placeholder;
        if (view != null && url != null) {
            Glide.with(view.getContext()).load(url).into(new CustomTarget<Drawable>(width, height) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> t) {
                    resource.setBounds(0, 0, width, height);
                    current = resource;
                    if (view instanceof TextView) {
                        TextView tv = (TextView) view;
                        tv.setText(tv.getText());
                    } else {
                        view.invalidate();
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

    public Object getStyle() {
        return style;
    }

    @Override
    public Drawable getDrawable() {
        return current;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = new Rect(current.getBounds());
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.bottom - pfm.top;
            int drHeight = rect.bottom - rect.top;
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        return rect.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        Drawable d = current;
        canvas.save();
        int transY = (bottom - top - d.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
