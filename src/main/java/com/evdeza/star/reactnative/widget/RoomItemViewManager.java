/*
 * Shows a snapshot of another native view inside an RnRoomItemView, exported as "RNRoomItemView".
 * The "nativeViewId" prop names a view by its React nativeID. The manager finds that view under
 * the same root, draws it into a bitmap sized to the item, shows the bitmap and caches it in the
 * static mNativeMap under the id. It also exports the bubbling event "onSetImage" and logs when
 * the React instance is destroyed.
 */
package com.evdeza.star.reactnative.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.util.ReactFindViewUtil;
import com.orhanobut.logger.Logger;

import java.util.Map;
import java.util.WeakHashMap;

public class RoomItemViewManager extends SimpleViewManager<RnRoomItemView> {

    private final String LIVING_ICON_VIEW = "RNRoomItemView";

    @Override
    public String getName() {
        return LIVING_ICON_VIEW;
    }

    @Override
    protected RnRoomItemView createViewInstance(ThemedReactContext reactContext) {
        return new RnRoomItemView(reactContext);
    }

    @ReactProp(name = "nativeViewId")
    public void setNativeViewId(final RnRoomItemView rnRoomItemView, final String uuid) {

        // A null or empty id leaves the view unchanged.
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        if (rnRoomItemView != null) {
            if (mNativeMap.containsKey(uuid) && mNativeMap.get(uuid) == null) {
                rnRoomItemView.setImageViewData(mNativeMap.get(uuid));
            } else {
                // ReactFindViewUtil searches the root's descendants for a matching nativeID and
                // returns null when none exists, in which case nothing is drawn.
                View view = ReactFindViewUtil.findView(rnRoomItemView.getRootView(), uuid);

                if (view != null && rnRoomItemView.getMeasuredWidth() > 0 && rnRoomItemView.getMeasuredHeight() > 0) {
                    // The bitmap is sized to this view, not the source view, and is skipped while either
                    // dimension is 0. RGB_565 drops alpha at 2 bytes per pixel, e.g. 300x200 uses
                    // 120,000 bytes.
                    Bitmap bitmap = Bitmap.createBitmap(rnRoomItemView.getMeasuredWidth(), rnRoomItemView.getMeasuredHeight(), Bitmap.Config.RGB_565);

                    view.draw(new Canvas(bitmap));

                    // Replaces any earlier bitmap cached under the same id.
                    mNativeMap.put(uuid, bitmap);

                    rnRoomItemView.setImageViewData(bitmap);
                }
            }
        }
    }

    /**
     * Static, so every manager and view shares it; as a WeakHashMap it drops an entry once its key
     * string is no longer strongly referenced elsewhere.
     */
    public static WeakHashMap<String, Bitmap> mNativeMap = new WeakHashMap<>();

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.builder().put("onSetImage", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onSetImage"))).build();
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        Logger.e("onCatalystInstanceDestroy---");
    }
}
