/*
 * A Robolectric test puts the logged-in user in their own open room and grants the record-audio
 * permission. It then drives the recording screen through its leave-the-room prompt, one
 * record/stop cycle and the confirm button, and checks the result the screen hands back. The
 * @After hook destroys the screens opened through the shared Screens helper and then logs out, so
 * the next test starts with no screens and no session.
 */
package com.evdeza.star.audio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.evdeza.star.avroom.RoomTestSupport;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.login.Screens;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 93: record a short voice clip; in a room the screen first asks to leave it. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordTest {
    /**
     * Holds the screens this test opens, so close() can destroy them afterwards.
     */
    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.destroyAll();
        // Logging out after the screens are gone keeps the next test from inheriting this user's
        // session.
        CoreManager.getCore(IAuthCore.class).logout();
    }

    @Test
    public void leaveTheRoomThenRecordAClipAndHandItBack() {
        long owner = RoomTestSupport.newUserWithOpenRoom();
        RoomTestSupport.enter(owner);
        // Granted before the screen opens, since the test later records with the microphone.
        shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.RECORD_AUDIO);

        AudioRecordActivity record = screens.open(AudioRecordActivity.class, null);
        // The user is still in a room, so the screen opens with a confirm dialog rather than going
        // straight to recording, and that dialog's message must be the exit-room string.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(record.getString(R.string.audio_record_exit_room), shadowOf(ask).getMessage().toString());
        // Confirming the dialog leaves the room; the wait checks both the local room data and the
        // server's record of the user's room.
        AppTestSupport.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("the room left", () -> AvRoomDataManager.get().mCurrentRoomInfo == null
                && RoomTestSupport.server().roomOfUser(owner) == 0);

        // The same text view both starts and stops recording: after the first tap its label is the
        // stop string, and the second tap brings up the result layout.
        TextView button = record.findViewById(R.id.tv_record);
        AppTestSupport.tap(button);
        assertEquals(record.getString(R.string.audio_record_stop), button.getText().toString());
        AppTestSupport.tap(button);
        assertEquals(View.VISIBLE, record.findViewById(R.id.layout_result).getVisibility());
        AppTestSupport.tap(record.findViewById(R.id.tv_ok));
        assertTrue(record.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        assertTrue(shadowOf(record).getResultIntent().getStringExtra(AudioRecordActivity.EXTRA_AUDIO_PATH).endsWith(".aac"));
        // With a default of 0 for the seconds extra, a missing extra fails this check instead of
        // passing it.
        assertEquals(1, shadowOf(record).getResultIntent().getLongExtra(AudioRecordActivity.EXTRA_AUDIO_SECONDS, 0));
    }
}
