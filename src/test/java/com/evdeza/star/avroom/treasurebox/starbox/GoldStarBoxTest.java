/*
 * Tests the gold star box screen, entered from the room's box banner by the room's owner after the
 * owner is given 5000 gold. Setup waits for the star box config to report container 2 and for a
 * key count of "0". Each test then taps the effect checkbox and summons once. It checks the result
 * view, the room's messages or the shared picture.
 */
package com.evdeza.star.avroom.treasurebox.starbox;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.evdeza.star.avroom.RoomTestSupport;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.avroom.treasurebox.BoxTestSupport;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evladex.star.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.evdeza.star.avroom.treasurebox.BoxTestSupport.text;
import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gold star box ("小星球", GoldStarBoxActivity), opened from the room's box banner: a summon buys the keys it lacks with gold, then draws.
 */
@RunWith(RobolectricTestRunner.class)
public class GoldStarBoxTest {
    private StubServer server;
    private GoldStarBoxActivity box;
    private long uid;
    private AVRoomActivity room;

    @Before
    public void logInAndOpen() {
        server = AppTestSupport.useServer();
        StarBoxHelper.setConfig(null);
        server.setBoxSwitch(true, false);
        // the room's owner summons in their own room
        uid = BoxTestSupport.withGold(server, RoomTestSupport.newOwnerWithRoom(""), 5000);
        // The entered room is kept in a field, because the announcement test searches its window
        // for the prize line.
        box = BoxTestSupport.fromRoomBanner(room = RoomTestSupport.enter(uid), GoldStarBoxActivity.class);
        waitUntil("the star box config", () -> StarBoxHelper.getContainerId() == 2);
        waitUntil("the key count", () -> "0".equals(text(box, R.id.tv_key)));
    }

    @Test
    public void summoningOnceWithoutKeysBuysOneAndShowsThePrize() {
        tap(box.findViewById(R.id.cb_close_effect));
        tap(box.findViewById(R.id.iv_call_star_one));
        View result = box.findViewById(R.id.summon_success_view);
        waitUntil("the summon result", () -> result.getVisibility() == View.VISIBLE);
        String won = server.boxPrizes(uid).get(0);
        assertEquals(won, ((TextView) result.findViewById(R.id.tv_once_name)).getText().toString());
        // With no keys, the summon buys one key for 20 gold and spends it at once. The key count
        // stays "0", and the gold is 5000 − 20 = 4980 on both screen and server, with no type 2
        // key left on the server.
        assertEquals("0", text(box, R.id.tv_key));
        assertEquals("4980", text(box, R.id.tv_gold));
        assertEquals(0, server.boxKeys(uid, 2));
        assertEquals(4980, server.gold(uid), 0);
        // Tapping back on the result view must hide it and show the summon button again.
        tap(result.findViewById(R.id.iv_call_back));
        waitUntil("the box again", () -> !result.isShown() && box.findViewById(R.id.iv_call_star_one).isShown());
    }

    @Test
    public void aSummonWithAnnounceOnShowsThePrizeInTheRoomsMessages() {
        tap(box.findViewById(R.id.cb_close_effect));
        tap(box.findViewById(R.id.iv_call_star_one));
        waitUntil("the summon", () -> server.boxPrizes(uid).size() == 1);
        // the room is sent by its roomId; the owner, whose account the server announces as, sees it too
        String told = "恭喜 " + server.nick(uid) + " 砸宝箱获得- x 1"; // "-": the gift's picture
        waitUntil("the prize in the room", () -> RoomTestSupport.findText(room.getWindow().getDecorView(), told));
    }

    @Test
    public void theSummonedPrizesPictureIsSharedToQQ() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // The share target is installed before the summon, so it is present by the time the share
        // dialog offers it.
        shadowOf(box.getPackageManager()).installPackage(qq);
        tap(box.findViewById(R.id.cb_close_effect));
        tap(box.findViewById(R.id.iv_call_star_one));
        View result = box.findViewById(R.id.summon_success_view);
        waitUntil("the summon result", () -> result.getVisibility() == View.VISIBLE);
        Dialog share = BoxTestSupport.shareDialog(box);
        tap(share.findViewById(R.id.iv_share_qq));
        Intent sent = shadowOf(box).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        // The file's name is the assertion message, so a failure reports which picture came out
        // empty.
        File picture = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(picture.getName(), picture.length() > 0);
    }
}
