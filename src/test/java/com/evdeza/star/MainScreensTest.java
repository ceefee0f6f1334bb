/*
 * Opens the main screens under Robolectric against the test server with a freshly signed-up user,
 * then checks which fragment each tab shows. No JS runs in the RN variant. That test wraps an
 * inert proxy bridge in a React context, sets up Fresco by hand and mounts the view that
 * FragmentViewManager creates inside the activity. It then sends that view four tab commands by
 * name. The legacy variant taps its tab buttons instead. Logging out both before and after each
 * test keeps sessions from carrying over between tests.
 */
package com.evdeza.star;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeza.star.home.fragment.DiscoverFragment;
import com.evdeza.star.home.fragment.HomeHallFragment;
import com.evdeza.star.home.fragment.HomeRoomFragment;
import com.evdeza.star.home.fragment.MeFragment;
import com.evdeza.star.home.fragment.RecommendRoomsFragment;
import com.evdeza.star.home.fragment.FeedFragment;
import com.evdeza.star.ui.im.recent.RecentListFragment;
import com.evdeza.star.ui.user.fragment.UserIndexFragment;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.login.Screens;
import com.evdeza.star.reactnative.widget.FragmentViewManager;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evladex.star.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.uimanager.ThemedReactContext;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screens' tabs as far as native code goes: the fragments the RN shell asks FragmentViewManager for, and
 * the legacy native main screen's five tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    /**
     * Activities opened through this helper are torn down together by destroyAll in close.
     */
    private final Screens screens = new Screens();
    /**
     * The uid signed up in loggedIn. The Me tab check compares the nickname shown on screen with
     * the server's record for this uid.
     */
    private long uid;

    @Before
    public void loggedIn() {
        AppTestSupport.useServer();
        // A session left by an earlier test is ended first, so the new sign-up starts from a
        // logged-out core.
        CoreManager.getCore(IAuthCore.class).logout();
        uid = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
    }

    @After
    public void close() {
        screens.destroyAll();
        CoreManager.getCore(IAuthCore.class).logout();
    }

    /** The JS bridge can't run here (RN JS and native libraries are not part of the project): an inert one. */
    private static CatalystInstance bridge() {
        // Every call on this queue-configuration proxy returns null.
        ReactQueueConfiguration queues = (ReactQueueConfiguration) Proxy.newProxyInstance(MainScreensTest.class.getClassLoader(),
                new Class<?>[]{ReactQueueConfiguration.class}, (p, m, a) -> null);
        // The bridge proxy returns the queue proxy for getReactQueueConfiguration, false for any
        // boolean method and null for everything else. Calls the React context makes on the bridge
        // therefore do nothing and never throw.
        return (CatalystInstance) Proxy.newProxyInstance(MainScreensTest.class.getClassLoader(),
                new Class<?>[]{CatalystInstance.class}, (p, m, a) -> m.getName().equals("getReactQueueConfiguration") ? queues
                        : m.getReturnType() == boolean.class ? Boolean.FALSE : null);
    }

    /** What RN's Fresco module does when the bridge starts (less the native-library loader Robolectric lacks). */
    private static void initFresco(android.content.Context context) {
        // Both tests call this. Once Fresco reports itself initialised, the existing pipeline and
        // drawee supplier are left as they are.
        if (!Fresco.hasBeenInitialized()) {
            ImagePipelineFactory.initialize(context.getApplicationContext());
            SimpleDraweeView.initialize(new PipelineDraweeControllerBuilderSupplier(context.getApplicationContext()));
        }
    }

    @Test
    public void theRnTabsCommandsShowTheirNativeFragments() {
        MainRnActivity main = screens.open(MainRnActivity.class, null);
        ReactApplicationContext react = new ReactApplicationContext(main);
        react.initializeWithInstance(bridge());
        // With the main activity as the resumed host, code that reads the current activity from
        // the React context gets the main screen.
        react.onHostResume(main);
        initFresco(main);
        FragmentViewManager manager = new FragmentViewManager();
        View tab = manager.createView(new ThemedReactContext(react, main), null);
        // what the RN shell does with the view it gets: it mounts it in its hierarchy
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(tab);

        // The commands go out in the order the assertion expects the fragments: rank, hall, recend
        // and then me. Each command id is looked up by its registered name.
        manager.receiveCommand(tab, manager.getCommandsMap().get("createRankFragment"), null);
        manager.receiveCommand(tab, manager.getCommandsMap().get("createHallFragment"), null);
        manager.receiveCommand(tab, manager.getCommandsMap().get("createRecendFragment"), null);
        manager.receiveCommand(tab, manager.getCommandsMap().get("createMeFragment"), null);
        List<Class<?>> shown = new ArrayList<>();
        // Fragments attach asynchronously, so the check is polled. The list is cleared on every
        // pass, so only the latest pass counts.
        waitUntil("the tab fragments", () -> {
            shown.clear();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only fragments whose view sits directly in the RN container are counted, which
                // leaves out any other fragments the activity holds.
                if (f.getView() != null && ((View) f.getView().getParent()).getId() == R.id.fl_react_native_container) {
                    shown.add(f.getClass());
                }
            }
            return shown.size() >= 4;
        });
        assertEquals(Arrays.asList(FeedFragment.class, DiscoverFragment.class, RecentListFragment.class, UserIndexFragment.class), shown);
        // the Me tab is my own profile: my nick from the server and the own-profile shortcuts
        View me = main.getSupportFragmentManager().getFragments().get(3).getView();
        // The nickname loads from the server after the view appears, so the test waits until it
        // equals the stub server's nick for uid.
        waitUntil("my profile", () -> AppTestSupport.server().nick(uid).equals(((TextView) me.findViewById(R.id.tv_nickname)).getText().toString()));
        // Both shortcuts being visible marks the profile as the user's own rather than someone
        // else's.
        assertEquals(View.VISIBLE, me.findViewById(R.id.modify_user_info).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.my_properties).getVisibility());
    }

    /** The fragment shown in the legacy main screen's fragment area. */
    private static Class<?> shownTab(OriginMainActivity main) {
        // Returns the first visible fragment hosted in main_fragment, or null if none is visible.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getId() == R.id.main_fragment) {
                return f.getClass();
            }
        }
        return null;
    }

    @Test
    public void theLegacyMainScreensTabsSwitchItsFragments() {
        OriginMainActivity main = screens.open(OriginMainActivity.class, null);
        initFresco(main);
        // the screen first asks for the recommended rooms under a progress dialog, which a user waits out
        waitUntil("the first recommended rooms", () -> !main.getDialogManager().isProgressDialogShowing());
        // The recommend tab is not in this list. It is checked at the end with a wait, because its
        // switch depends on a server reply.
        int[] tabs = {R.id.main_home_tab, R.id.main_msg_tab, R.id.main_ranking_tab, R.id.main_me_tab};
        List<Class<?>> shown = new ArrayList<>();
        for (int tab : tabs) {
            AppTestSupport.tap(main.findViewById(tab));
            // Idling runs the work the tap posted, so shownTab sees the new fragment before the
            // next tap.
            shadowOf(Looper.getMainLooper()).idle();
            shown.add(shownTab(main));
        }
        assertEquals(Arrays.asList(HomeRoomFragment.class, RecentListFragment.class, HomeHallFragment.class, MeFragment.class), shown);
        AppTestSupport.tap(main.findViewById(R.id.main_recommend_tab));  // fetches the recommended rooms first
        // The switch follows a network reply, so one idle pass is not enough and the check is
        // polled.
        waitUntil("the recommend tab", () -> shownTab(main) == RecommendRoomsFragment.class);
    }
}
