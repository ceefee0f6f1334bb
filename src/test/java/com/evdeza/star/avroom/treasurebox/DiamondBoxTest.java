/*
 * Drives the diamond box screen against the stub server. Each test starts from a new user with
 * 5000 gold, who reaches the box through the party page's diamond egg. The test then buys keys
 * through the buy dialog and opens, and checks both the screen's key count and the server's own
 * key, prize and gold records. Setup waits for a key count of "0" so no test taps before the
 * screen has loaded its keys. The screens are closed after each test through
 * HomeTestSupport.closeScreens.
 */
package com.evdeza.star.avroom.treasurebox;

import android.content.Intent;

import com.evdeza.star.avroom.RoomTestSupport;
import com.evdeza.star.avroom.treasurebox.starbox.StarBoxHelper;
import com.evdeza.star.home.HomeTestSupport;
import com.evdeza.star.service.OpenBoxService;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import stubserver.StubServer;

import static com.evdeza.star.avroom.treasurebox.BoxTestSupport.buyKeys;
import static com.evdeza.star.avroom.treasurebox.BoxTestSupport.text;
import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The diamond box (DiamondBoxActivity, box type 1), opened from a party room's diamond egg: ten opens at once, and
 * auto-opening in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class DiamondBoxTest {
    private StubServer server;
    private DiamondBoxActivity box;
    private long uid;

    @Before
    public void logInAndOpen() {
        server = AppTestSupport.useServer();
        // Resets the static box config before the user logs in, so a config fetched in an earlier
        // test is not left in place.
        StarBoxHelper.setConfig(null);
        server.setBoxSwitch(false, true);
        RoomTestSupport.newUserWithOpenRoom();
        uid = BoxTestSupport.logInWithGold(server, 5000);
        box = BoxTestSupport.fromPartyRoom(R.id.img_diamond_egg, DiamondBoxActivity.class);
        waitUntil("the key count", () -> "0".equals(text(box, R.id.tv_key_num)));
    }

    @After
    public void leave() {
        HomeTestSupport.closeScreens();
    }

    @Test
    public void openingTenUsesTenDiamondBoxKeys() {
        // Twelve keys at 20 gold each leave 5000 − 240 = 4760 gold. After ten opens, 12 − 10 = 2
        // keys remain on both the screen and the server, and the type 0 count stays at 0.
        buyKeys(box, 12);
        tap(box.findViewById(R.id.rb_open_ten));
        tap(box.findViewById(R.id.iv_open));
        waitUntil("the opens", () -> "2".equals(text(box, R.id.tv_key_num)));
        assertEquals(2, server.boxKeys(uid, 1));
        assertEquals(0, server.boxKeys(uid, 0));
        assertEquals(10, server.boxPrizes(uid).size());
        assertEquals(5000 - 12 * 20, server.gold(uid), 0);
    }

    @Test
    public void autoModeOpensOneAtATimeUntilTheKeysRunOut() {
        buyKeys(box, 3);
        tap(box.findViewById(R.id.rb_auto));
        tap(box.findViewById(R.id.iv_open));
        assertEquals("停止砸蛋", text(box, R.id.tv_open_state));
        // the services the main screens started come first
        Intent started = shadowOf(box).getNextStartedService();
        // Services started by the main screens sit ahead in the recorded queue; intents are
        // skipped until one names OpenBoxService.
        while (started.getComponent() == null || !OpenBoxService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(box).getNextStartedService();
        }

        // Robolectric only records the start, so the test builds and creates the service from that
        // intent itself and destroys it at the end. The wait below passes once the service has
        // stopped itself, after which screen and server must show no keys and three prizes.
        ServiceController<OpenBoxService> controller = Robolectric.buildService(OpenBoxService.class, started).create();
        OpenBoxService service = controller.get();
        waitUntil("the keys to run out", () -> shadowOf(service).isStoppedBySelf());
        waitUntil("the screen", () -> "0".equals(text(box, R.id.tv_key_num)));
        assertEquals("点击砸蛋", text(box, R.id.tv_open_state));
        assertEquals(0, server.boxKeys(uid, 1));
        assertEquals(3, server.boxPrizes(uid).size());
        controller.destroy();
    }
}
