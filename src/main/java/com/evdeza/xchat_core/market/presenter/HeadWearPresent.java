/*
 * Loads headwear decorations for the signed-in user through ShoppingModel and passes them to the
 * attached HeadWearView. It matches the car list presenter except for the classify constant and
 * the view callbacks. The uid is read on each call, and callbacks are skipped once no view is
 * attached.
 */
package com.evdeza.xchat_core.market.presenter;

import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.market.bean.Decoration;
import com.evdeza.xchat_core.market.model.ShoppingModel;
import com.evdeza.xchat_core.market.view.HeadWearView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.List;

/**
 * 头饰列表：decorationType 0 商城在售，1 我的头饰
 */
public class HeadWearPresent extends BaseMvpPresenter<HeadWearView> {

    private ShoppingModel model;

    public HeadWearPresent() {
        model = new ShoppingModel();
    }

    public void requestHeadWearList(int decorationType) {
        long myUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // decorationType is forwarded unchanged. The headwear classify constant keeps the result
        // to headwear whichever list type is asked for.
        model.requestDecorationList(myUid, Decoration.CLASSIFY_HEAD_WEAR, decorationType)
                .subscribe(new OldHttpObserver<ServiceResult<List<Decoration>>>() {
                    @Override
                    public void onSuccess(ServiceResult<List<Decoration>> result) {
                        if (getMvpView() != null) {
                            getMvpView().requestHeadWearListSuccess(result.getData());
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        if (getMvpView() != null) {
                            // Failure detail is discarded; only the fact of failure reaches the
                            // view.
                            getMvpView().requestHeadWearListFail();
                        }
                    }
                });
    }
}
