/*
 * Paged loader for head wear lists bound to the shop fragment layout. loadData returns either the
 * current user's own head wear or the paged list for targetUid, depending on onlyMine, so both
 * setters must be called before loading. useHeadWear sends a request to apply a head wear item for
 * the current user.
 */
package com.evdeza.star.shop;

import com.evdeza.star.base.BaseLoader;
import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.decoration.Api;
import com.evdeza.xchat_core.decoration.bean.HeadWearInfo;
import com.evdeza.xchat_core.utils.net.ErrorConsumer;
import com.evdeza.xchat_core.utils.net.RxHelper;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.databinding.CarShopFragmentBinding;

import io.reactivex.Single;

import java.util.List;

public class HeadWearListLoader extends BaseLoader<CarShopFragmentBinding, HeadWearInfo> {

    private Api api;
    private String targetUid;
    private boolean onlyMine;

    public HeadWearListLoader(CarShopFragmentBinding atomicLayoutList) {
        super(atomicLayoutList);
        api = ApiFactory.create(Api.class);
    }

    public void setTargetUid(String targetUid) {
        this.targetUid = targetUid;
    }

    public void setOnlyMine(boolean onlyMine) {
        this.onlyMine = onlyMine;
    }

    @Override
    public Single<ServiceResult<List<HeadWearInfo>>> loadData() {
        if(onlyMine){
            // The own-list request sends only the current uid, with no page or pageSize, and
            // ignores targetUid.
            return api.getMyHeadWear(CoreManager2.getCore(IAuthCore.class).getCurrentUid() + "");
        }
        // page and pageSize come from BaseLoader and are sent as strings. If targetUid was never
        // set, it is passed as null.
        return api.getHeadWearList(targetUid, page + "", pageSize + "");
    }

    public Single<String> useHeadWear(String headwearId) {
        return api.userMyHeadWear(CoreManager2.getCore(IAuthCore.class).getCurrentUid() + "",
                headwearId, CoreManager2.getCore(IAuthCore.class).getTicket())
                .compose(RxHelper.singleMainResult(true)).doOnError(new ErrorConsumer(true));
    }
}
