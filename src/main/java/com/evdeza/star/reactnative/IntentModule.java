/*
 * Lets JavaScript open native screens, read the launching intent's extra and post app-wide
 * EventBus messages through the native module "IntentModule". Navigation methods act on whatever
 * activity is current in the React context at call time. The EventBus methods post an
 * AppEventBusBean whose key is picked up by subscribers elsewhere in the app.
 */
package com.evdeza.star.reactnative;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.market.activity.ShoppingMallActivity;
import com.evdeza.star.ui.search.SearchActivity;
import com.evdeza.star.ui.webview.CommonWebViewActivity;
import com.evdeza.star.ui.webview.WebViewActivity;
import com.evdeza.star.utils.UrlParamUtils;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.room.IRoomCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

public class IntentModule extends ReactContextBaseJavaModule {

    private final String RN_INTENT_MODULE_NAME = "IntentModule";
    private final String TAG = "react-native";

    public IntentModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_INTENT_MODULE_NAME;
    }


    /***
     *
     * bannerClick
     * 类型2进房间，3、4打开网页，5打开商城
     *
     */
    @ReactMethod
    public void bannerClick(int bannerType, String url, Promise promise) {
        // A null or empty url ends the call before any banner type is checked, including type 5,
        // which never reads the url.
        if (TextUtils.isEmpty(url)) return;

        switch (bannerType) {
            case 2:
                // Type 2 treats url as a numeric room id, e.g. "12345" opens room 12345; a
                // non-numeric value only prints the stack trace.
                try {
                    AVRoomActivity.start(getCurrentActivity(), Long.valueOf(url));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
            case 4:
                // Only an explicit hiddenNavBar=0 in the url picks WebViewActivity; a missing or
                // different value falls back to CommonWebViewActivity.
                if ("0".equals(UrlParamUtils.getParam(url, "hiddenNavBar"))) {
                    WebViewActivity.start(getCurrentActivity(), url);
                } else {
                    CommonWebViewActivity.start(getCurrentActivity(), url);
                }
                break;
            //商城
            case 5:
                // The mall opens only for a signed-in uid above 0; banner types other than 2 to 5
                // do nothing.
                if (CoreManager2.getCore(IAuthCore.class).getCurrentUid() > 0) {
                    ShoppingMallActivity.startWithDecorationType(getCurrentActivity(),
                            CoreManager2.getCore(IAuthCore.class).getCurrentUid(), 1, 1);
                }
                break;
        }

    }


    @ReactMethod
    public void dataToJs(Callback successCallback, Callback errorCallback) {
        try {
            // The "data" extra comes from the intent that launched the current activity. With no
            // current activity the call throws, and the exception message goes to errorCallback
            // instead. Missing or empty data yields the literal "no data".
            String data = getCurrentActivity().getIntent().getStringExtra("data");
            successCallback.invoke(TextUtils.isEmpty(data) ? "no data" : data);
        } catch (Exception e) {
            errorCallback.invoke(e.getMessage());
        }
    }


    @ReactMethod
    public void homeClassifyRoomClick(int uid, Promise promise) {
        AVRoomActivity.start(getCurrentActivity(), uid);
    }

    @ReactMethod
    public void homeGoToSearchActivity(Promise promise) {
        SearchActivity.start(getCurrentActivity());
    }


    @ReactMethod
    public void homeIntoOwnRoomClick(Promise promise) {
        // Key and value are the same string here; onTouchStarBarButton is the one poster whose
        // value differs ("feed").
        EventBus.getDefault().post(new AppEventBusBean("tag_rn_home_enter_owner_bus_key", "tag_rn_home_enter_owner_bus_key"));
    }


    @ReactMethod
    public void onAttentionPlayClick(int uid, Promise promise) {
        // Nothing from this call is passed back to JavaScript.
        CoreManager2.getCore(IRoomCore.class).getUserRoom(uid);
    }


    /**
     * Declared blocking and synchronous, so JavaScript receives the cached decoration-unread flag
     * as a direct return value rather than through a promise.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean messageMark() {
        return DemoCache.getDecorationUnread();
    }

    @ReactMethod
    public void onTouchNoStarBarButton() {
        EventBus.getDefault().post(new AppEventBusBean("tag_rn_no_feed_click_bus_key", "tag_rn_no_feed_click_bus_key"));
    }


    @ReactMethod
    public void onTouchStarBarButton() {
        EventBus.getDefault().post(new AppEventBusBean("tag_rn_feed_guide_bus_key", "feed"));
    }


    @ReactMethod
    public void onTouchBarToAddMyFeed() {
        EventBus.getDefault().post(new AppEventBusBean("tag_rn_release_feed_bus_key", "tag_rn_release_feed_bus_key"));
    }


    @ReactMethod
    public void startActivityFromJs(String activityName, String data) {
        try {

            Activity activity = getCurrentActivity();

            if (activity != null) {
                // activityName must be a fully qualified class name that Class.forName can load.
                // data travels under the "params" extra, not the "data" extra that dataToJs reads.
                // With no current activity nothing starts, and a failed lookup or launch is only
                // logged.
                Intent intent = new Intent(activity, Class.forName(activityName));
                intent.putExtra("params", data);
                activity.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.t(TAG).i("react-native 打开activity错误！");
        }
    }

}
