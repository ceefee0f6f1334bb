package com.evdeza.star.avroom.seedbean;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.star.avroom.RoomTestSupport;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.avroom.seedbean.config.SeedBeanConfig;
import com.evdeza.websocket.WebSocketClient;
import com.evdeza.xchat_core.manager.SeedBeanManager;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 60-63: the seed-bean game from the room's hat button, its result, the fortune chart and my beans.
 */
@RunWith(RobolectricTestRunner.class)
public class SeedBeanTest {
    private StubServer server;
    private long uid;
    private ActivityController<SeedBeanActivity> game;

    /**
     * Ends the round and waits for its result screen (the lottery reaches the main screen through EventBus, which
     * must deliver it within this test), then closes the game and its socket: the next test's user plays a round of
     * their own on a connection of their own.
     */
    @After
    public void closeGame() {
        if (game != null) {
            server.drawSeedBeans();
            resultScreen(Activity.class);
            game.pause().stop().destroy();
        }
        WebSocketClient.getInstance().release();
        WebSocketClient.getInstance().disconnect();
        SeedBeanManager.getInstance().clearBets();
    }

    /** The next bean-lottery result screen (King, Win or Lost) the main screen starts, of the given type. */
    private static Intent resultScreen(Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        waitUntil("the result screen", () -> {
            for (Intent i; next[0] == null && (i = shadowOf(RoomTestSupport.main).getNextStartedActivity()) != null; ) {
                String name = i.getComponent() == null ? "" : i.getComponent().getClassName();
                if (name.startsWith(BeanResultKingActivity.class.getPackage().getName() + ".BeanResult")
                        && (type == Activity.class || type.getName().equals(name))) {
                    next[0] = i;
                }
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** A user with 1000 magic beans in a room taps the hat button; returns the game once its hats show. */
    private SeedBeanActivity openGame() {
        server = RoomTestSupport.server();
        long owner = RoomTestSupport.newUserWithOpenRoom();
        uid = owner;
        server.addMagicBeans(uid, 1000);
        AVRoomActivity room = RoomTestSupport.enter(owner);
        tap(RoomTestSupport.chatRoom(room).findViewById(R.id.iv_hat_enter));
        game = Robolectric.buildActivity(SeedBeanActivity.class, shadowOf(room).getNextStartedActivity()).setup().visible();
        SeedBeanActivity game = this.game.get();
        RecyclerView hats = game.findViewById(R.id.rv_hat);
        waitUntil("the hats, my beans and the betting clock", () -> hats.getChildCount() == 9
                && "1000".equals(text(game, R.id.number_magic_bean)) && game.findViewById(R.id.view_mask).getVisibility() == View.GONE);
        return game;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks hat 5 alone, types 10 beans and confirms. */
    private static void betTenOnHatFive(SeedBeanActivity game) {
        tap(((RecyclerView) game.findViewById(R.id.rv_hat)).getChildAt(4));
        tap(game.findViewById(R.id.tv_bean_number));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_number)).setText("10");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_input_confirm));
        tap(game.findViewById(R.id.confirm_seed_bean));
    }

    @Test
    public void aBetTakesBeansFromThePurseAndShowsWhatItCanHarvest() {
        SeedBeanActivity game = openGame();
        assertEquals("单个 x8", text(game, R.id.tv_choose_single));
        // the panel lies over the room: nothing of the game's window stands behind its white hint, the room shows there
        assertTrue(game.findViewById(R.id.tv_back).isShown());
        for (View v = game.findViewById(R.id.tv_back); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            assertTrue(v.getBackground() == null || v.getBackground().getOpacity() == PixelFormat.TRANSPARENT);
        }

        betTenOnHatFive(game);

        waitUntil("the bet", () -> "x10".equals(text(game, R.id.tv_plant)));
        assertEquals("x80", text(game, R.id.tv_harvest));
        assertEquals("990", text(game, R.id.number_magic_bean));
        assertEquals(990, server.magicBeans(uid));
    }

    @Test
    public void aBeanCountTooLongForAnIntIsCappedAtTheLimit() {
        SeedBeanActivity game = openGame();
        tap(game.findViewById(R.id.tv_bean_number));
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.et_input_number);
        input.setText("99999999999");
        assertEquals(String.valueOf(SeedBeanConfig.maxNumber), input.getText().toString());
    }

    /** The user's pods before the last round playUntil played. */
    private int podsBeforeLastRound;

    /**
     * Bets 10 beans on hat 5 alone and has the round drawn, round after round, until the result is the screen given
     * (one hat of the nine is drawn: the lone bettor wins one round in nine); returns that screen's intent.
     */
    private Intent playUntil(SeedBeanActivity game, Class<? extends Activity> screen) {
        while (true) {
            long purse = server.magicBeans(uid);
            podsBeforeLastRound = server.pods(uid);
            betTenOnHatFive(game);
            waitUntil("the bet", () -> String.valueOf(purse - 10).equals(text(game, R.id.number_magic_bean)));
            server.drawSeedBeans();
            Intent result = resultScreen(Activity.class);
            if (screen.getName().equals(result.getComponent().getClassName())) {
                return result;
            }
            waitUntil("the next round", () -> "x0".equals(text(game, R.id.tv_plant)));
        }
    }

    @Test
    public void theLoneBettorWhoseHatIsDrawnIsKingAndGetsThePods() {
        SeedBeanActivity game = openGame();
        Intent next = playUntil(game, BeanResultKingActivity.class);
        BeanResultKingActivity king = Robolectric.buildActivity(BeanResultKingActivity.class, next).setup().get();
        assertEquals("x 80", text(king, R.id.pod_number));
        assertEquals(80, server.pods(uid));
    }

    @Test
    public void aBetOnAHatNotDrawnShowsTheLostScreen() {
        SeedBeanActivity game = openGame();
        Intent next = playUntil(game, BeanResultLostActivity.class);
        BeanResultLostActivity lost = Robolectric.buildActivity(BeanResultLostActivity.class, next).setup().visible().get();
        // nobody won the round: the screen lists no winner
        assertEquals(0, ((RecyclerView) lost.findViewById(R.id.rl_winner)).getAdapter().getItemCount());
        assertEquals(podsBeforeLastRound, server.pods(uid));  // an earlier round may have been won
    }

    /** Plays until a round is won: the lone bettor wins 80 pods (and sees the result). */
    private SeedBeanActivity playOneRound() {
        SeedBeanActivity game = openGame();
        playUntil(game, BeanResultKingActivity.class);
        assertEquals(80, server.pods(uid));
        return game;
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().visible().get();
    }

    @Test
    public void theFortuneChartListsTodaysKing() {
        SeedBeanActivity game = playOneRound();
        tap(game.findViewById(R.id.tv_fortune));
        FortuneActivity fortune = next(game, FortuneActivity.class);
        RecyclerView kings = fortune.findViewById(R.id.recycler);

        // row 0 is the chart; the rounds of earlier tests crowned other users, newest first
        waitUntil("today's kings", () -> kings.getChildCount() > 1);
        View first = kings.getChildAt(1);
        assertEquals(server.nick(uid), ((TextView) first.findViewById(R.id.tv_nick)).getText().toString());
        assertEquals("x80", ((TextView) first.findViewById(R.id.tv_win)).getText().toString());
    }

    @Test
    public void myBeansShowTheRoundPlayedAndMyPods() {
        SeedBeanActivity game = playOneRound();
        tap(game.findViewById(R.id.tv_my_beans));
        MyBeansActivity mine = next(game, MyBeansActivity.class);
        RecyclerView records = mine.findViewById(R.id.recycler);

        waitUntil("my records and pods", () -> records.getChildCount() > 0 && "80".equals(text(mine, R.id.pod_number)));
        View row = records.getChildAt(0);  // the newest: the round won
        assertEquals("种下 x10", ((TextView) row.findViewById(R.id.tv_bet)).getText().toString());
        assertEquals("收获 x80", ((TextView) row.findViewById(R.id.tv_win)).getText().toString());
    }
}
