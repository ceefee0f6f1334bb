/*
 * Exposes room-list requests to JavaScript as the native module "RequestOriginApi": each method
 * forwards to ApiManage with a fresh callback that resolves the JS promise with a JSON string or
 * rejects it with the error code.
 */
package com.evdeza.star.reactnative;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.evdeza.xchat_core.api.ApiManage;

public class ApiModule extends ReactContextBaseJavaModule {

    public ApiModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RequestOriginApi";
    }

    private final int PAGE_SIZE = 25;

    @ReactMethod
    public void requestCategoryRooms(int liveType, int currentPage, Promise promise) {
        // liveType is sent as its decimal string, e.g. 3 becomes "3", and each page asks for
        // PAGE_SIZE (25) rooms.
        ApiManage.requestCategoryRooms(liveType + "", currentPage, PAGE_SIZE, new RoomListCallback(this, promise));
    }


    @ReactMethod
    public void requestRoomIndex(Promise promise) {
        ApiManage.requestRoomIndex(new RoomIndexCallback(this, promise));
    }

}
