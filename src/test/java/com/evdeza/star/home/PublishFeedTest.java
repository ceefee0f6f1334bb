/*
 * Publishes one image, one video and one audio post as a fresh user. Each test opens the release
 * dialog from the main screen and follows the started intents, opening each screen with
 * HomeTestSupport.open. It answers the document picker with a temp file, taps release and waits
 * for the release screen to finish. It then reads the user's newest post back from the stub server
 * and downloads its resource URLs to compare bytes with what was sent.
 */
package com.evdeza.star.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.feed.FeedRecordAudioActivity;
import com.evdeza.star.feed.FeedReleaseAudioActivity;
import com.evdeza.star.feed.FeedReleaseImageActivity;
import com.evdeza.star.feed.FeedReleaseVideoActivity;
import com.evdeza.star.feed.ReleaseFeesDialog;
import com.evdeza.star.home.adapter.HomeFeedAdapter;
import com.evdeza.star.reactnative.IntentModule;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.selectphoto.SelectPhotoActivity;
import com.evdeza.star.utils.DensityUtils;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.evdeza.star.home.FeedTestSupport.feedTab;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing image, video and audio posts (jobs 77-79): files go up through the app's Qiniu upload to the server. */
@RunWith(RobolectricTestRunner.class)
public class PublishFeedTest {
    /**
     * JUnit makes a new instance for each test, so this initializer points the app at the stub
     * server before any user is made. The same server handle is kept to read posts back.
     */
    private final StubServer server = AppTestSupport.useServer();

    /**
     * Runs after each test: it leaves any room, logs out and destroys every screen opened through
     * HomeTestSupport.open.
     */
    @After
    public void close() {
        HomeTestSupport.closeScreens();
    }

    /**
     * The main screen's feed tab; the RN tab bar's "+" (onTouchBarToAddMyFeed) opens the release dialog. Once its options
     * have risen (the audio option rises last), they and the close button stand whole on the screen, near its bottom.
     */
    private static ReleaseFeesDialog releaseDialog(MainRnActivity main) {
        feedTab(main);
        ReleaseFeesDialog dialog = FeedTestSupport.opens(() -> new IntentModule(HomeTestSupport.reactContext(main)).onTouchBarToAddMyFeed(),
                ReleaseFeesDialog.class);
        View audio = dialog.findViewById(R.id.tv_audio);
        // The target offset is converted from dp to pixels the same way as the lift. The audio
        // option counts as risen once its translation is within 1 px of it.
        float risen = DensityUtils.dip2px(-220f);  // where show() lifts each option
        waitUntil("the options risen", () -> {
            // Advances the main looper 100 ms of fake time on each poll so the rise animation
            // moves on; without it, the translation would never change.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return Math.abs(audio.getTranslationY() - risen) < 1;
        });
        // The root view height stands in for the screen. Each view must be wholly visible, with
        // its visible rect the same size as the view, and its top must lie below the middle. For
        // example, on a 1920 px root the top must exceed 960.
        int screen = audio.getRootView().getHeight();
        for (int id : new int[]{R.id.tv_image, R.id.tv_video, R.id.tv_audio, R.id.iv_close}) {
            View v = dialog.findViewById(id);
            Rect shown = new Rect();
            // The resource entry name labels the view that failed the check.
            assertTrue(v.getResources().getResourceEntryName(id), v.getGlobalVisibleRect(shown)
                    && shown.width() == v.getWidth() && shown.height() == v.getHeight() && shown.top > screen / 2);
        }
        return dialog;
    }

    /** Answers the document picker a screen opened with a local file. */
    private static void pick(Activity picker, File file) {
        // The array carries the matched intent out of the lambda. Each poll consumes one started
        // intent, so intents that are not an ACTION_OPEN_DOCUMENT request are dropped.
        Intent[] request = new Intent[1];
        waitUntil("the document picker", () -> (request[0] = shadowOf(picker).getNextStartedActivity()) != null
                && Intent.ACTION_OPEN_DOCUMENT.equals(request[0].getAction()));
        shadowOf(picker).receiveResult(request[0], Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Reads the whole URL body in 4 KB chunks until read yields no more bytes. This lets the tests
     * compare what the server serves with what was written.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void job77_anImagePostIsUploadedAndPublished() throws Exception {
        // A fresh user, so newestFeed(me) can only find this test's post.
        long me = HomeTestSupport.newUser();
        MainRnActivity main = HomeTestSupport.mainScreen();
        AppTestSupport.tap(releaseDialog(main).findViewById(R.id.tv_image));
        FeedReleaseImageActivity release = HomeTestSupport.open(FeedReleaseImageActivity.class,
                HomeTestSupport.nextStarted(main, FeedReleaseImageActivity.class));
        SelectPhotoActivity picker = HomeTestSupport.open(SelectPhotoActivity.class,
                HomeTestSupport.nextStarted(release, SelectPhotoActivity.class));
        File photo = File.createTempFile("photo", ".png");
        // nanoTime makes the bytes unique, so a match in the download can't come from an earlier
        // upload.
        byte[] content = ("image " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        Files.write(photo.toPath(), content);
        pick(picker, photo);
        ((EditText) release.findViewById(R.id.et_discribe)).setText("周末野餐");
        AppTestSupport.tap(release.findViewById(R.id.tv_release));

        // Publishing ends with the release screen finishing; only then are the server's records
        // checked.
        waitUntil("the post published and its screen closed", () -> release.isFinishing());
        Map<String, Object> post = server.feed(server.newestFeed(me));
        // The image post must be stored with stickType 1; the video and audio tests expect 3 and
        // 2.
        assertEquals(1, post.get("stickType"));
        assertEquals("周末野餐", post.get("descriptive"));
        // The first resource URL must serve back exactly the bytes written to the temp file.
        assertArrayEquals(content, get(((List<String>) post.get("resources")).get(0)));
        // The new post must also reach the main screen's feed list. Polling the adapter's data
        // allows for the refresh to arrive later.
        long id = server.newestFeed(me);
        HomeFeedAdapter feed = (HomeFeedAdapter) ((RecyclerView) main.findViewById(R.id.view_pager_recycler)).getAdapter();
        waitUntil("the new post in the feed", () -> feed.getData().stream().anyMatch(sticker -> sticker.feed.id == id));
    }

    private static File file(String name, String content) throws Exception {
        // The suffix starts at the first dot, so "clip.mp4" gives suffix ".mp4". The name must
        // contain a dot, or indexOf returns -1 and substring throws.
        File f = File.createTempFile(name, name.substring(name.indexOf('.')));
        Files.write(f.toPath(), (content + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void job78_aVideoPostGoesUpWithItsFirstFrameAsCover() throws Exception {
        long me = HomeTestSupport.newUser();
        MainRnActivity main = HomeTestSupport.mainScreen();
        AppTestSupport.tap(releaseDialog(main).findViewById(R.id.tv_video));
        FeedReleaseVideoActivity release = HomeTestSupport.open(FeedReleaseVideoActivity.class,
                HomeTestSupport.nextStarted(main, FeedReleaseVideoActivity.class));
        SelectPhotoActivity picker = HomeTestSupport.open(SelectPhotoActivity.class,
                HomeTestSupport.nextStarted(release, SelectPhotoActivity.class));
        File video = file("clip.mp4", "video");
        // what the device's decoder finds in the video
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // The 8x8 frame registered at time 0 for this path is what the app can take as the cover.
        pick(picker, video);
        AppTestSupport.tap(release.findViewById(R.id.tv_release));

        waitUntil("the post published and its screen closed", () -> release.isFinishing());
        Map<String, Object> post = server.feed(server.newestFeed(me));
        assertEquals(3, post.get("stickType"));
        // The video's own bytes come back from the first resource URL; the cover is a separate
        // address.
        assertArrayEquals(Files.readAllBytes(video.toPath()), get(((List<String>) post.get("resources")).get(0)));
        // A non-empty cover download shows a cover file was uploaded for the post.
        assertTrue(get((String) post.get("coverAddress")).length > 0);
    }

    /** Records 6 s of audio (the tip for a too-short one first), then publishes it with a description. */
    @Test
    @SuppressWarnings("unchecked")
    public void job79_anAudioPostIsRecordedAndPublished() throws Exception {
        long me = HomeTestSupport.newUser();
        MainRnActivity main = HomeTestSupport.mainScreen();
        // Grants RECORD_AUDIO to the application before the recorder screen starts, so permission
        // checks pass.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppTestSupport.tap(releaseDialog(main).findViewById(R.id.tv_audio));
        FeedRecordAudioActivity record = HomeTestSupport.open(FeedRecordAudioActivity.class,
                HomeTestSupport.nextStarted(main, FeedRecordAudioActivity.class));
        AppTestSupport.tap(record.findViewById(R.id.iv_start));
        // Three seconds of fake time is short enough for the stop to raise the too-short toast
        // asserted below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppTestSupport.tap(record.findViewById(R.id.iv_stop));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(record.getString(R.string.feed_audio_too_short), ShadowToast.getTextOfLatestToast());

        AppTestSupport.tap(record.findViewById(R.id.iv_start));
        // what the microphone gives the recorder's output file (Robolectric's MediaRecorder writes none)
        byte[] sound = ("audio " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        // Reads the activity's private output path by reflection after start has set it. The
        // marker bytes are written there before time advances, so the later upload carries them.
        java.lang.reflect.Field output = FeedRecordAudioActivity.class.getDeclaredField("audioPath");
        output.setAccessible(true);
        Files.write(new File((String) output.get(record)).toPath(), sound);
        // 6.5 s of fake time. After the stop, the timer must read six whole seconds against the
        // 01:00 limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
        AppTestSupport.tap(record.findViewById(R.id.iv_stop));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:06/01:00", ((TextView) record.findViewById(R.id.tv_time)).getText().toString());
        // tv_next hands the recording to the release screen; nextStarted takes that intent from
        // the record screen.
        AppTestSupport.tap(record.findViewById(R.id.tv_next));
        FeedReleaseAudioActivity release = HomeTestSupport.open(FeedReleaseAudioActivity.class,
                HomeTestSupport.nextStarted(record, FeedReleaseAudioActivity.class));
        ((EditText) release.findViewById(R.id.et_discribe)).setText("晚安曲");
        AppTestSupport.tap(release.findViewById(R.id.tv_release));

        waitUntil("the post published and its screen closed", () -> release.isFinishing());
        Map<String, Object> post = server.feed(server.newestFeed(me));
        // The audio post must be stored with stickType 2 and its description.
        assertEquals(2, post.get("stickType"));
        assertEquals("晚安曲", post.get("descriptive"));
        // The uploaded resource must be exactly the bytes put in the recorder's output file.
        assertArrayEquals(sound, get(((List<String>) post.get("resources")).get(0)));
    }
}
