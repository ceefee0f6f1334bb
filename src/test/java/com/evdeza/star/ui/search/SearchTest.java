/*
 * Signs up two users and leaves the second one logged in. The test then opens the main screen,
 * switches to the home tab and follows the search box into SearchActivity. It checks the prompt
 * for an empty query. It then searches for the first user's nick as stored on the server, and
 * expects exactly one row, whose tap starts UserIndexActivity with that user's id.
 */
package com.evdeza.star.ui.search;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.star.OriginMainActivity;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.login.Screens;
import com.evdeza.star.ui.user.UserIndexActivity;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 107: the home tab's search box finds a user by nick; tapping the row opens their page. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Tracks every screen this test opens so close can destroy them all afterwards.
     */
    private final Screens screens = new Screens();

    @After
    public void close() {
        // Logs out first, then destroys the screens this test opened.
        CoreManager.getCore(IAuthCore.class).logout();
        screens.destroyAll();
    }

    @Test
    public void theHomeSearchFindsAUserByNick() {
        StubServer server = AppTestSupport.useServer();
        // The first account is the search target; the second signUpAndLogin leaves a different
        // user logged in to do the searching.
        long target = AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");
        AppTestSupport.signUpAndLogin(AppTestSupport.newPhone(), "secret123");

        OriginMainActivity main = screens.open(OriginMainActivity.class, null);
        AppTestSupport.tap(main.findViewById(R.id.main_home_tab));
        // Runs the work posted by the tab switch, so the search layout is in place before it is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.tap(main.findViewById(R.id.layout_search));
        // The start is only recorded, so the test opens SearchActivity with the recorded intent
        // itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        SearchActivity search = screens.open(SearchActivity.class, next);

        AppTestSupport.tap(search.findViewById(R.id.tv_search));
        // With an empty box the prompt appears at once, without any request.
        assertEquals("请输入搜索内容!", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.search_edit)).setText(server.nick(target));
        AppTestSupport.tap(search.findViewById(R.id.tv_search));
        RecyclerView list = search.findViewById(R.id.recyclerview);
        // Results arrive asynchronously; exactly one child means only the target matched.
        waitUntil("the result", () -> list.getChildCount() == 1);
        assertEquals(server.nick(target), ((TextView) list.getChildAt(0).findViewById(R.id.user_name)).getText().toString());
        AppTestSupport.tap(list.getChildAt(0).findViewById(R.id.container));
        Intent user = shadowOf(search).getNextStartedActivity();
        assertEquals(UserIndexActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(target, user.getLongExtra(UserIndexActivity.EXTRA_USER_ID, 0));
    }
}
