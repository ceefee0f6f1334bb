/*
 * Exposes app functions to JavaScript in hosted pages: the login ticket and uid, device and
 * display values, native screens, the clipboard, voice recording with upload, and events for other
 * parts of the app. WebView calls @JavascriptInterface methods on a background thread, so
 * finishing the host from goBack is posted to the UI thread, and blocking calls stall only that
 * thread. The host activity is fixed at construction, while the host sets the feed id, feed uid
 * and position before the page reads them. startRecode must run before stopRecode, because the two
 * share the recorder and output file.
 */
package com.evdeza.star.ui.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.evdeza.star.avroom.activity.AVRoomActivity;
import com.evdeza.star.libcommon.bus.RxBus;
import com.evdeza.star.ui.pay.ChargeActivity;
import com.evdeza.star.ui.user.UserIndexActivity;
import com.evdeza.star.ui.widget.ShareDialog;
import com.evdeza.star.utils.AppUtils;
import com.evdeza.star.utils.DensityUtils;
import com.evdeza.star.utils.DisplayUtils;
import com.evdeza.star.utils.NavigationBarUtils;
import com.evdeza.websocket.send.GameMessageSender;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.common.WebJsBeanInfo;
import com.evdeza.xchat_core.config.AppEventBusBean;
import com.evdeza.xchat_core.feed.bean.ShowFeedGiftDialog;
import com.evdeza.xchat_core.file.IFileCore;
import com.evdeza.xchat_core.manager.AvRoomDataManager;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.config.BasicConfig;
import com.evdeza.xchat_framework.util.util.DeviceUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

/**
 * H5 页面调用的 JS 接口
 */
public class JSInterface {
    private static final String TAG = "JSInterface";
    private Activity mActivity;
    private Context context;
    private WebView mWebView;
    /**
     * Returned by getPosition. CommonWebViewActivity sets it to the launch position plus one.
     */
    private int mPosition;

    public void setPosition(int position) {
        mPosition = position;
    }


    /**
     * Set by the host and read by getFeedPostId and goFeedGift; 0 if never set.
     */
    private int mFeedId;
    private long mFeedUid;


    public void setFeedId(int feedId) {
        mFeedId = feedId;
    }

    public void setFeedUid(long feedUid) {
        mFeedUid = feedUid;
    }

    /**
     * Both constructors store the activity as Activity and Context. openSharePage casts it back to
     * CommonWebViewActivity, so sharing needs that host.
     */
    public JSInterface(WebView webView, CommonWebViewActivity activity) {
        mWebView = webView;
        mActivity = activity;
        context = activity;
    }

    public JSInterface(WebView webView, Activity activity) {
        mWebView = webView;
        mActivity = activity;
        context = activity;
    }

    @JavascriptInterface
    public String getTicket() {
        // In CommonWebViewActivity the bridge carrying this getter is attached only where
        // WebViewPowerUtils allows.
        return CoreManager2.getCore(IAuthCore.class).getTicket();
    }

    @JavascriptInterface
    public String getUid() {
        return String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid());
    }

    @JavascriptInterface
    public void goBack() {
        // Bridge calls run off the main thread, so finish is posted to the UI thread; a destroyed
        // host is skipped.
        if (mActivity != null && !mActivity.isDestroyed()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.finish();
                }
            });
        }
    }

    @JavascriptInterface
    public String getPosition() {
        return String.valueOf(mPosition);
    }

    @JavascriptInterface
    public String getRoomUid() {
        RoomInfo roomInfo = AvRoomDataManager.get().mCurrentRoomInfo;
        // With no current room, or a room uid of 0, the page receives null.
        if (roomInfo != null && roomInfo.getUid() != 0L) {
            return String.valueOf(roomInfo.getUid());
        }
        return null;
    }

    @JavascriptInterface
    public void openNewPage(String url) {
        // The relative path is joined with one slash; for example, "help/a.html" becomes the
        // server URL plus "/help/a.html". It opens in WebViewActivity, not in
        // CommonWebViewActivity.
        String newUrl = UriProvider.getServerUrl().concat("/" + url);
        WebViewActivity.start(mActivity, newUrl);
    }

    @JavascriptInterface
    public void openChargePage() {
        if (context != null) {
            ChargeActivity.start(context);
        }
    }

    @JavascriptInterface
    public void openSharePage() {
        if (mActivity != null) {
            ShareDialog dialog = new ShareDialog(mActivity);
            // This cast holds only when the host is a CommonWebViewActivity.
            dialog.setOnShareDialogItemClick((CommonWebViewActivity) mActivity);
            dialog.show();
        }
    }

    @JavascriptInterface
    public void openPurse() {
        AbsNimLog.i(TAG, "openPurse：");
    }

    @JavascriptInterface
    public void openRoom(String roomId) {
        AbsNimLog.i(TAG, "openRoom：" + roomId);
        // Empty ids are ignored, and text such as "12a" fails to parse and is only logged.
        if (!TextUtils.isEmpty(roomId)) {
            try {
                long id = Long.parseLong(roomId);
                AVRoomActivity.start(context, id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void openPersonPage(String personId) {
        AbsNimLog.i(TAG, "openPersonPage：" + personId);
        // Empty ids are ignored, and non-numeric text fails to parse and is only logged.
        if (!TextUtils.isEmpty(personId)) {
            try {
                long id = Long.parseLong(personId);
                UserIndexActivity.start(context, id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取刘海屏顶部高度
     */
    @JavascriptInterface
    public int getNotchHeight() {
        return DisplayUtils.getNotchHeight(context);
    }


    @JavascriptInterface
    public String getAppVersion() {
        return AppUtils.getVersionName();
    }

    @JavascriptInterface
    public String getDeviceId() {
        // Reads the id through the application context, not the host.
        return DeviceUtils.getDeviceId(BasicConfig.INSTANCE.getAppContext());
    }

    @JavascriptInterface
    public void successMagicBeanExchange() {
        GameMessageSender.getInstance().sendPurse();
    }

    private MediaRecorder recorder;
    // 录音文件
    private File myRecAudioFile;

    /**
     * 打开录音
     */
    @JavascriptInterface
    public boolean startRecode() {
        // The MediaRecorder calls follow its required order: source, output format, output file,
        // encoder, prepare, start. A failing source or prepare is only logged, and start still
        // runs.
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        } catch (IllegalStateException e) {
            Log.i(TAG, "设置录音源失败");
            e.printStackTrace();
        }
        // Recordings go to a subfolder of the app's external music directory, created on first
        // use, with the current time in milliseconds in each file name.
        File myRecAudioDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath()
                + File.separator + "wewawa");

        if (!myRecAudioDir.exists()) {
            boolean mkdirResult = myRecAudioDir.mkdir();
            Log.e(TAG, "startRecode: mkdirResult: " + mkdirResult);
        }

        myRecAudioFile = new File(myRecAudioDir.getAbsolutePath(), "wewawa-" + System.currentTimeMillis() + ".amr");
        Log.i(TAG, "startRecode: myRecAudioFile path: " + myRecAudioFile.getAbsolutePath());
        //设置录音保存的文件
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setOutputFile(myRecAudioFile.getAbsolutePath());
        //设置声音的编码
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e(TAG, "准备失败");
            e.printStackTrace();
        }
        recorder.start();
        Log.i(TAG, "开始录音...");
        return true;
    }

    @JavascriptInterface
    public void clipboardToPhone(String string) {
        // Uses the application clipboard; if the manager is null, nothing is copied.
        ClipboardManager clipboard = (ClipboardManager) BasicConfig.INSTANCE.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", string);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * 停止录音
     */
    @JavascriptInterface
    public String stopRecode() {
        // Needs a preceding startRecode. After release the recorder is nulled, so every recording
        // builds a new one.
        recorder.stop();
        recorder.reset();
        recorder.release();
        recorder = null;
        Log.i(TAG, "停止录音");
        // The upload result is returned to the page as the recording's address.
        String filePath = CoreManager2.getCore(IFileCore.class).uploadFile(myRecAudioFile.getAbsolutePath()).blockingGet();
        Log.i(TAG, "stopRecord: url: " + filePath);
        return filePath;
    }

    @JavascriptInterface
    public int getFeedPostId() {
        return mFeedId;
    }

    @JavascriptInterface
    public String getFeedUserId() {
        // Returns "0" if no feed uid was set.
        return String.valueOf(mFeedUid);
    }

    @JavascriptInterface
    public int getNavigationHeight() {
        int height = NavigationBarUtils.getNavigationBarHeight(context);
        // Only positive heights are converted from px to dp; 0 means no bar and is returned as is.
        if (height > 0) {
            height = DensityUtils.pxToDp(height);
        }
        Logger.e("虚拟导航高度=" + height);
        return height;
    }

    /**
     * 关闭页面并弹出动态礼物弹窗
     */
    @JavascriptInterface
    public void goFeedGift() {
        // Finishes the host if it is alive, then posts the feed id to EventBus even when the host
        // is gone.
        Activity mActivity = this.mActivity;
        if (mActivity != null && !mActivity.isDestroyed()) {
            mActivity.finish();
        }
        ShowFeedGiftDialog showFeedGiftDialog = new ShowFeedGiftDialog(mFeedId);
        EventBus.getDefault().post(showFeedGiftDialog);
    }

    @JavascriptInterface
    public void goToPoundBoxV2() {
        // The same key string fills both fields of the posted EventBus bean.
        AppEventBusBean appEventBusBean =
                new AppEventBusBean("tag_refresh_illusion_box_h5_bug_key", "tag_refresh_illusion_box_h5_bug_key");
        EventBus.getDefault().post(appEventBusBean);
    }

    /**
     * h5修改标题栏信息
     */
    @JavascriptInterface
    public void initNav(String jsConfig) {
        // For null or empty input Gson returns null, and the subscriber in CommonWebViewActivity
        // then skips the event.
        Log.e(TAG, "initNav: ");
        // The bridge hands over only strings, so the page sends the config as JSON. It goes
        // through RxBus to CommonWebViewActivity, which applies it on the main thread.
        RxBus.getDefault().post(new ShareH5Event().setWebJsBeanInfo(new Gson().fromJson(jsConfig, WebJsBeanInfo.class)));
    }
}
