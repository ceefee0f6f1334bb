package com.evdeza.star.avroom;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.chatroom.ChatRoomFragment;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.login.Screens;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.IRoomCore;
import com.evdeza.xchat_core.room.model.RoomSettingModel;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evladex.star.R;
import com.netease.nimlib.NimCore;

import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Room helpers: a fresh user logged in to the app and the IM, a room opened on the server through the app's own
 * calls, and entering a room the way the app does it (AVRoomActivity.start on the main screen -> room/get ->
 * AVRoomActivity, which enters the IM chat room).
 */
public final class RoomTestSupport {
    public static final String PASSWORD = "secret123";
    /** The main screen the last room was entered from. */
    public static MainRnActivity main;
    /** Screens the room helpers open: a test that destroys them leaves no listener to later tests. */
    public static final Screens SCREENS = new Screens();

    private RoomTestSupport() {
    }

    public static StubServer server() {
        return AppTestSupport.useServer();
    }

    /** Logs out whoever is logged in, signs a new user up and logs in (app and IM); returns the uid. */
    public static long newUser() {
        AppTestSupport.useServer();
        IAuthCore auth = CoreManager.getCore(IAuthCore.class);
        if (auth.isLogin()) {
            auth.logout();
        }
        long uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), PASSWORD);
        waitUntil("the IM log-in", () -> String.valueOf(uid).equals(NimCore.account));
        return uid;
    }

    /** A new user opens their room (IRoomCore.openRoom); returns the uid. */
    public static long newUserWithOpenRoom() {
        long owner = newUser();
        CoreManager.getCore(IRoomCore.class).openRoom(owner, 3, null, null, null, null);
        waitUntil("the room to open", () -> AppTestSupport.server().roomOpen(owner));
        return owner;
    }

    /**
     * As newUserWithOpenRoom, and the owner enters the room first (so the IM room is theirs) and leaves it; then a
     * password is set (room settings' call) when pwd is not empty.
     */
    public static long newOwnerWithRoom(String pwd) {
        long owner = newUserWithOpenRoom();
        enter(owner).confirmExitRoom();
        waitUntil("the owner to leave", () -> AvRoomDataManager.get().mCurrentRoomInfo == null);
        if (!pwd.isEmpty()) {
            boolean[] done = new boolean[1];
            new RoomSettingModel().updateRoomInfo("房间" + owner, "", pwd, "", 0, owner,
                    CoreManager.getCore(IAuthCore.class).getTicket(), true, 0).subscribe((r, e) -> done[0] = true);
            waitUntil("the password", () -> done[0]);
        }
        return owner;
    }

    /** The logged-in user uid gives the profile a face (a tiny picture) through the app's own call. */
    public static void setFace(long uid) {
        UserInfo face = new UserInfo();
        face.setAvatar("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAYAAABytg0kAAAAEUlEQVR4nGOQ63j6H4QZYAwAVXoKKTdkZMgAAAAASUVORK5CYII=");
        CoreManager.getCore(IUserCore.class).requestUpdateUserInfo(face);
        waitUntil("the face", () -> face.getAvatar().equals(server().profile(uid).get("avatar")));
    }

    /** A guest in a room who took seat 0 (the faces load as the app starts); returns the room screen. */
    public static AVRoomActivity guestOnASeat() {
        StubServer server = server();
        long owner = newOwnerWithRoom("");
        long guest = newUser();
        waitUntil("the faces", () -> !CoreManager.getCore(com.evdeza.xchat_core.room.face.IFaceCore.class).getFaceInfos().isEmpty());
        AVRoomActivity room = enter(owner);
        tap(seat(room, 0).findViewById(R.id.up_image));
        waitUntil("the seat", () -> server.seat(owner, 0)[0] == guest
                && AvRoomDataManager.get().isOnMic(String.valueOf(guest)));
        return room;
    }

    /** Taps into a room from the main screen as the app does; returns the room screen as it starts. */
    public static AVRoomActivity start(long roomUid) {
        main = SCREENS.open(MainRnActivity.class, null);
        AVRoomActivity.start(main, roomUid);
        return nextRoomScreen();
    }

    /** The room screen the main screen starts next (after AVRoomActivity.start and room/get). */
    public static AVRoomActivity nextRoomScreen() {
        return nextScreen(AVRoomActivity.class);
    }

    /** The next screen of this class the main screen starts, created and shown. */
    public static <T extends android.app.Activity> T nextScreen(Class<T> screen) {
        Intent[] next = new Intent[1];
        waitUntil("the room screen to start", () -> (next[0] = nextIntent(main, screen)) != null);
        return SCREENS.open(screen, next[0]);
    }

    /** Enters a room from the main screen; returns the room screen once the chat room shows. */
    public static AVRoomActivity enter(long roomUid) {
        AVRoomActivity room = start(roomUid);
        waitUntilShown(room, roomUid);
        return room;
    }

    public static void waitUntilShown(AVRoomActivity room, long roomUid) {
        waitUntil("the room to be entered", () -> AvRoomDataManager.get().mCurrentRoomInfo != null
                && AvRoomDataManager.get().mCurrentRoomInfo.getUid() == roomUid
                && chatRoomOrNull(room) != null);
    }

    private static Intent nextIntent(MainRnActivity main, Class<?> screen) {
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    private static ChatRoomFragment chatRoomOrNull(AVRoomActivity room) {
        Fragment f = room.getSupportFragmentManager().findFragmentById(R.id.main_container);
        return f instanceof ChatRoomFragment && f.getView() != null ? (ChatRoomFragment) f : null;
    }

    /** The room screen's chat room view. */
    public static View chatRoom(AVRoomActivity room) {
        ChatRoomFragment f = chatRoomOrNull(room);
        assertNotNull(f);
        return f.getView();
    }

    /** The seat view of a mic position (-1 the owner's seat, 0..7). */
    public static View seat(AVRoomActivity room, int position) {
        int[] ids = {R.id.micro_first, R.id.micro_second, R.id.micro_third, R.id.micro_fouth, R.id.micro_five,
                R.id.micro_six, R.id.micro_seven, R.id.micro_eight, R.id.micro_nine};
        return chatRoom(room).findViewById(ids[position + 1]);
    }

    /** Taps the item with this text in the dialog shown last. */
    public static void clickInLatestDialog(String text) {
        shadowOf(Looper.getMainLooper()).idle();  // the dialog's list lays out its items
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View item = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", item);
        if (item.getParent() instanceof AdapterView) {
            // a row of the dialog's list: the list clicks the row the finger lifts from (a touch on the window's
            // middle would hit whichever row lies there, and the list clicks only after a delay)
            assertTrue("\"" + text + "\" is off the dialog", item.getGlobalVisibleRect(new Rect()));
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        while (!item.hasOnClickListeners() && item.getParent() instanceof View) {
            item = (View) item.getParent();
        }
        tap(item);
    }

    /** Whether a shown view under v reads this text. */
    public static boolean findText(View v, String text) {
        return find(v, text) != null;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
