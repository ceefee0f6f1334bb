package com.evdeza.star.avroom;

import android.content.Intent;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.IRoomCore;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import com.netease.nimlib.NimCore;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.RoomExtrasHooks;
import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

/**
 * Room tests: an owner who opened a room through the app's own calls, other users (other phones) who join it
 * through the server, and entering the room from the main screen as a user does.
 */
final class RoomExtrasTestSupport {
    static final String PWD = "secret123";

    private RoomExtrasTestSupport() {
    }

    static StubServer server() {
        return AppTestSupport.server();
    }

    /** A new user, signed up on another phone: {uid, ticket}; the app is left logged out. */
    static String[] otherUser() {
        long uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), PWD);
        String ticket = CoreManager2.getCore(IAuthCore.class).getTicket();
        CoreManager2.getCore(IAuthCore.class).logout();
        return new String[]{String.valueOf(uid), ticket};
    }

    /** A new user logged in on this phone who opened a room (IRoomCore.openRoom); returns the uid. */
    static long ownerWithRoom() {
        AvRoomDataManager.get().release();
        long uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), PWD);
        CoreManager2.getCore(IRoomCore.class).openRoom(uid, 3, null, null, null, null);
        waitUntil("the room to open", () -> room(uid) != null && Boolean.TRUE.equals(room(uid).get("valid")));
        IUserCore users = CoreManager2.getCore(IUserCore.class);
        waitUntil("my user info", () -> users.getCacheLoginUserInfo() != null && users.getCacheLoginUserInfo().getUid() == uid);
        waitUntil("the IM log-in", () -> String.valueOf(uid).equals(NimCore.account));
        return uid;
    }

    static Map<String, Object> room(long ownerUid) {
        return RoomExtrasHooks.room(server(), ownerUid);
    }

    /** Another phone's user enters the room (userroom/inV2 with that user's ticket). */
    static void joinFromOtherPhone(String[] user, long roomUid) {
        post("userroom/inV2", new FormBody.Builder().add("uid", user[0]).add("ticket", user[1])
                .add("roomUid", String.valueOf(roomUid)).add("pwd", "").build());
    }

    static String post(String path, FormBody body) {
        Request request = new Request.Builder().url(server().baseUrl() + "/" + path).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Enters a room as a user does: the main screen is up, AVRoomActivity.start posts the enter event, the main
     * screen asks room/get and starts AVRoomActivity, which enters the room.
     */
    static AVRoomActivity enterRoom(long roomUid) {
        MainRnActivity main = Robolectric.buildActivity(MainRnActivity.class).setup().get();
        AVRoomActivity.start(main, roomUid);
        Intent[] found = new Intent[1];
        waitUntil("the room screen to start", () -> {
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && AVRoomActivity.class.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        AVRoomActivity room = Robolectric.buildActivity(AVRoomActivity.class, found[0]).setup().get();
        waitUntil("the room to be entered", () -> AvRoomDataManager.get().mCurrentRoomInfo != null
                && AvRoomDataManager.get().mCurrentRoomInfo.getUid() == roomUid
                && room.getSupportFragmentManager().findFragmentById(com.evladex.star.R.id.main_container) != null
                && room.getSupportFragmentManager().findFragmentById(com.evladex.star.R.id.main_container).getView() != null);
        return room;
    }

    /** The room's own view (ChatRoomFragment's), where its buttons are. */
    static android.view.View roomView(AVRoomActivity room) {
        return room.getSupportFragmentManager().findFragmentById(com.evladex.star.R.id.main_container).getView();
    }

    /** Clicks a view and returns the screen it starts (asserting which one); the screen is created and shown. */
    static <T extends android.app.Activity> T clickOpens(android.app.Activity from, android.view.View button, Class<T> screen) {
        tap(button);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent next = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertNotNull("no screen started", next);
        org.junit.Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
        return RoomTestSupport.SCREENS.open(screen, next);
    }

    /** Whether a TextView under root shows exactly this text. */
    static boolean shows(android.view.View root, String text) {
        return find(root, text) != null;
    }

    static android.view.View content(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Clicks the view that shows this text (or its nearest clickable parent); false if none shows it. */
    static boolean clickText(android.view.View root, String text) {
        android.view.View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null;
        }
        if (v == null) {
            return false;
        }
        tap(v);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return true;
    }

    private static android.view.View find(android.view.View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View hit = find(group.getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    /** The latest dialog's window content. */
    static android.view.View latestDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        org.junit.Assert.assertNotNull("no dialog", dialog);
        return dialog.getWindow().getDecorView();
    }

    /** Leaves the room and logs out, so that later tests in this JVM start with no one logged in. */
    static void leaveAndLogOut() {
        AvRoomDataManager.get().release();
        CoreManager2.getCore(IAuthCore.class).logout();
    }
}
