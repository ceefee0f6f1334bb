/*
 * A Robolectric test has a logged-in viewer land in a recommended room from the legacy main
 * screen. It then puts a second user on seat 0 of that room through direct server posts, taps that
 * seat on the visible page, and checks the two cards that follow. loaded waits until the newest
 * dialog is of the wanted class, is showing and has its level and charm badges, so the whole-view
 * and background checks run on a finished layout. closeScreens closes the opened screens after the
 * test.
 */
package com.evdeza.star.avroom;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.star.OriginMainActivity;
import com.evdeza.star.home.HomeTestSupport;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.widget.PersonalInfoDialog;
import com.evdeza.star.ui.widget.UserInfoDialog;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.manager.RecommendsDataManager;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.FormBody;
import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 33 on the Recommend tab's party page: a seated user's card (PersonalInfoDialog) and, from its 查看资料, their
 * profile card (UserInfoDialog), each as a user sees it once its pictures (avatar, level, charm) have loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyPageCardsTest {

    @After
    public void closeScreens() {
        HomeTestSupport.closeScreens();
    }

    /** The latest dialog, once it is of this class, shows and its level and charm badges have loaded; drawn a second. */
    private static Dialog loaded(Class<? extends Dialog> card) {
        // A dialog of another class, or one not yet showing, keeps the wait going.
        waitUntil("the card", () -> card.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.iv_user_level, R.id.iv_user_charm}) {
            ImageView badge = dialog.findViewById(id);
            // Each badge is waited for on its own; a null drawable means its picture has not
            // arrived yet.
            waitUntil("the card's badges", () -> badge.getDrawable() != null);
        }
        AppTestSupport.drawSecond(dialog.getWindow().getDecorView());
        return dialog;
    }

    @Test
    public void aSeatedUsersCardAndTheirProfileCardShowTheirWordsWithTheirPicturesLoaded() {
        StubServer server = AppTestSupport.useServer();
        String[] guest = RoomExtrasTestSupport.otherUser();
        RoomExtrasTestSupport.ownerWithRoom();
        long viewer = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), RoomExtrasTestSupport.PWD);
        RecommendsDataManager.get().setRecommendRooms(null);
        OriginMainActivity origin = HomeTestSupport.legacyMainScreen();
        // The viewer does not choose the room, so the room is read from the server as whichever
        // recommended room the main screen entered.
        waitUntil("a recommended room entered", () -> server.roomOfUser(viewer) != 0);

        // the guest, on another phone, enters that room and takes seat 0
        long room = server.roomOfUser(viewer);
        RoomExtrasTestSupport.joinFromOtherPhone(guest, room);
        // Seat 0 is taken with a direct upMic post carrying the guest's uid and ticket, as the
        // guest's own phone would send it.
        RoomExtrasTestSupport.post("room/upMic", new FormBody.Builder().add("roomUid", String.valueOf(room))
                .add("uid", guest[0]).add("ticket", guest[1]).add("index", "0").build());
        waitUntil("the guest on seat 0", () -> AvRoomDataManager.get().getMicPosition(Long.parseLong(guest[0])) == 0);
        View[] seat = new View[1];
        // The seat list may not be laid out yet or may be off the visible page, so each poll looks
        // it up again among the views that are seen.
        waitUntil("seat 0 on the visible page", () -> {
            View seats = AppTestSupport.seenWithId(origin.getWindow().getDecorView(), R.id.micro_view);
            RecyclerView list = seats == null ? null : seats.findViewById(R.id.recyclerView);
            // Seat 0 is read at layout position 1 of this list, so position 0 holds another entry.
            seat[0] = list == null ? null : list.getLayoutManager().findViewByPosition(1);
            return seat[0] != null;
        });
        tap(seat[0].findViewById(R.id.avatar));

        // Read before the cards open, so it can be compared with the nick on the profile card.
        String nick = server.nick(Long.parseLong(guest[0]));
        Dialog card = loaded(PersonalInfoDialog.class);
        assertTrue(AppTestSupport.seenWhole(card.findViewById(R.id.nick)));
        AppTestSupport.assertWordsOnOwnBackground(card.getWindow().getDecorView());
        // 查看资料 on the first card opens the profile card.
        RoomTestSupport.clickInLatestDialog("查看资料");

        Dialog profile = loaded(UserInfoDialog.class);
        assertTrue(nick.contentEquals(((TextView) profile.findViewById(R.id.nick)).getText()));
        for (int id : new int[]{R.id.nick, R.id.tv_papa_id, R.id.user_info_page_btn, R.id.attention_btn, R.id.iv_user_level,
                R.id.iv_user_charm}) {
            // Each listed view must be seen whole, and its resource entry name labels a failing
            // assertion.
            assertTrue(profile.getContext().getResources().getResourceEntryName(id), AppTestSupport.seenWhole(profile.findViewById(id)));
        }
        AppTestSupport.assertWordsOnOwnBackground(profile.getWindow().getDecorView());
        assertEquals("主页", ((TextView) profile.findViewById(R.id.user_info_page_btn)).getText().toString());
        tap(profile.findViewById(R.id.close_image));
        assertFalse(profile.isShowing());
    }
}
