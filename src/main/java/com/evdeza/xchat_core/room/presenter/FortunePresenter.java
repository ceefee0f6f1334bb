/*
 * Fetches two lists from ApiManage and hands each result, or each error message, to the attached
 * FortuneIView. The requests are independent and one-shot, and each callback checks getMvpView()
 * for null first.
 */
package com.evdeza.xchat_core.room.presenter;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.room.bean.Fortune;
import com.evdeza.xchat_core.room.bean.KingRecord;
import com.evdeza.xchat_core.room.view.FortuneIView;

import java.util.List;

public class FortunePresenter extends BaseMvpPresenter<FortuneIView> {

    /**
     * 财神列表
     */
    public void requestFortunes() {
        // Passes the list to the view unchanged, with no null check on the data itself.
        ApiManage.requestFortuneList(new ResultCallback<List<Fortune>>() {
            @Override
            public void onSuccess(List<Fortune> data) {
                if (getMvpView() != null) {
                    getMvpView().requestFortuneListSuccess(data);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    getMvpView().requestFortuneListFail(error);
                }
            }
        });
    }

    /**
     * 当日之星上榜列表
     */
    public void requestTodayKings(int pageNum, int pageSize) {
        // pageNum and pageSize go straight into the request. Only KingRecord.result reaches the
        // view; a null record is dropped silently, while a failure still reports its error text.
        ApiManage.requestTodayKingList(pageNum, pageSize, new ResultCallback<KingRecord>() {
            @Override
            public void onSuccess(KingRecord data) {
                if (data != null && getMvpView() != null) {
                    getMvpView().requestKingListSuccess(data.result);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    getMvpView().requestKingListFail(error);
                }
            }
        });
    }
}
