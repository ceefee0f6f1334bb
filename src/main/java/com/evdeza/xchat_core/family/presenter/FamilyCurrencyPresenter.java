/*
 * Builds the family money screen. loadData fetches the family money summary, and
 * loadMemberRecordList pages through the user's monthly bill records, 30 per page.
 * transferToViewModel flattens those records into one growing list of view items: type 1 is a
 * month header, type 2 is a transaction row, and type 3 is an empty marker. contributionCurrency
 * posts a FamilyCurrencyUpdateEvent on success, and the RxBus subscription made in
 * onCreatePresenter turns that event into a view refresh. page, isLoading and both lists are
 * shared between the request callbacks and the conversion code.
 */
package com.evdeza.xchat_core.family.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evdeza.star.libcommon.base.PresenterEvent;
import com.evdeza.star.libcommon.bus.RxBus;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.family.bean.BillDateDivInfo;
import com.evdeza.xchat_core.family.bean.TransactionRecordInfo;
import com.evdeza.xchat_core.family.bean.VMBillItemInfo;
import com.evdeza.xchat_core.family.bean.response.moneyManagement.FamilyMoneyManagementInfo;
import com.evdeza.xchat_core.family.bean.response.moneyManagement.MonthlyRecord;
import com.evdeza.xchat_core.family.bean.response.moneyManagement.TradeMoneyRecord;
import com.evdeza.xchat_core.family.event.FamilyCurrencyUpdateEvent;
import com.evdeza.xchat_core.family.model.FamilyModel;
import com.evdeza.xchat_core.family.view.IFamilyCurrencyView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FamilyCurrencyPresenter extends BaseMvpPresenter<IFamilyCurrencyView> {

    /**
     * Months already turned into items; the last entry is checked so a month split across two
     * pages is merged.
     */
    private List<MonthlyRecord> monthlyRecordList = new ArrayList<>();
    /**
     * Flat adapter data; the view receives this same list instance on every load.
     */
    private List<VMBillItemInfo> billItemInfos = new ArrayList<>();
    private FamilyMoneyManagementInfo familyMoneyManagementInfo;

    /**
     * After each successful load this holds the next page to request, so onLoadMoreRecordList can
     * pass it unchanged.
     */
    private int page = 1;
    private CompositeDisposable compositeDisposable;
    private boolean isLoading = false;

    private SimpleDateFormat monthDateFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
    private SimpleDateFormat dayDateFormat = new SimpleDateFormat("MM月dd日 HH:mm:ss", Locale.getDefault());


    @Override
    public void onCreatePresenter(@Nullable Bundle savedInstanceState) {
        super.onCreatePresenter(savedInstanceState);
        // Must be created before addRxEvent, because the bus subscription is registered into this
        // container and is disposed along with it in onDestroyPresenter.
        compositeDisposable = new CompositeDisposable();
        addRxEvent();
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }


    private void addRxEvent() {
        RxBus.subscribe(FamilyCurrencyUpdateEvent.class, compositeDisposable, new Consumer<FamilyCurrencyUpdateEvent>() {
            @Override
            public void accept(FamilyCurrencyUpdateEvent familyCurrencyUpdateEvent) throws Exception {
                // Fires after a successful contributionCurrency as well as for any other poster of
                // this event.
                getMvpView().refreshData();
            }
        });
    }

    /**
     * Appends a single type-3 item; it is called only when page 1 produced no items at all.
     */
    public void showNoData(long month){
        new VMBillItemInfo<>(1);
        VMBillItemInfo<TransactionRecordInfo> data = new VMBillItemInfo<>(3);
        billItemInfos.add(data);
    }

    /**
     * 获取自己月流水
     */
    private void loadMemberRecordList(@NonNull String month, int page) {
        // A uid of zero or below means no signed-in user, so no request is made.
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            if (getMvpView() == null) return;
            getMvpView().showErrorView("找不到uid");
            return;
        }

        // Only one record request may be in flight; a second call gets the busy message and leaves
        // page unchanged.
        if (this.isLoading) {
            if (getMvpView() == null) return;
            getMvpView().showErrorView("正在加载数据,请稍后...");
            return;
        }

        this.page = page;
        this.isLoading = true;
        FamilyModel.Instance()
                .loadFamilyMemberBillRecordList(String.valueOf(uid), String.valueOf(this.page), String.valueOf(30), month)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new SingleObserver<ServiceResult<TradeMoneyRecord>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(ServiceResult<TradeMoneyRecord> result) {
                        isLoading = false;
                        if (result.isSuccess()) {

                            // A first-page result replaces both caches, so pull-to-refresh starts
                            // the list from scratch.
                            if (FamilyCurrencyPresenter.this.page == 1) {
                                monthlyRecordList.clear();
                                billItemInfos.clear();
                            }

                            //转换item
                            if (result.getData().getRecordMonVos().size() > 0) {
                                transferToViewModel(result.getData().getRecordMonVos());
                            }

                            // count is the number of transaction records on this page, not the
                            // number of items; for example, two months with 20 and 10 records give
                            // 30, even though 32 items (with 2 headers) may be added.
                            int count = 0;
                            List<MonthlyRecord> list = result.getData().getRecordMonVos();
                            for (MonthlyRecord record : list){
                                count+=record.getList().size();
                            }

                            if (FamilyCurrencyPresenter.this.page == 1 && billItemInfos.isEmpty()){
                                // month must parse as a number here; parseLong throws
                                // NumberFormatException for anything else.
                                showNoData(Long.parseLong(month));
                            }

                            getMvpView().onLoadData(billItemInfos, FamilyCurrencyPresenter.this.page, count);

                            // The increment happens only on success, so a failed load-more
                            // requests the same page again.
                            FamilyCurrencyPresenter.this.page++;
                        } else {
                            getMvpView().showErrorView(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        getMvpView().showErrorView(e.getMessage());
                    }
                });
    }

    /**
     * 数据转换
     *
     * @param list 数据源
     */
    @NonNull
    private void transferToViewModel(List<MonthlyRecord> list) {
        if (CollectionUtils.isEmpty(list)) return;

        //1.逻辑判断段 影响MonthlyRecordList的最终结果
        List<MonthlyRecord> tempList = new ArrayList<>(list);
        // On the first page every month is new; later pages may continue the month that ended the
        // previous page.
        if (monthlyRecordList.size() == 0) {
            monthlyRecordList.addAll(tempList);
        } else {
            MonthlyRecord cacheLastData = monthlyRecordList.get(monthlyRecordList.size() - 1);
            // When the new page starts in the cached last month, that month's records are appended
            // as rows under the header that already exists, without a second header. For example,
            // a page that ends mid-March followed by a page holding the rest of March and then
            // February yields March rows, then a February header and its rows.
            if (cacheLastData.getMonth() == tempList.get(0).getMonth()) {
                MonthlyRecord data = tempList.remove(0);
                cacheLastData.getList().addAll(data.getList());
                for (MonthlyRecord.RecordItem item : data.getList()) {
                    VMBillItemInfo<TransactionRecordInfo> dataInfo = new VMBillItemInfo<>(2);
                    TransactionRecordInfo info = new TransactionRecordInfo();
                    info.setAvatar(item.getAvatar());
                    info.setTitle(item.getTitle());
                    info.setData(item.getAmount());
                    info.setDate(dayDateFormat.format(new Date(item.getTime())));
                    info.setDesc("[" + item.getSource() + "]");
                    info.setMoneyName(cacheLastData.getMoneyName());
                    info.setType(item.getType());
                    info.setUid(item.getUid());
                    dataInfo.setData(info);
                    billItemInfos.add(dataInfo);
                }
            }
            // The merged first month has already been removed from tempList, so only the new
            // months are cached and given headers below.
            monthlyRecordList.addAll(tempList);
        }


        //2.转换段
        for (MonthlyRecord item : tempList) {
            VMBillItemInfo<BillDateDivInfo> divInfo = new VMBillItemInfo<>(1);
            BillDateDivInfo dateDivInfo = new BillDateDivInfo();
            dateDivInfo.setMoneyName(item.getMoneyName());
            // getMonth and getTime are used as epoch-millisecond timestamps for Date.
            dateDivInfo.setDate(monthDateFormat.format(new Date(item.getMonth())));
            dateDivInfo.setIncome(item.getIncome());
            dateDivInfo.setExpend(item.getCost());
            divInfo.setData(dateDivInfo);
            billItemInfos.add(divInfo);

            for (MonthlyRecord.RecordItem subItem : item.getList()) {
                VMBillItemInfo<TransactionRecordInfo> dataInfo = new VMBillItemInfo<>(2);
                TransactionRecordInfo info = new TransactionRecordInfo();
                info.setAvatar(subItem.getAvatar());
                info.setTitle(subItem.getTitle());
                info.setData(subItem.getAmount());
                info.setDate(dayDateFormat.format(new Date(subItem.getTime())));
                info.setDesc("[" + subItem.getSource() + "]");
                info.setMoneyName(item.getMoneyName());
                info.setType(subItem.getType());
                info.setUid(subItem.getUid());
                dataInfo.setData(info);
                billItemInfos.add(dataInfo);
            }
        }
    }

    public List<VMBillItemInfo> getBillItemInfos() {
        return billItemInfos;
    }

    public FamilyMoneyManagementInfo getFamilyMoneyManagementInfo() {
        return familyMoneyManagementInfo;
    }

    /**
     * 初始化数据
     */
    public Single<FamilyMoneyManagementInfo> loadData() {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Throwable("找不到uid"));
        }

        // The returned Single does nothing until the caller subscribes; the summary is cached and
        // mirrored into the family info only when the result succeeds.
        return FamilyModel.Instance()
                .loadFamilyBill(String.valueOf(uid))
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<FamilyMoneyManagementInfo>, SingleSource<FamilyMoneyManagementInfo>>() {
                    @Override
                    public SingleSource<FamilyMoneyManagementInfo> apply(ServiceResult<FamilyMoneyManagementInfo> result) throws Exception {
                        if (result.isSuccess()) {
                            familyMoneyManagementInfo = result.getData();
                            // Keeps the family's stored money total in step with the summary just
                            // loaded.
                            FamilyModel.Instance().getMyFamily().setFamilyMoney(familyMoneyManagementInfo.getTotalAmount());
                            return Single.just(familyMoneyManagementInfo);
                        } else {
                            return Single.error(new Throwable(result.getMessage()));
                        }
                    }
                });
    }

    /**
     * 上拉加载更多
     */
    public void onLoadMoreRecordList(@NonNull String month) {
        // page already points past the last loaded page, so this requests the next one.
        loadMemberRecordList(month, page);
    }

    /**
     * 下拉刷新 第一页
     */
    public void onRefreshRecordList(@NonNull String month) {
        loadMemberRecordList(month, 1);
    }

    /**
     * 为家族贡献货币
     */
    public Single<String> contributionCurrency(double amount) {
        long uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        if (uid <= 0) {
            return Single.error(new Throwable("找不到uid"));
        }

        return FamilyModel.Instance().contributeCurrency(String.valueOf(uid), amount)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .flatMap(new Function<ServiceResult<String>, SingleSource<String>>() {
                    @Override
                    public SingleSource<String> apply(ServiceResult<String> responseResult) throws Exception {
                        if (responseResult.isSuccess()) {
                            // This event reaches the subscription from addRxEvent, which asks the
                            // view to refresh; a failed result posts nothing.
                            RxBus.post(new FamilyCurrencyUpdateEvent());
                            return Single.just("贡献成功!");
                        } else {
                            return Single.error(new Throwable(responseResult.getMessage()));
                        }
                    }
                });

    }
}
