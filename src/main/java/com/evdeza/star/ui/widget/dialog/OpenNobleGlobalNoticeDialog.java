/*
 * Shows content as a scrolling marquee in a transparent, non-dimming full-width banner at the top
 * of the screen, 62dp down. The window flags leave key focus and outside touches with the windows
 * behind it, so the screen underneath stays usable. The dialog registers itself as the marquee's
 * animator listener and dismisses itself when the animation ends. Only the content constructor
 * sets the text.
 */
package com.evdeza.star.ui.widget.dialog;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.evdeza.star.libcommon.utils.DensityUtil;
import com.evdeza.star.ui.widget.MarqueeLayout;
import com.evladex.star.R;

public class OpenNobleGlobalNoticeDialog extends AppCompatDialog implements MarqueeLayout.OnAnimatorListener {

    private MarqueeLayout mMarqueeLayout;

    private CharSequence mContent;


    public OpenNobleGlobalNoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected OpenNobleGlobalNoticeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public OpenNobleGlobalNoticeDialog(Context context, CharSequence content) {
        // Theme 0 leaves the choice of theme to AppCompatDialog's default resolution.
        this(context, 0);
        this.mContent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.noble_open_global_notice_layout);
        mMarqueeLayout = (MarqueeLayout) findViewById(R.id.marquee_view);

        Window win = this.getWindow();
        if (win != null) {
            // The fully transparent background and a dim amount of 0 mean only the layout itself
            // is drawn over the screen.
            win.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0f;
            params.gravity = Gravity.TOP;
            params.x = 0;
            params.y = DensityUtil.dp2px(getContext(), 62);
            // FLAG_NOT_FOCUSABLE keeps key input with the window behind. FLAG_NOT_TOUCH_MODAL
            // passes touches outside the banner through to it.
            win.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            win.setAttributes(params);
        }

        // Null or empty content dismisses the dialog.
        if (TextUtils.isEmpty(mContent)) {
            dismiss();
        }

        mMarqueeLayout.setOnAnimatorListener(this);
        mMarqueeLayout.setText(mContent);
        mMarqueeLayout.startMarquee();

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The isShowing check avoids dismissing a dialog that has already been dismissed, for
        // example because its content was empty.
        if (isShowing()) {
            dismiss();
        }
    }
}
