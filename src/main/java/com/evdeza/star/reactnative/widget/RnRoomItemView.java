/*
 * A FrameLayout that wraps one inflated ImageView, shows a bitmap in it, and then sends an
 * onSetImage event to React Native JavaScript for this view's id.
 */
package com.evdeza.star.reactnative.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.evdeza.star.utils.image.ImageLoader;
import com.evladex.star.R;

public class RnRoomItemView extends FrameLayout {
    private Context context;

    private ImageView imageView;

    public RnRoomItemView(Context context) {
        this(context, null);
    }

    public RnRoomItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RnRoomItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Attaches the inflated layout to this frame; imageView must be found here before
        // setImageViewData is called.
        inflate(context, R.layout.view_rn_room_item, this);
        imageView = findViewById(R.id.iv_rn_view);
    }

    public void setImageViewData(Bitmap bitmap) {
        if (bitmap != null) {
            ImageLoader.loadBitmapInto(imageView, bitmap);
        } else {
            // A null bitmap clears the image directly instead of going through ImageLoader.
            imageView.setImageBitmap(bitmap);
        }

        // The cast requires the view's context to be a ReactContext; the event is sent on both
        // branches with no payload.
        ReactContext reactContext = (ReactContext) this.getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(this.getId(), "onSetImage", null);
    }

}
