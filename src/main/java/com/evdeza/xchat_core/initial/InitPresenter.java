/*
 * Pulls the startup configuration through the shared InitModel and spreads the result across the
 * app: it notifies the view when splash data is present and writes the gold rate, box icon URLs,
 * noble rights, contact and page info into persistent stores. A separate call fetches a list of
 * image descriptors and warms the image loader's cache for each one by its type. Both requests are
 * subscribed without keeping a handle, so they run to completion even after the view detaches, and
 * the callbacks check for a missing view before using it.
 */
package com.evdeza.xchat_core.initial;

import android.text.TextUtils;

import com.evdeza.star.utils.image.ImageLoader;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.initial.bean.ImageInit;
import com.evdeza.xchat_core.noble.NobleUtil;
import com.evdeza.xchat_core.utils.SharedPreferenceUtils;
import com.evdeza.xchat_framework.util.config.BasicConfig;

import io.reactivex.functions.BiConsumer;

import java.util.List;

public class InitPresenter extends BaseMvpPresenter<IInitView> {

    /**
     * A single model instance obtained from InitModel.get(), shared with any other holder of that
     * instance.
     */
    private InitModel model = InitModel.get();

    /**
     * Returns the splash data held by the model without starting a request.
     */
    public SplashComponent getLocalSplashVo() {
        return model.getSplashData();
    }

    /**
     * The needjson flag goes unchanged to the model's request, and its effect is decided there.
     */
    public void init(boolean needjson) {
        model.init(needjson)
                .subscribe(new BiConsumer<ServiceResult<InitInfo>, Throwable>() {
                    @Override
                    public void accept(ServiceResult<InitInfo> data, Throwable throwable) throws Exception {
                        // With a BiConsumer, an error arrives as a non-null throwable with null
                        // data, so failures fall through this check and are ignored.
                        if (data != null && data.getData() != null) {
                            InitInfo info = data.getData();
                            // The view is told only when splashVo is present; a response without
                            // it still updates every cache below but never reaches onInitSuccess.
                            if(info != null && info.getSplashVo() != null && getMvpView() != null) {
                                getMvpView().onInitSuccess(info);
                            }
                            // Zero counts as absent, so a response with rate 0 keeps the rate
                            // stored earlier instead of overwriting it.
                            if(info != null && info.getExchangeGoldRate() != 0) {
                                SharedPreferenceUtils.setExchangeGoldRate(info.getExchangeGoldRate());
                            }
                            // Null or empty URLs are skipped, which keeps the last stored icon
                            // rather than clearing it.
                            if(info != null && !TextUtils.isEmpty(info.getOpenBoxIconUrl())){
                                SharedPreferenceUtils.setOpenBoxIconUrl(info.getOpenBoxIconUrl());
                            }

                            if(info != null && !TextUtils.isEmpty(info.getNewOpenBoxIconUrl())){
                                SharedPreferenceUtils.setNewOpenBoxIconUrl(info.getNewOpenBoxIconUrl());
                            }

                            if(info != null){
                                info.getTabbar();
                            }
                            // A null list leaves the noble rights set earlier in place, while an
                            // empty list replaces them.
                            if(info != null && info.getRights() != null) {
                                NobleUtil.setNobleRights(info.getRights());
                            }


                            if(info != null && info.getContact() != null) {
                                DemoCache.saveContactInfo(info.getContact());
                            }
                            if(info != null && info.getPages() != null) {
                                DemoCache.savePagesInfo(info.getPages());
                            }
                        }
                    }
                });
    }

    /**
     * Preloads only when the response reports success and carries a list.
     */
    public void preLoadImages(){
        model.loadImagesList().subscribe(new OldHttpObserver<ServiceResult<List<ImageInit>>>() {
            @Override
            public void onSuccess(ServiceResult<List<ImageInit>> listServiceResult) {
                if(listServiceResult.isSuccess() && listServiceResult.getData() != null){
                    // The checks run in the order JPG, WebP, SVGA, so an entry matching several
                    // goes to the first; for example, one matching none is skipped.
                    for(ImageInit imageInit: listServiceResult.getData()){
                        if(imageInit.isJpgType()) {
                            ImageLoader.prefetchImage(BasicConfig.INSTANCE.getAppContext(),
                                    imageInit.getUrl());
                        }else if(imageInit.isWebpType()){
                            ImageLoader.preloadImage(BasicConfig.INSTANCE.getAppContext(),
                                    imageInit.getUrl());
                        }else if(imageInit.isSvgaType()){
                            ImageLoader.preloadSvga(BasicConfig.INSTANCE.getAppContext(),
                                    imageInit.getUrl());
                        }
                    }
                }
            }

            // A failed request leaves every cache as it was and tells no one.
            @Override
            public void onFail(RequestError error) {

            }
        });
    }
}
