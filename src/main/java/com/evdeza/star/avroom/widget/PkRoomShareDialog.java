/*
 * Centered dialog that shows a PK title with blue and red side avatars and offers four share
 * targets. On the first share tap it draws the cutLayout frame into a bitmap, saves it to
 * sharePath and passes the bitmap, path and target code to IShareCore. Later taps reuse that
 * bitmap. The bitmap is recycled when the dialog window detaches.
 */
package com.evdeza.star.avroom.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeza.star.ui.utils.ImageLoadUtils;
import com.evdeza.star.utils.StorageUtils;
import com.evdeza.xchat_core.share.IShareCore;
import com.evdeza.xchat_framework.coremanager.CoreManager;
import com.evdeza.xchat_framework.util.util.BitmapUtils;
import com.evladex.star.R;

/**
 * <p> Pk房间内分享Dialog </p>
 *
 */
public class PkRoomShareDialog extends Dialog implements View.OnClickListener {
    private TextView titleView;
    private ImageView blueAvatarView;
    private ImageView redAvatarView;
    private ImageView closeView;
    private TextView weixinView;
    private TextView weixinMomentsView;
    private TextView qqView;
    private TextView qqZoneView;
    private FrameLayout cutLayout;

    /**
     * Stored by the constructor and applied to the views in fillData during onCreate.
     */
    private String title;
    private String blueAvatarUrl;
    private String redAvatarUrl;

    private Context context;
    /**
     * Created on the first share tap and reused for every later target until the window detaches.
     */
    private Bitmap shareBitmap;
    /**
     * A fixed file name, so each new capture overwrites the same file.
     */
    private String sharePath = StorageUtils.getStoragePath() + "share_pk_room.png";

    public PkRoomShareDialog(Context context, String title, String blueAvatarUrl, String redAvatarUrl) {
        this(context, R.style.ShareStarDialog, title, blueAvatarUrl, redAvatarUrl);
    }

    /**
     * Only stores values; the views do not exist until onCreate inflates the layout.
     */
    public PkRoomShareDialog(Context context, @StyleRes int themeResId, String title, String blueAvatarUrl, String redAvatarUrl) {
        super(context, themeResId);
        this.context = context;
        this.title = title;
        this.blueAvatarUrl = blueAvatarUrl;
        this.redAvatarUrl = redAvatarUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pk_room_share);
        setCanceledOnTouchOutside(true);
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Full width, with height wrapped to the content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        win.setAttributes(lp);

        // initViews must run first, because fillData writes into the views it finds.
        initViews();
        fillData();
    }

    private void fillData(){
        titleView.setText(title);
        ImageLoadUtils.laodUsrInfoAvatar(context, blueAvatarUrl, blueAvatarView);
        ImageLoadUtils.laodUsrInfoAvatar(context, redAvatarUrl, redAvatarView);
    }
    private void initViews() {
        cutLayout = (FrameLayout) findViewById(R.id.fl_cut_image);
        titleView = (TextView) findViewById(R.id.tv_title);
        blueAvatarView = (ImageView) findViewById(R.id.iv_blue_avatar);
        redAvatarView = (ImageView) findViewById(R.id.iv_red_avatar);
        closeView = (ImageView) findViewById(R.id.iv_close);
        weixinView = (TextView) findViewById(R.id.iv_share_weixin);
        weixinMomentsView = (TextView) findViewById(R.id.iv_share_weixinpy);
        qqView = (TextView) findViewById(R.id.iv_share_qq);
        qqZoneView = (TextView) findViewById(R.id.iv_share_qq_zone);
        weixinView.setOnClickListener(this);
        weixinMomentsView.setOnClickListener(this);
        qqZoneView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Maps each share view to the type code that shareTo forwards.
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_share_weixin:  // 好友
                shareTo(1);
                break;
            case R.id.iv_share_weixinpy:  // 朋友圈
                shareTo(2);
                break;
            case R.id.iv_share_qq:  // 好友
                shareTo(3);
                break;
            case R.id.iv_share_qq_zone:  // 空间
                shareTo(4);
                break;
            default:
                break;
        }
    }

    /**
     * @param type 1 微信好友 2 微信朋友圈 3 qq好友 4 qq空间
     */
    private void shareTo(int type){
        if (shareBitmap==null){
            // Uses cutLayout's measured size, so the dialog must already be laid out; a zero width
            // or height makes createBitmap throw. RGB_565 uses 2 bytes per pixel, so a 600 by 800
            // frame takes 960,000 bytes.
            shareBitmap= Bitmap.createBitmap(cutLayout.getMeasuredWidth(), cutLayout.getMeasuredHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(shareBitmap);
            //把图片画到shareBitmap上面
            cutLayout.draw(canvas);
            // Written only when the bitmap is first created, so the file always matches the first
            // capture.
            BitmapUtils.saveBitmap(shareBitmap, sharePath);
        }
        // Casts the dialog's context to Activity, so the dialog must be created with an Activity
        // context.
        CoreManager.getCore(IShareCore.class).sharePicture(type,shareBitmap,sharePath, (Activity) context);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the pixel memory and clears the field, so a later share draws a fresh bitmap.
        if(shareBitmap!=null){
            shareBitmap.recycle();
            shareBitmap=null;
        }
    }
}
