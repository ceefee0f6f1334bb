/*
 * Supplies the prize-pool list for one egg type. The type is turned into a box id once, at
 * construction, and the base list model's requestData asks the server for that box's prizes for
 * the signed-in user.
 */
package com.evdeza.star.avroom.treasurebox;

import com.evdeza.star.avroom.treasurebox.illusionbox.StarBoxConfigProvider;
import com.evdeza.star.avroom.treasurebox.starbox.StarBoxHelper;
import com.evdeza.star.base.BaseListViewModel;
import com.evdeza.star.utils.SessionUtils;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.room.bean.PrizeInfo;
import com.evladex.star.databinding.ActivityBoxPrizeBinding;

import io.reactivex.Single;

import java.util.List;

public class PrizeListSource extends BaseListViewModel<ActivityBoxPrizeBinding, PrizeInfo> {
    private int eggType;
    private int boxId;

    public PrizeListSource(ActivityBoxPrizeBinding binding, int eggType) {
        super(binding);
        this.eggType = eggType;
        // Type 1 reads StarBoxHelper's box id and type 0 the container id; any other type leaves
        // boxId at 0. The id is fixed here, so later changes in either helper are not seen.
        if (this.eggType == 1) {
            boxId = StarBoxHelper.getBoxId();
        } else if (this.eggType == 0) {
            boxId = StarBoxConfigProvider.getContainerId();
        }
    }

    @Override public Single<ServiceResult<List<PrizeInfo>>> requestData() {
        return ApiManage.getServiceInstance().getPrizes(SessionUtils.getUid(), boxId);
    }
}
