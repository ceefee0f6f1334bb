/*
 * Full-screen dialog for choosing an image, video or audio post; each choice starts the matching
 * activity with the dialog's context and then dismisses. show() staggers a slide-up animation: the
 * image option moves at once, the video option and the close icon's container after 40 ms, and the
 * audio option after 80 ms. The delays use RxJava timers observed on the main thread, and both
 * timer subscriptions are disposed in onDetachedFromWindow.
 */
package com.evdeza.star.feed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeza.star.utils.DensityUtils;
import com.evladex.star.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 发布动态对话框
 */
public class ReleaseFeesDialog extends Dialog implements View.OnClickListener {

    TextView audioTypeView;
    TextView videoTypeView;
    ImageView closeView;

    private TextView imageTypeView;
    private RelativeLayout contentLayout;
    private Disposable showDisposable;
    private Disposable delayDisposable;
    private Runnable showViewsRunnable = new ShowViewsRunnable(this);
    private Runnable showAudioRunnable = new ShowAudioRunnable(this);
    /**
     * The context given to the constructor, used to start the publishing activities.
     */
    private Context context;


    public ReleaseFeesDialog(Context context) {
        this(context, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_image:
                //发布图片动态
                FeedReleaseImageActivity.start(context);
                dismiss();
                break;
            case R.id.tv_video:
                //发布视频动态
                FeedReleaseVideoActivity.start(context);
                dismiss();
                break;
            case R.id.tv_audio:
                //发布语音动态
                FeedRecordAudioActivity.start(context);
                dismiss();
                break;
            // Both the close icon and the full-screen content backdrop dismiss the dialog.
            case R.id.iv_close:
            case R.id.rl_content:
                //关闭对话框
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_release_fees);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Filling the screen in both directions lets rl_content receive taps anywhere around the
        // options.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        initViews();
        setupDefaults();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing the timers keeps delayed slide-ins from running on the views of a dialog that
        // is no longer attached.
        if (showDisposable != null) {
            showDisposable.dispose();
        }
        if (delayDisposable != null) {
            delayDisposable.dispose();
        }
    }


    public ReleaseFeesDialog(Context context, int themeResId) {
        // The theme argument is not used; the dialog is always built with common_dialog_theme.
        super(context, R.style.common_dialog_theme);
        this.context = context;
    }

    private void initViews() {
        imageTypeView = findViewById(R.id.tv_image);
        videoTypeView = findViewById(R.id.tv_video);
        audioTypeView = findViewById(R.id.tv_audio);
        closeView = findViewById(R.id.iv_close);
        contentLayout = findViewById(R.id.rl_content);
        imageTypeView.setOnClickListener(this);
        videoTypeView.setOnClickListener(this);
        audioTypeView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
    }

    final void slideIn(View view) {
        // The translationY keyframes are 0, -254 dp and -220 dp. Over 640 ms the view rises past
        // its final spot and settles back 34 dp lower.
        ObjectAnimator animatorUp = ObjectAnimator.ofFloat(view, "translationY", 0, DensityUtils.dip2px(-254f), DensityUtils.dip2px(-220f));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorUp);
        animatorSet.setDuration(640);
        animatorSet.start();
    }

    private void setupDefaults() {
    }

    @Override
    public void show() {
        super.show();
        // The image option moves first, with no delay.
        slideIn(imageTypeView);
        // After 40 ms the video option and the close icon's parent rise. Observing on the main
        // thread makes the animators start on the UI thread.
        showDisposable = io.reactivex.Observable.timer(40,
                TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Long>) tick -> {
            slideIn(videoTypeView);
            slideIn((View) closeView.getParent()); // the close icon rises with its word under it
        });
        // The audio option follows 40 ms later, at 80 ms, completing the stagger.
        delayDisposable = io.reactivex.Observable.timer(80,
        TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Long>) tick -> {
            slideIn(audioTypeView);
        });

    }


}
