/*
 * Polls the force-update endpoint at once and then every five minutes. The first response with
 * needUpdate set is kept in updateInfo and shown in a ForceCloseDialog on the top activity, with
 * this service as click listener, and it ends both polling and the service. Confirm opens the
 * stored url with a VIEW intent; cancel does nothing.
 */
package com.evdeza.star.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.evdeza.star.ui.widget.ForceCloseDialog;
import com.evdeza.star.utils.ActivityStack;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.bean.ForceUpdateInfo;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.orhanobut.logger.Logger;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 启动强制更新轮询服务
 * 每隔五分钟检查是否需要强制更新一次
 */

public class RequestService extends Service implements ForceCloseDialog.OnDialogClickListener {
    /**
     * Set only when a response requires an update; read by onConfirmClick.
     */
    private ForceUpdateInfo updateInfo;
    private Disposable pollDisposable;
    
    public static void start(Context context) {
        Logger.t("RequestService").i("开启强制更改新服务");
        Intent intent = new Intent(context, RequestService.class);
        context.startService(intent);
    }

    public static void stop(Context context) {
        Logger.t("RequestService").i("停止强制更改新服务");
        Intent intent = new Intent(context, RequestService.class);
        context.stopService(intent);
    }
    
    @Override
    public void onCancelClick() {
    }

    @Override
    public void onConfirmClick() {
        // A confirm that arrives before any update-needed response does nothing.
        if (updateInfo != null) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(updateInfo.url));
            // Started from the top activity, so no NEW_TASK flag is required.
            ActivityStack.getTopActivity().startActivity(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        pollDisposable = Observable.interval(0L, 5L, TimeUnit.MINUTES)
               .subscribe((Consumer<Long>) this::checkForceUpdate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pollDisposable != null) {
            pollDisposable.dispose();
        }
    }

    private void checkForceUpdate(Long aLong) {
        ApiManage.getServiceInstance().getForceUpdateInfo()
                .compose(RxHelper.singleMainResult())
                .doOnError(new ErrorConsumer())
                .subscribe(info -> {
                    // A null response, or one with needUpdate false, leaves polling running for
                    // the next tick.
                    if (info != null && info.needUpdate) {
                        updateInfo = info;
                        // The dialog is built on the top activity because a dialog needs an
                        // Activity context, not the service.
                        ForceCloseDialog dialog = new ForceCloseDialog(ActivityStack.getTopActivity(), info.title, info.content, info.btnTitle);
                        dialog.setOnDialogClickListener(this);
                        dialog.show();
                        // Stopping the timer keeps the dialog from being shown again five minutes
                        // later; the second dispose in onDestroy is harmless.
                        pollDisposable.dispose();
                        stopSelf();
                    }
                });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
