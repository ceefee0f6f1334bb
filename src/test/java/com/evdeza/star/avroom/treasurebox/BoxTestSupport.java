package com.evdeza.star.avroom.treasurebox;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.star.OriginMainActivity;
import com.evdeza.star.avroom.RoomTestSupport;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.home.HomeTestSupport;
import com.evdeza.star.testsupport.AppTestSupport;
import com.jude.rollviewpager.RollPagerView;
import com.evdeza.xchat_core.manager.RecommendsDataManager;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_core.pay.bean.WalletInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitAsking;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

/**
 * Box screens in tests: a user with gold and a loaded wallet, the room entries that open the boxes, the buy-key
 * dialog, the rows a list shows.
 */
public final class BoxTestSupport {
    private BoxTestSupport() {
    }

    public static long logInWithGold(StubServer server, double gold) {
        return withGold(server, RoomTestSupport.newUser(), gold);
    }

    /** Gives the logged-in user gold and waits until the app's wallet shows it. */
    public static long withGold(StubServer server, long uid, double gold) {
        server.addGold(uid, gold);
        IPayCore pay = CoreManager2.getCore(IPayCore.class);
        // the app learns of gold the server was given only when it asks: ask until the gold shows
        waitAsking("the wallet", () -> pay.getWalletInfo(uid), () -> {
            WalletInfo w = pay.getCurrentWalletInfo();
            return w != null && w.getGoldNum() == gold;
        });
        return uid;
    }

    /** Taps the room's box banner (shown once box/switch answers); returns the box screen it opens. */
    public static <T extends Activity> T fromRoomBanner(AVRoomActivity room, Class<T> screen) {
        RollPagerView banner = RoomTestSupport.chatRoom(room).findViewById(R.id.roll_view_room);
        waitUntil("the box banner", () -> banner.isShown() && banner.getViewPager().getAdapter() != null);
        tap(banner);
        return Robolectric.buildActivity(screen, HomeTestSupport.nextStarted(room, screen)).setup().get();
    }

    /** The legacy main screen fromPartyRoom opened last: its party page shows the room. */
    public static OriginMainActivity partyRoom;

    /**
     * The legacy main screen (opened from the RN one) enters the Recommend tab's room; its party page's box button
     * (shown once box/switch answers) opens the box screen returned. HomeTestSupport.closeScreens leaves after.
     */
    public static <T extends Activity> T fromPartyRoom(int button, Class<T> screen) {
        // the recommended rooms an earlier test's main screen kept would build the pages before this screen's own list
        // comes, and a second build's page for the room already entered shows nothing
        RecommendsDataManager.get().setRecommendRooms(null);
        OriginMainActivity origin = partyRoom = HomeTestSupport.legacyMainScreen();
        View[] box = new View[1];
        // the party page asks box/switch on entering and again every 30 s: wait through two more asks (a busy machine)
        waitUntil("the box button", 70000, () -> (box[0] = shown(origin.getWindow().getDecorView(), button)) != null);
        tap(box[0]);
        return HomeTestSupport.open(screen, HomeTestSupport.nextStarted(origin, screen));
    }

    private static View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = shown(((ViewGroup) v).getChildAt(i), id);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    public static Dialog clickForDialog(Activity screen, int id) {
        tap(screen.findViewById(id));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The share button of a summon's result, and its dialog as a user sees it: once the prize's picture has loaded, a
     * second of frames drawn.
     */
    public static Dialog shareDialog(Activity box) {
        Dialog share = clickForDialog(box, R.id.iv_share);
        ImageView picture = share.findViewById(R.id.iv_once_gift);
        waitUntil("the prize's picture", () -> picture.getDrawable() != null);
        AppTestSupport.drawSecond(share.getWindow().getDecorView());
        return share;
    }

    /** "Buy" on a box screen, n typed in the dialog, "buy" there; waits for the screen's key count. */
    public static void buyKeys(Activity screen, int n) {
        Dialog buy = clickForDialog(screen, R.id.stv_buy);
        ((EditText) buy.findViewById(R.id.edt_num)).setText(String.valueOf(n));
        tap(buy.findViewById(R.id.stv_buy));
        waitUntil("the keys", () -> String.valueOf(n).equals(text(screen, R.id.tv_key_num)));
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text each shown row of a list holds. */
    public static List<String> rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            collect(list.getChildAt(i), row);
            out.add(row.toString());
        }
        return out;
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
