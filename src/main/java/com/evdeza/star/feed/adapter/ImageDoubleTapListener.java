/*
 * Double-tap handler for image rows: it calls addLike while the adapter's shared liked flag is
 * clear, sets the flag, and always plays the like animation at the touch point.
 */
package com.evdeza.star.feed.adapter;

import android.view.MotionEvent;

import com.evdeza.star.avroom.widget.RightActionView;
import com.evdeza.star.common.widget.inter.SimpleDoubleTapListener;
import com.evdeza.xchat_core.feed.bean.Dynamic;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

class ImageDoubleTapListener extends SimpleDoubleTapListener {
    final UserDynamicAdapter adapter;
    final Dynamic dynamic;
    final RightActionView view;

    ImageDoubleTapListener(UserDynamicAdapter adapter, Dynamic dynamic, RightActionView view) {
        this.adapter = adapter;
        this.dynamic = dynamic;
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // The flag is adapter-wide, so one like blocks addLike on other rows until
        // setCurrentPosition or ActionViewCallback resets it.
        if (!adapter.liked) {
            CoreManager2.getCore(IPraiseCore.class).addLike(dynamic.id);
            adapter.liked = true;
        }
        view.showLikeAnimation((int) e.getX(), (int) e.getY());
        return super.onDoubleTap(e);
    }
}
