/*
 * Every two seconds, starting immediately, asks the server to open one box using the static
 * openFlag and openBoxType and the session's time window, and posts each response on RxBus. The
 * public static fields act as process-wide settings that are read afresh on each tick, and running
 * reports whether an instance is alive. When a response reports zero keys left, the timer is
 * disposed and the service stops; onDestroy disposes both subscriptions.
 */
package com.evdeza.star.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.evdeza.star.avroom.treasurebox.illusionbox.StarBoxConfigProvider;
import com.evdeza.star.avroom.treasurebox.starbox.StarBoxHelper;
import com.evdeza.star.libcommon.bus.RxBus;
import com.evdeza.star.utils.SessionUtils;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_core.utils.net.RxHelper;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 定时开箱服务，剩余钥匙为 0 时自行停止
 */
public class OpenBoxService extends Service {
    public static boolean running = false;
    public static boolean openFlag = false;
    public static int openBoxType = 0;
    private int remainKeyNum;
    /**
     * Both timestamps are read once when the instance is constructed, so later session changes
     * reach requests only after the service is recreated.
     */
    private long startTimestamp = SessionUtils.getStartTimestamp();
    private long endTimestamp = SessionUtils.getEndTimestamp();

    private Disposable timerDisposable;
    private Disposable openDisposable;

    public static void start(Context context) {
        Intent intent = new Intent(context, OpenBoxService.class);
        context.startService(intent);
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, OpenBoxService.class);
        context.stopService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        // interval(0, 2s) fires its first tick at once; with no scheduler given, it runs on
        // RxJava's computation scheduler.
        timerDisposable = Observable.interval(0L, 2L, TimeUnit.SECONDS)
               .subscribe((Consumer<Long>) this::requestOpenBox);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        if (openDisposable != null) {
            openDisposable.dispose();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private void requestOpenBox(Long aLong) {
        int containerId = 0;
        // Type 1 takes the container from StarBoxHelper and type 0 from StarBoxConfigProvider; any
        // other type sends containerId 0.
        if (openBoxType == 1) {
            containerId = StarBoxHelper.getContainerId();
        } else if (openBoxType == 0) {
            containerId = StarBoxConfigProvider.getContainerId();
        }

        // Each tick replaces openDisposable, so onDestroy can cancel only the most recent request.
        openDisposable = ApiManage.getServiceInstance().openBox(1, openFlag, startTimestamp,
                endTimestamp, openBoxType, 0, containerId)
                .compose(RxHelper.singleMainResult())
                .doOnError(new ErrorConsumer())
                .subscribe(response -> {
                    remainKeyNum = response.getRemainKeyNum();
                    RxBus.get().post(response);
                    if (remainKeyNum == 0) {
                        // Disposing the timer first stops new ticks before stopSelf leads to
                        // onDestroy, where disposing again is harmless.
                        timerDisposable.dispose();
                        stopSelf();
                    }
                });
    }
}
