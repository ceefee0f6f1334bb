package com.evdeza.star.avroom;

import android.content.Intent;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.chatroom.ChatRoomFragment;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.IRoomCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evladex.star.R;
import com.netease.nimlib.NimCore;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Room helpers: a fresh user logged in to the app and the IM, a room opened on the server through the app's own
 * call, and entering a room the way the app does it (AVRoomActivity.start on the main screen -> room/get ->
 * AVRoomActivity, which enters the IM chat room).
 */
public final class RoomTestSupport {
    public static final String PASSWORD = "secret123";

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

    /** A new user opens their room (IRoomCore.openRoom) and enters it first, so the IM room is theirs. */
    public static long newOwnerWithRoom() {
        long owner = newUser();
        CoreManager.getCore(IRoomCore.class).openRoom(owner, 3, null, null, null, null);
        waitUntil("the room to open", () -> AppTestSupport.server().roomOpen(owner));
        enter(owner).get().confirmExitRoom();
        waitUntil("the owner to leave", () -> AvRoomDataManager.get().mCurrentRoomInfo == null);
        return owner;
    }

    /** Enters a room from the main screen as the app does; returns the room screen once the chat room shows. */
    public static ActivityController<AVRoomActivity> enter(long roomUid) {
        MainRnActivity main = Robolectric.buildActivity(MainRnActivity.class).setup().get();
        AVRoomActivity.start(main, roomUid);
        Intent[] next = new Intent[1];
        waitUntil("the room screen to start", () -> (next[0] = nextRoomIntent(main)) != null);
        ActivityController<AVRoomActivity> room = Robolectric.buildActivity(AVRoomActivity.class, next[0]).setup();
        waitUntil("the room to be entered", () -> AvRoomDataManager.get().mCurrentRoomInfo != null
                && AvRoomDataManager.get().mCurrentRoomInfo.getUid() == roomUid
                && room.get().getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof ChatRoomFragment);
        return room;
    }

    private static Intent nextRoomIntent(MainRnActivity main) {
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && AVRoomActivity.class.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    public static ChatRoomFragment chatRoom(AVRoomActivity room) {
        ChatRoomFragment f = (ChatRoomFragment) room.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertEquals(true, f != null && f.getView() != null);
        return f;
    }
}
