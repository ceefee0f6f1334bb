/*
 * Fetches configuration results from the shared RequestService: the chat hall config, the QiNiu
 * upload token, two variants of the star-box config and the floating-window list. Each method
 * builds its request, runs the call and its unsubscription on the RxJava io scheduler and delivers
 * the result on the Android main thread. It then hands the stream and callback to the inherited
 * execute helper, and no method here returns a Disposable.
 */
package com.evdeza.xchat_core.api;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.bean.response.QiNiuTokenResponse;
import com.evdeza.xchat_core.hall.bean.ChatHallConfig;
import com.evdeza.xchat_core.manager.BaseMvpModel;
import com.evdeza.xchat_core.room.bean.FloatWinBean;
import com.evdeza.xchat_core.starbox.StarBoxConfigBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ConfigApi extends BaseMvpModel {
    public static void getChatHallConfig(ResultCallback<ChatHallConfig> callback){
       // subscribeOn(io) keeps the network call off the main thread. observeOn(mainThread)
       // delivers the result on the UI thread, and unsubscribeOn(io) keeps disposal work off the
       // main thread as well.
       execute( ApiManage.getServiceInstance().getChatHallConfig().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }

    public static void getQiNiuToken(ResultCallback<QiNiuTokenResponse> callback){
        execute( ApiManage.getServiceInstance().getQiNiuToken().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }
    public static void getStarBoxConfig(ResultCallback<StarBoxConfigBean> callback){
       execute( ApiManage.getServiceInstance().getStarBoxConfig().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }
    public static void getStarBoxConfigV2(ResultCallback<StarBoxConfigBean> callback){
        execute( ApiManage.getServiceInstance().getStarBoxConfigV2().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }
    
    /**
     * type is the only request value and goes straight to RequestService.getFloatingConfig.
     */
    public static void getFloatingConfig(int type,ResultCallback<List<FloatWinBean>> callback){
        execute( ApiManage.getServiceInstance().getFloatingConfig(type).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), callback);
    }
}
