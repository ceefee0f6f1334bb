/*
 * Toolbar that can show a single-line title centered across its width, added as an extra child the
 * first time a centered title is set.
 */
package com.evdeza.star.ui.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 标题居中的 Toolbar
 */
public class DefaultToolBar extends Toolbar {
    /**
     * Created lazily by setCenterTitle and reused afterwards, so repeated calls only change the
     * text.
     */
    private TextView centerTitle;

    public DefaultToolBar(Context context) {
        super(context);
    }

    public DefaultToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCenterTitle(CharSequence title) {
        if (centerTitle == null) {
            centerTitle = new TextView(getContext());
            centerTitle.setTextSize(17);
            centerTitle.setSingleLine(true);
            // Gravity.CENTER in Toolbar.LayoutParams centers the view within the toolbar; the size
            // 17 above is in sp, the TextView default unit.
            addView(centerTitle, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        centerTitle.setText(title);
    }
}
