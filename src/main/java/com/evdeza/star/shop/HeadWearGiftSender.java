/*
 * Sends one request to buy a head wear item by ID for a target user, with the current uid and the
 * auth core's getTicket value. It returns the reply passed through RxHelper, and errors are also
 * handed to an ErrorConsumer.
 */
package com.evdeza.star.shop;

import com.evdeza.star.base.BaseModel;
import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.decoration.Api;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;

public class HeadWearGiftSender extends BaseModel {

    private Api api;

    public HeadWearGiftSender() {
        api = ApiFactory.create(Api.class);
    }

    public Single<String> buyHeadWear(String headWearId, String targetUid) {
        return api.buyMyHeadWear(CoreManager2.getCore(IAuthCore.class).getCurrentUid() + "",
                headWearId, targetUid, CoreManager2.getCore(IAuthCore.class).getTicket())
                .compose(RxHelper.singleMainResult(true)).doOnError(new ErrorConsumer(true));
    }
}
