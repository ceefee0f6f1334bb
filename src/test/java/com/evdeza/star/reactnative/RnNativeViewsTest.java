/*
 * Tests the native views RN screens create and the events the main screen sends to JS. The React
 * context is backed by a recording bridge built from dynamic proxies. recordingContext makes a
 * CatalystInstance whose JS modules append each call to toJs as text, and the tests compare that
 * list with the calls they expect. One test sets a room item's nativeViewId and checks its
 * snapshot; the other puts the recording context into the main screen's React instance and checks
 * the refresh and unread-mark events.
 */
package com.evdeza.star.reactnative;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.reactnative.widget.RnRoomItemView;
import com.evdeza.star.reactnative.widget.RoomItemViewManager;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.login.Screens;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evladex.star.R;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.deviceinfo.DeviceInfoModule;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.netease.nimlib.NimCore;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 112: the native views the RN screens create (with props as the JS sets them, see example/index.js) and the
 * events the main screen sends to JS. JS here is a recording bridge: what native code sends to it is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class RnNativeViewsTest {
    /**
     * Keeps the opened screens so close can destroy them.
     */
    private final Screens screens = new Screens();
    /** calls that reached JS: "module.method arg1 arg2..." */
    private final List<String> toJs = Collections.synchronizedList(new ArrayList<>());

    @After
    public void close() {
        // Logs out too, since the second test leaves a logged-in user behind.
        CoreManager.getCore(IAuthCore.class).logout();
        screens.destroyAll();
    }

    /** A React context whose JS side records what it is sent. */
    private ReactApplicationContext recordingContext() {
        ReactApplicationContext react = new ReactApplicationContext(BasicConfig.INSTANCE.getAppContext());
        // Every method of this queue configuration returns null.
        ReactQueueConfiguration queues = (ReactQueueConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ReactQueueConfiguration.class}, (p, m, a) -> null);
        react.initializeWithInstance((CatalystInstance) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CatalystInstance.class}, (p, m, a) -> {
                    if (m.getName().equals("getJSModule")) {
                        Class<?> js = (Class<?>) a[0];
                        // Each JS module interface gets a proxy that records the call instead of
                        // running JS: receiveEvent(41, "onSetImage", null) becomes
                        // "RCTEventEmitter.receiveEvent 41 onSetImage null"; calls without
                        // arguments record just the name.
                        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{js}, (jp, jm, ja) -> {
                            StringBuilder call = new StringBuilder(js.getSimpleName() + "." + jm.getName());
                            for (Object arg : ja == null ? new Object[0] : ja) {
                                call.append(' ').append(arg);
                            }
                            toJs.add(call.toString());
                            return null;
                        });
                    }
                    if (m.getName().equals("getNativeModule") && a[0] == DeviceInfoModule.class) {
                        // A real DeviceInfoModule with the dimension event silenced, so the root
                        // view's size report goes nowhere.
                        return new DeviceInfoModule(react) {  // the root view reports its size through it
                            @Override
                            public void emitUpdateDimensionsEvent() {
                            }
                        };
                    }
                    // Methods returning boolean get FALSE because a proxy returning null for a
                    // primitive return type throws NullPointerException; everything else not
                    // handled above gets null.
                    return m.getName().equals("getReactQueueConfiguration") ? queues
                            : m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
        return react;
    }

    @Test
    public void theRoomItemShowsASnapshotOfTheNativeViewItNames() {
        MainRnActivity main = screens.open(MainRnActivity.class, null);
        ThemedReactContext context = new ThemedReactContext(recordingContext(), main);
        ViewGroup content = main.findViewById(android.R.id.content);
        // A plain view carrying the native id tag "room-1", which the room item is told to show.
        TextView room = new TextView(main);
        room.setText("房间 1");
        room.setTag(com.facebook.react.R.id.view_tag_native_id, "room-1");
        content.addView(room);

        RoomItemViewManager manager = new RoomItemViewManager();
        RnRoomItemView item = manager.createView(context, null);
        // Id 41 is the view tag that shows up in the recorded event.
        item.setId(41);
        content.addView(item);
        // Measured at 300 × 80, so the snapshot has a size to work with.
        item.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        // Setting nativeViewId the way JS does makes the item look up that view and show its
        // snapshot in iv_rn_view.
        manager.updateProperties(item, new ReactStylesDiffMap(JavaOnlyMap.of("nativeViewId", "room-1")));
        ImageView shown = item.findViewById(R.id.iv_rn_view);
        waitUntil("the snapshot", () -> shown.getDrawable() != null);
        // The manager's map holds an entry for room-1 of width 300, the width the item was
        // measured to.
        assertEquals(300, RoomItemViewManager.mNativeMap.get("room-1").getWidth());
        // Exactly one call reaches JS: the onSetImage event for view 41, with no payload.
        assertEquals(Collections.singletonList("RCTEventEmitter.receiveEvent 41 onSetImage null"), toJs);
    }

    @Test
    public void theMainScreenTellsJsToRefreshAfterTheImLoginAndMarksUnreadMessages() throws Exception {
        AppTestSupport.useServer();
        String phone = AppTestSupport.newPhone();
        long me = AppTestSupport.signUpAndLogin(phone, "secret123");
        MainRnActivity main = screens.open(MainRnActivity.class, null);
        // the JS bundle has loaded: the main screen's React instance has its context
        ReactInstanceManager instance = ((ReactApplication) main.getApplication()).getReactNativeHost().getReactInstanceManager();
        // The instance's current context is swapped by reflection, so the screen's events reach
        // the recording bridge.
        Field current = ReactInstanceManager.class.getDeclaredField("mCurrentReactContext");
        current.setAccessible(true);
        current.set(instance, recordingContext());

        IAuthCore auth = CoreManager.getCore(IAuthCore.class);
        // Logging out and in again after the swap lets the login-triggered events be recorded.
        auth.logout();
        auth.login(phone, "secret123");
        waitUntil("the refresh event", () -> toJs.contains("RCTDeviceEventEmitter.emit onRefreshHomePageApi null"));
        // Right after login the unread mark is false.
        assertTrue(toJs.contains("RCTDeviceEventEmitter.emit onRecvMessageMarkChange false"));

        // A P2P text addressed to me from account "10", pushed through the IM client so that the
        // main screen sees an unread message.
        IMMessage incoming = MessageBuilder.createTextMessage(String.valueOf(me), SessionTypeEnum.P2P, "在吗？");
        incoming.setFromAccount("10");
        NIMClient.getService(MsgService.class).sendMessage(incoming, false);
        waitUntil("the unread mark", () -> toJs.contains("RCTDeviceEventEmitter.emit onRecvMessageMarkChange true"));
        // The instance's context is cleared again, so the recording context does not outlive this
        // test.
        current.set(instance, null);
    }
}
