/*
 * Pages through the signed-in user's prize records for one egg type and sort order. Fifty records
 * are fetched per request, using the base list model's page counter. The egg type is mapped once,
 * at construction, to the id sent as goldType.
 */
package com.evdeza.star.avroom.treasurebox;

import com.evdeza.star.avroom.treasurebox.illusionbox.StarBoxConfigProvider;
import com.evdeza.star.avroom.treasurebox.starbox.StarBoxHelper;
import com.evdeza.star.base.BaseListViewModel;
import com.evdeza.star.utils.SessionUtils;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.room.bean.PrizeInfo;
import com.evladex.star.databinding.FragmentRecyclerViewBindNoBgBinding;

import io.reactivex.Single;

import java.util.List;

public class PrizeRecordSource extends BaseListViewModel<FragmentRecyclerViewBindNoBgBinding, PrizeInfo> {
    private String sortType;
    private int eggType;
    private int goldType = 0;

    public PrizeRecordSource(FragmentRecyclerViewBindNoBgBinding binding, String sortType, int eggType) {
        super(binding);
        this.sortType = sortType;
        this.eggType = eggType;
        // Overrides the base page size, so each load-more asks for 50 records.
        pageSize = 50;
        if (eggType == 1) {
            // Type 1 uses StarBoxHelper's box id and type 0 the container id; other types send
            // goldType 0.
            goldType = StarBoxHelper.getBoxId();
        } else if (eggType == 0) {
            goldType = StarBoxConfigProvider.getContainerId();
        }
    }

    @Override public Single<ServiceResult<List<PrizeInfo>>> requestData() {
        // page and pageSize come from BaseListViewModel, so the request always reflects the base
        // class's current paging state.
        return ApiManage.getServiceInstance()
                .getPrizeRecord(page, pageSize, sortType, SessionUtils.getUid(), eggType,goldType);
    }
}
