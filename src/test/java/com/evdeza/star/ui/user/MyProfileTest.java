/*
 * Tests the user's own profile: editing its fields and avatar, adding and deleting an album photo,
 * deleting a photo the server already removed, and the fans and follows lists. Setup registers me
 * without logging in. newFan then logs in a new user who sets a nick and follows me, and logs me
 * back in, so each test begins logged in as me with one fan. Pictures are written as a small PNG
 * in the cache dir and handed back to the screen's pending picker request. Results are checked
 * through server.profile and server.follows.
 */
package com.evdeza.star.ui.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

import static com.evdeza.star.testsupport.AppTestSupport.waitUntil;
import static com.evdeza.star.ui.im.ImTestSupport.findByText;
import static com.evdeza.star.ui.im.ImTestSupport.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 91, 92, 94: my own profile page: edit it, my photo album, my fans and the users I follow. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {
    /**
     * Tracks the screens each test opens; close destroys them and then logs out.
     */
    private final Screens screens = new Screens();
    private StubServer server;
    private String myPhone;
    /**
     * My uid, read from the server for the registered phone.
     */
    private long me;
    /**
     * The uid of the fan named 粉丝君 that setup creates.
     */
    private long fan;

    /** A fan (nick 粉丝君) follows me; then I log in. */
    @Before
    public void meAndAFan() {
        // The phone is registered without a log-in; newFan's relogin logs me in afterwards.
        server = AppTestSupport.useServer();
        myPhone = ImTestSupport.registerOnly(AppTestSupport.newPhone());
        me = server.uidOfPhone(myPhone);
        fan = newFan("粉丝君");
    }

    /** A new user with that nick follows me; then I log in again. */
    private long newFan(String nick) {
        // The following calls act as this fresh user until relogin switches back to me.
        long uid = ImTestSupport.loginNewUser(AppTestSupport.newPhone());
        // Only uid and nick are set, so the update carries just the new nick.
        UserInfo named = new UserInfo();
        named.setUid(uid);
        named.setNick(nick);
        CoreManager.getCore(IUserCore.class).requestUpdateUserInfo(named);
        // The wait below checks server.follows(uid, me), which shows this call is the follow.
        CoreManager.getCore(IPraiseCore.class).praise(me);
        // Both the nick change and the follow finish asynchronously, so the wait ends only when
        // the server holds both.
        waitUntil("the fan's follow", () -> server.follows(uid, me) && nick.equals(server.nick(uid)));
        ImTestSupport.relogin(myPhone);
        return uid;
    }

    @After
    public void close() {
        screens.destroyAll();
        CoreManager.getCore(IAuthCore.class).logout();
    }

    private UserIndexActivity myProfile() {
        return screens.open(UserIndexActivity.class, new Intent().putExtra(UserIndexActivity.EXTRA_USER_ID, me));
    }


    /**
     * Depth-first, checking the root before its children, and returns the first view of the type,
     * or null. The instanceof check in the loop condition lets a plain view end the loop at once.
     */
    private static View findOf(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findOf(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Casts to TextView, so a view of another type makes the cast fail.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the dialog shown last on the view with the given text. */
    private static void tapInDialog(String text) {
        ImTestSupport.tap(findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, text));
    }

    /** A picture in the device's storage, handed back by the system picker the screen opened for its result. */
    private static void pickPicture(Activity screen) throws Exception {
        // Writes a 40×40 PNG into the screen's cache dir; PNG is lossless, so the quality value of
        // 100 has no effect.
        File picture = new File(screen.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Reads the request the screen started for a result, checks it is a content picker, and
        // answers RESULT_OK with the file's Uri.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Runs the work the result posted, such as starting the upload.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editMyProfileUploadsTheAvatarAndSavesEveryField() throws Exception {
        UserIndexActivity profile = myProfile();
        AppTestSupport.tap(profile.findViewById(R.id.modify_user_info));
        UserInfoModifyActivity edit = screens.openStarted(profile, UserInfoModifyActivity.class);
        // The edit screen loads my info asynchronously; the wait ends once the name field shows
        // the nick held by the server.
        waitUntil("my nick", () -> server.nick(me).equals(text(edit.getWindow().getDecorView(), R.id.input_name)));
        AppTestSupport.tap(edit.findViewById(R.id.tv_complete));
        // Completing before a birthday is chosen gives an immediate prompt, and nothing is saved.
        assertEquals("请选择生日", ShadowToast.getTextOfLatestToast());

        AppTestSupport.tap(edit.findViewById(R.id.layout_avatar));
        tapInDialog("本地相册");
        pickPicture(edit);
        // The progress dialog is up right after the pick, so the later wait really covers the
        // upload.
        assertTrue(edit.getDialogManager().isProgressDialogShowing());
        waitUntil("the avatar upload", () -> !edit.getDialogManager().isProgressDialogShowing());
        assertFalse(ShadowToast.showedToast("上传失败"));

        ((TextView) edit.findViewById(R.id.input_name)).setText("新昵称");
        ((TextView) edit.findViewById(R.id.user_description)).setText("每天唱首歌");
        AppTestSupport.tap(edit.findViewById(R.id.layout_birth));
        // Confirming the date dialog unchanged selects 1994.1.1, which the server stores as
        // 1994-01-01.
        tapInDialog("确定");
        assertEquals("1994.1.1", text(edit.getWindow().getDecorView(), R.id.tv_birth));
        AppTestSupport.tap(edit.findViewById(R.id.layout_emotion_state));
        ((NumberPicker) findOf(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class)).setValue(2);
        tapInDialog("确定");
        assertEquals("恋爱中", text(edit.getWindow().getDecorView(), R.id.tv_emotion_state));
        AppTestSupport.tap(edit.findViewById(R.id.tv_complete));
        waitUntil("the save", () -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));

        // The server's profile map is keyed by field name; an avatar under base URL plus
        // /static/upload/ shows the uploaded file's URL was saved.
        Map<String, Object> held = server.profile(me);
        assertEquals("新昵称", held.get("nick"));
        assertEquals("每天唱首歌", held.get("userDesc"));
        assertEquals("1994-01-01", held.get("birthStr"));
        assertEquals(2, held.get("emotion"));
        assertTrue(String.valueOf(held.get("avatar")), String.valueOf(held.get("avatar")).startsWith(server.baseUrl() + "/static/upload/"));
    }

    /** The cell views of my album screen's grid (the photos, then the add cell). */
    private static View cell(UserModifyPhotosActivity album, int i) {
        // Returns null until the grid has more than i cells, so waits can poll it.
        GridView grid = album.findViewById(R.id.gv_photos);
        return grid.getChildCount() > i ? grid.getChildAt(i).findViewById(R.id.iv_user_photo) : null;
    }

    @Test
    public void myAlbumAddsAnUploadedPhotoAndDeletesIt() throws Exception {
        UserIndexActivity profile = myProfile();
        View root = profile.getWindow().getDecorView();
        // The profile page switches to its album tab by that tab's text.
        ImTestSupport.tap(findByText(root, TextView.class, "相册"));
        waitUntil("the album's add cell", () -> root.findViewById(R.id.iv_user_photo) != null);
        // Scrolls the pager to the album so the cell can take the tap.
        AppTestSupport.scrollTo(root.findViewById(R.id.iv_user_photo));  // the pager slides to the album
        AppTestSupport.tap(root.findViewById(R.id.iv_user_photo));
        UserModifyPhotosActivity album = screens.openStarted(profile, UserModifyPhotosActivity.class);
        // With no photos, cell 0 is the add cell.
        waitUntil("the add cell", () -> cell(album, 0) != null);
        AppTestSupport.tap(cell(album, 0));
        pickPicture(album);
        // After the upload the photo takes cell 0 and the add cell moves to cell 1, so a second
        // cell means the photo was added.
        waitUntil("the added photo", () -> cell(album, 1) != null);
        // The server holds exactly one photo, stored under the upload path.
        List<?> photos = (List<?>) server.profile(me).get("privatePhoto");
        assertEquals(1, photos.size());
        assertTrue(photos.toString(), photos.toString().contains(server.baseUrl() + "/static/upload/"));

        // Cell 0 is now the photo, and tapping it opens the photo viewer.
        AppTestSupport.tap(cell(album, 0));
        ShowPhotoActivity shown = screens.openStarted(album, ShowPhotoActivity.class);
        AppTestSupport.tap(shown.findViewById(R.id.iv_delete));
        // Confirms the deletion in the viewer's alert dialog.
        AppTestSupport.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("the deletion", () -> ((List<?>) server.profile(me).get("privatePhoto")).isEmpty());
    }

    /** A photo that another phone already took out of my album: the viewer says so, and the wait ends. */
    @Test
    public void deletingAPhotoThatIsAlreadyGoneSaysSo() throws Exception {
        // The photo is added through the core while logged in as me, before the album opens.
        CoreManager.getCore(IUserCore.class).requestAddPhoto(server.baseUrl() + "/static/img/a.png");
        waitUntil("the photo", () -> !((List<?>) server.profile(me).get("privatePhoto")).isEmpty());
        UserModifyPhotosActivity album = screens.open(UserModifyPhotosActivity.class, new Intent().putExtra("userId", me));
        // Cell 1 appears once the photo is loaded, leaving it in cell 0.
        waitUntil("the photo's cell", () -> cell(album, 1) != null);
        AppTestSupport.tap(cell(album, 0));
        ShowPhotoActivity shown = screens.openStarted(album, ShowPhotoActivity.class);
        // The photo's pid comes from the server's copy of my album.
        Object pid = ((Map<?, ?>) ((List<?>) server.profile(me).get("privatePhoto")).get(0)).get("pid");
        String ticket = CoreManager.getCore(IAuthCore.class).getTicket();
        // Deletes the photo with a direct POST carrying my ticket, outside the app, so the viewer
        // still shows it. execute is synchronous, and close releases the response.
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "/photo/delPhoto?pid=" + pid + "&ticket=" + ticket)
                .post(new FormBody.Builder().build()).build()).execute().close();

        AppTestSupport.tap(shown.findViewById(R.id.iv_delete));
        AppTestSupport.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("the answer", () -> "照片不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the not-found toast, the progress dialog must be closed and not left showing.
        assertFalse("the progress dialog is gone", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myFansListFollowsBackAndMyFollowsListShowsHim() {
        // A second fan is added, and newFan logs me in again.
        long second = newFan("小粉丝");
        UserIndexActivity profile = myProfile();
        View root = profile.getWindow().getDecorView();
        // Counts load asynchronously: two fans, and no follows yet.
        waitUntil("my fans count", () -> "2".equals(text(root, R.id.fans_number)));
        assertEquals("0", text(root, R.id.attentions_number));

        AppTestSupport.tap(root.findViewById(R.id.layout_fans));
        FansListActivity fans = screens.openStarted(profile, FansListActivity.class);
        RecyclerView list = fans.findViewById(R.id.recycler_view);
        // Waits for both fans in the adapter, then checks that both rows are laid out.
        waitUntil("my fans", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        AppTestSupport.assertRowsLaidOut(list, 2);
        AppTestSupport.tap(rowOf(list, "粉丝君").findViewById(R.id.add_attention));
        waitUntil("the follow-back", () -> rowOf(list, "粉丝君").findViewById(R.id.add_attention).getVisibility() != View.VISIBLE);
        assertTrue(server.follows(me, fan));
        // the other fan's row opens his page
        AppTestSupport.tap(rowOf(list, "小粉丝").findViewById(R.id.rly));
        // The row opens the page of the second fan's uid.
        assertEquals(second, shadowOf(fans).getNextStartedActivity().getLongExtra(UserIndexActivity.EXTRA_USER_ID, 0));

        AppTestSupport.tap(root.findViewById(R.id.layout_attentions));
        View follows = screens.openStarted(profile, AttentionListActivity.class).getWindow().getDecorView();
        waitUntil("the user I follow", () -> findByText(follows, TextView.class, "粉丝君") != null);
        // 粉丝君 now has one fan, me, because of the follow-back.
        assertEquals("粉丝：1", text(follows, R.id.tv_fans_count));
    }
}
