package com.evdeza.star.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.im.ImTestSupport;
import com.evdeza.star.ui.login.Screens;
import com.evdeza.star.ui.relation.AttentionListActivity;
import com.evdeza.star.ui.relation.FansListActivity;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.praise.IPraiseCore;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static com.evdeza.star.ui.im.ImTestSupport.findByText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 91, 92, 94: my own profile page: edit it, my photo album, my fans and the users I follow. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {
    private final Screens screens = new Screens();
    private StubServer server;
    private long me;
    private long fan;

    /** A fan (nick 粉丝君) follows me; then I log in. */
    @Before
    public void meAndAFan() {
        server = AppTestSupport.useServer();
        String myPhone = ImTestSupport.registerOnly(AppTestSupport.newPhone());
        me = server.uidOfPhone(myPhone);
        fan = ImTestSupport.loginNewUser(AppTestSupport.newPhone());
        UserInfo named = new UserInfo();
        named.setUid(fan);
        named.setNick("粉丝君");
        CoreManager.getCore(IUserCore.class).requestUpdateUserInfo(named);
        CoreManager.getCore(IPraiseCore.class).praise(me);
        waitUntil("the fan's follow", () -> server.follows(fan, me) && "粉丝君".equals(server.nick(fan)));
        ImTestSupport.relogin(myPhone);
    }

    @After
    public void close() {
        screens.destroyAll();
        CoreManager.getCore(IAuthCore.class).logout();
    }

    private UserIndexActivity myProfile() {
        return screens.open(UserIndexActivity.class, new Intent().putExtra(UserIndexActivity.EXTRA_USER_ID, me));
    }

    /** Opens the screen the given one started last (as the system would). */
    private <T extends Activity> T opened(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " not started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return screens.open(screen, next);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void myFansListFollowsBackAndMyFollowsListShowsHim() {
        UserIndexActivity profile = myProfile();
        View root = profile.getWindow().getDecorView();
        waitUntil("my fans count", () -> "1".equals(text(root, R.id.fans_number)));
        assertEquals("0", text(root, R.id.attentions_number));

        root.findViewById(R.id.layout_fans).performClick();
        View fans = opened(profile, FansListActivity.class).getWindow().getDecorView();
        waitUntil("my fan", () -> findByText(fans, TextView.class, "粉丝君") != null);
        fans.findViewById(R.id.add_attention).performClick();
        waitUntil("the follow-back", () -> fans.findViewById(R.id.add_attention).getVisibility() != View.VISIBLE);
        assertTrue(server.follows(me, fan));

        root.findViewById(R.id.layout_attentions).performClick();
        View follows = opened(profile, AttentionListActivity.class).getWindow().getDecorView();
        waitUntil("the user I follow", () -> findByText(follows, TextView.class, "粉丝君") != null);
        assertEquals("粉丝：1", text(follows, R.id.tv_fans_count));
    }
}
