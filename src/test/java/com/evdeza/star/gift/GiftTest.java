/*
 * Sends gifts through the app's screens against the stub server, then checks the server's
 * balances. In the first three cases the sender starts with 100 gold and sends one gift costing 1,
 * so 99 gold should remain and the receiver should hold 1 diamond and 1 charm. The cases enter
 * through a private chat, a hall user's card, a feed post's gift button, and a direct GiftModel
 * call followed by both users' bill screens. Screens are built by hand from the intents
 * Robolectric records. Helpers find views by exact text and dialogs by class.
 */
package com.evdeza.star.gift;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.bills.BillGiftExpendActivity;
import com.evdeza.star.ui.bills.BillGiftInComeActivity;
import com.evdeza.star.ui.im.avtivity.NimP2PMessageActivity;
import com.evdeza.star.ui.wallet.WalletActivity;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.gift.GiftModel;
import com.evdeza.star.roomaction.FeedItemActions;
import com.evdeza.star.ui.widget.ChatGiftDialog;
import com.evdeza.star.ui.widget.FeedGiftDialog;
import com.evdeza.xchat_core.pay.IPayCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evdeza.star.ui.widget.MicroPersonalInfoDialog;
import com.evladex.star.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.netease.nim.uikit.impl.NimUIKitImpl;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.tap;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sending gifts (jobs 45-49) against the backend stand-in: gold leaves the sender, the receiver gets it as
 * diamonds and charm, and the gift's message reaches the chat or room; both see it in their wallet's gift bills (96).
 */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {
    private StubServer server;

    @Before
    public void useServer() {
        server = AppTestSupport.useServer();
    }

    /**
     * Depth-first search that returns the first view, in child order, whose text equals the given
     * one exactly; contentEquals lets styled text match a plain string. It returns null when
     * nothing matches, which the waits below read as "not shown yet".
     */
    private static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The latest shown dialog of a class, or null. */
    private static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        // Each match that is still showing overwrites found, so the last one in the shown list
        // wins and dismissed dialogs are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = type.cast(d);
            }
        }
        return found;
    }

    /** The main screen, then a private chat with a user opened from it. */
    private Activity openChat(long with) {
        MainRnActivity main = Robolectric.buildActivity(MainRnActivity.class).setup().get();
        NimP2PMessageActivity.start(main, String.valueOf(with));
        Intent chat;
        // Other started intents are skipped until the one for NimP2PMessageActivity, and the chat
        // is then built from that intent.
        do {
            chat = shadowOf(main).getNextStartedActivity();
        } while (!NimP2PMessageActivity.class.getName().equals(chat.getComponent().getClassName()));
        return Robolectric.buildActivity(NimP2PMessageActivity.class, chat).setup().get();
    }

    @Test
    public void job47_aGiftInAPrivateChatPaysTheReceiverAndShowsInTheChat() {
        long receiver = GiftTestSupport.otherUser();
        long sender = GiftTestSupport.sender(server, 100);
        Activity chat = openChat(receiver);
        // The chat's gift entry is found by its label rather than an id, and the dialog is read
        // right after the tap.
        tap(viewWithText(chat.getWindow().getDecorView(), "礼物"));
        Dialog dialog = shown(ChatGiftDialog.class);
        // The gift list counts as loaded once its empty-state view is gone.
        waitUntil("the gift list", () -> ((TextView) dialog.findViewById(R.id.tv_empty)).getVisibility() == View.GONE);
        tap(dialog.findViewById(R.id.send_gift_btn));
        waitUntil("the gift in the chat", () -> viewWithText(chat.getWindow().getDecorView(), "玫瑰 x1\n送给你") != null);
        // the bubble once its gift's picture has loaded: its words whole on the screen
        View words = viewWithText(chat.getWindow().getDecorView(), "玫瑰 x1\n送给你");
        ImageView picture = ((View) words.getParent()).findViewById(R.id.iv_gift);
        waitUntil("the gift's picture", () -> picture.getDrawable() != null);
        AppTestSupport.drawSecond(chat.getWindow().getDecorView());
        assertTrue(AppTestSupport.seenWhole(words));
        // One gift costing 1 gold leaves 100 − 1 = 99 for the sender, while the receiver gains 1
        // diamond and 1 charm.
        assertEquals(99, server.gold(sender), 0);
        assertEquals(1, server.diamonds(receiver), 0);
        assertEquals(1, server.charm(receiver));
    }

    @Test
    public void job48_aGiftFromAHallUserCardPaysTheReceiver() {
        long receiver = GiftTestSupport.otherUser();
        long sender = GiftTestSupport.sender(server, 100);
        MainRnActivity main = Robolectric.buildActivity(MainRnActivity.class).setup().get();
        // a hall message's avatar tapped: the main screen's session listener gets it
        NimUIKitImpl.getSessionListener().onAvatarClicked(main, receiver, 0, 0);
        waitUntil("the user card", () -> shown(MicroPersonalInfoDialog.class) != null);
        tap(shown(MicroPersonalInfoDialog.class).findViewById(R.id.tv_send_gift));
        Dialog gifts = shown(ChatGiftDialog.class);
        waitUntil("the gift list", () -> gifts.findViewById(R.id.tv_empty).getVisibility() == View.GONE);
        // the count popup over the dark gift panel
        tap(gifts.findViewById(R.id.gift_number_layout));
        PopupWindow counts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The count popup is checked for words on its own background, then dismissed before the
        // send button is tapped.
        AppTestSupport.assertWordsOnOwnBackground(counts.getContentView().getRootView());
        counts.dismiss();
        tap(gifts.findViewById(R.id.send_gift_btn));
        waitUntil("the toast", () -> "赠送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(99, server.gold(sender), 0);
        assertEquals(1, server.diamonds(receiver), 0);
        assertEquals(1, server.charm(receiver));
    }

    @Test
    public void job49_aGiftOnAFeedPostPaysItsAuthor() {
        // post[0] is the author, whose diamonds and charm are checked; post[1] is passed to
        // FeedItemActions as an int.
        long[] post = GiftTestSupport.feedAuthor(server);
        long sender = GiftTestSupport.sender(server, 100);
        MainRnActivity main = Robolectric.buildActivity(MainRnActivity.class).setup().get();
        // what a feed item's gift button calls
        new FeedItemActions(main, post[0], (int) post[1]).showGiftDialog();
        FeedGiftDialog gifts = shown(FeedGiftDialog.class);
        waitUntil("the gift list", () -> gifts.findViewById(R.id.tv_empty).getVisibility() == View.GONE);
        tap(gifts.findViewById(R.id.send_gift_button));
        waitUntil("the gift", () -> server.diamonds(post[0]) == 1);
        // After the send, the feed dialog must have closed. The app's cached wallet must also
        // reach 99 gold, not only the server's record.
        assertFalse(gifts.isShowing());
        waitUntil("the balance", () -> CoreManager.getCore(IPayCore.class).getCurrentWalletInfo().getGoldNum() == 99);
        assertEquals(99, server.gold(sender), 0);
        assertEquals(1, server.charm(post[0]));
    }

    /** The wallet (as Me's wallet entry opens it); its button opens that bills screen. */
    private static Activity bills(int button, Class<? extends Activity> screen) {
        // Builds a new wallet screen. Tapping the button records an intent, and other started
        // intents are skipped until the one for the wanted screen, which is then built and set up.
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        tap(wallet.findViewById(button));
        Intent next;
        do {
            next = shadowOf(wallet).getNextStartedActivity();
        } while (!screen.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void job96_aSentGiftShowsInTheSendersAndTheReceiversGiftBills() {
        String phone = AppTestSupport.newPhone();
        // The receiver signs up with a known phone and password so the test can log in as them
        // later.
        long receiver = AppTestSupport.signUpAndLogin(phone, "secret123");
        long sender = GiftTestSupport.sender(server, 100);
        // The gift is sent through GiftModel directly with an empty callback. The wait on the
        // receiver's diamonds marks its arrival.
        GiftModel.get().sendPersonalGift(1, receiver, 1, "", false).subscribe((r, e) -> { });
        waitUntil("the gift", () -> server.diamonds(receiver) == 1);
        View sent = bills(R.id.gifts_send, BillGiftExpendActivity.class).getWindow().getDecorView();
        waitUntil("the expense bill", () -> viewWithText(sent, "送玫瑰x1") != null);
        // The sender's expense bill must show the sent gift and the 1 gold spent.
        assertNotNull(viewWithText(sent, "-1金币"));

        IAuthCore auth = CoreManager.getCore(IAuthCore.class);
        // Logging out and back in switches the current user to the receiver. The wait needs both
        // the receiver's uid and a non-empty ticket before the income bills are opened.
        auth.logout();
        auth.login(phone, "secret123");
        waitUntil("the receiver's log-in", () -> auth.getCurrentUid() == receiver && !auth.getTicket().isEmpty());
        View received = bills(R.id.gifts_received, BillGiftInComeActivity.class).getWindow().getDecorView();
        waitUntil("the income bill", () -> viewWithText(received, "收到" + server.nick(sender) + "的礼物") != null);
        // The income bill must name the sender by the server's nickname and show 1 diamond gained.
        assertNotNull(viewWithText(received, "+1钻石"));
    }
}
