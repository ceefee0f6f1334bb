package com.evdeza.star.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.star.MainRnActivity;
import com.evdeza.star.feed.FeedReleaseImageActivity;
import com.evdeza.star.feed.ReleaseFeesDialog;
import com.evdeza.star.reactnative.IntentModule;
import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.selectphoto.SelectPhotoActivity;
import com.evladex.star.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.evdeza.star.home.FeedTestSupport.feedTab;
import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Publishing image, video and audio posts (jobs 77-79): files go up through the app's Qiniu upload to the server. */
@RunWith(RobolectricTestRunner.class)
public class PublishFeedTest {
    private final StubServer server = AppTestSupport.useServer();

    @After
    public void close() {
        HomeTestSupport.closeScreens();
    }

    /** The main screen's feed tab; the RN tab bar's "+" (onTouchBarToAddMyFeed) opens the release dialog. */
    private static ReleaseFeesDialog releaseDialog(MainRnActivity main) {
        feedTab(main);
        return FeedTestSupport.opens(() -> new IntentModule(HomeTestSupport.reactContext(main)).onTouchBarToAddMyFeed(),
                ReleaseFeesDialog.class);
    }

    /** Answers the document picker a screen opened with a local file. */
    private static void pick(Activity picker, File file) {
        Intent[] request = new Intent[1];
        waitUntil("the document picker", () -> (request[0] = shadowOf(picker).getNextStartedActivity()) != null
                && Intent.ACTION_OPEN_DOCUMENT.equals(request[0].getAction()));
        shadowOf(picker).receiveResult(request[0], Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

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
        long me = HomeTestSupport.newUser();
        MainRnActivity main = HomeTestSupport.mainScreen();
        releaseDialog(main).findViewById(R.id.tv_image).performClick();
        FeedReleaseImageActivity release = HomeTestSupport.open(FeedReleaseImageActivity.class,
                HomeTestSupport.nextStarted(main, FeedReleaseImageActivity.class));
        SelectPhotoActivity picker = HomeTestSupport.open(SelectPhotoActivity.class,
                HomeTestSupport.nextStarted(release, SelectPhotoActivity.class));
        File photo = File.createTempFile("photo", ".png");
        byte[] content = ("image " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        Files.write(photo.toPath(), content);
        pick(picker, photo);
        ((EditText) release.findViewById(R.id.et_discribe)).setText("周末野餐");
        release.findViewById(R.id.tv_release).performClick();

        waitUntil("the post published and its screen closed", () -> release.isFinishing());
        Map<String, Object> post = server.feed(server.newestFeed(me));
        assertEquals(1, post.get("stickType"));
        assertEquals("周末野餐", post.get("descriptive"));
        assertArrayEquals(content, get(((List<String>) post.get("resources")).get(0)));
        RecyclerView pager = main.findViewById(R.id.view_pager_recycler);
        waitUntil("the new post in the feed", () -> pager.getAdapter().getItemCount() == 1);
        assertEquals("周末野餐", ((TextView) FeedTestSupport.page(pager, 0).findViewById(R.id.tv_description)).getText().toString());
    }
}
