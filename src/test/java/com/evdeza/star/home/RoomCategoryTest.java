/*
 * Opens a room, gives it the category name 電台-style label 电台 through the room settings model, and
 * switches to a viewer. It lets MainActivity fetch the tabs, picks the tab whose id is 2 and
 * checks its name. Then it starts RoomCategoryActivity for that tab from the RN main screen, finds
 * the room's row and taps it. AVRoomActivity must start with the owner's uid.
 */
package com.evdeza.star.home;

import android.view.View;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.home.activity.RoomCategoryActivity;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.home.IHomeCore;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.room.model.RoomSettingModel;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evladex.star.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

/** Job 21: the category page shows the server's tabs (fetched by the splash) and a tab's rooms; a tap enters one. */
@RunWith(RobolectricTestRunner.class)
public class RoomCategoryTest {

    /**
     * Runs after each test, leaving any room and logging out before the screens are destroyed.
     */
    @After
    public void closeScreens() {
        HomeTestSupport.closeScreens();
    }

    @Test
    public void aCategoryTabListsItsRoomAndEntersIt() {
        AppTestSupport.useServer();
        long owner = HomeTestSupport.userWithOpenRoom("电台分类房间");
        // Passes 电台 and 2, the name and id the tab search below expects. The ticket is read from
        // the owner, who is still logged in, so this must run before newUser logs them out.
        new RoomSettingModel().updateRoomInfo("电台分类房间", "", "", "电台", 2, owner,
                CoreManager.getCore(IAuthCore.class).getTicket(), true, 0).subscribe(r -> { }, Throwable::printStackTrace);
        HomeTestSupport.newUser();

        HomeTestSupport.open(MainActivity.class, null);
        // Polls the home core until the tab list fetched after MainActivity opens is non-empty.
        waitUntil("the tabs", () -> !CoreManager.getCore(IHomeCore.class).getMainTabInfos().isEmpty());
        TabInfo radio = null;
        // Keeps the last tab with id 2. If none has it, radio stays null and getName throws a
        // NullPointerException instead of the assert failing.
        for (TabInfo tab : CoreManager.getCore(IHomeCore.class).getMainTabInfos()) {
            radio = tab.getId() == 2 ? tab : radio;
        }
        assertEquals("电台", radio.getName());

        MainRnActivity main = HomeTestSupport.mainScreen();
        // Robolectric does not launch started activities itself, so nextStarted takes the intent
        // and open runs the page with it.
        RoomCategoryActivity.start(main, radio);
        RoomCategoryActivity page = HomeTestSupport.open(RoomCategoryActivity.class,
                HomeTestSupport.nextStarted(main, RoomCategoryActivity.class));
        View[] item = new View[1];
        // findText scrolls the page's lists a step on each miss, so repeated polls reach rows that
        // start off screen.
        waitUntil("the tab's room", () -> (item[0] = HomeTestSupport.findText(page.getWindow().getDecorView(), "电台分类房间")) != null);
        AppTestSupport.tap(item[0]);
        assertEquals(owner, HomeTestSupport.nextStarted(main, AVRoomActivity.class).getLongExtra("ROOM_UID", 0));
    }
}
