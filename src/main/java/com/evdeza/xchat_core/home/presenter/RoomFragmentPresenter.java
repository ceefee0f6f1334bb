/*
 * Loads the home page's room data and drives the open-room flow for the current user. loadDataByRx
 * fetches the index configuration and flattens its sections into tagged IndexItem entries. It then
 * fetches page one of rooms for the current label and appends them as a type-6 item;
 * loadCategoryList and loadMoreCategoryList page through rooms for a label. mIndexItemList and
 * mCategoryRoomList are shared and reused by all of these, so the view receives the same list
 * instances each time. Opening a room starts with requestOpenRoom or requestExitRoom, continues in
 * the CoreClientEvent handlers, and ends in requestOpenRoomResult with one of the OPEN_ROOM_*
 * codes.
 */
package com.evdeza.xchat_core.home.presenter;

import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.xchat_core.api.ApiManage;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.BannerInfo;
import com.evdeza.xchat_core.home.bean.FollowsRoomInfo;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.IndexItem;
import com.evdeza.xchat_core.home.bean.LabelInfo;
import com.evdeza.xchat_core.home.bean.RankingEnterInfo;
import com.evdeza.xchat_core.home.bean.RecommendInfo;
import com.evdeza.xchat_core.home.bean.RoomIndex;
import com.evdeza.xchat_core.home.view.IRoomFragmentView;
import com.evdeza.xchat_core.room.IRoomCore;
import com.evdeza.xchat_core.room.IRoomCoreClient;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.model.AvRoomModel;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 首页房间数据 </p>
 *
 */
public class RoomFragmentPresenter extends BaseMvpPresenter<IRoomFragmentView> {
    private static final String TAG = "RoomFragmentPresenter";
    /**
     * Kept so that a new loadDataByRx call or onDestroyPresenter can cancel a chain that is still
     * running.
     */
    private Disposable indexConfigDisposable;

    /**
     * Result codes passed as the first argument of requestOpenRoomResult.
     */
    public static final int OPEN_ROOM_SUCCESS = 1;
    public static final int OPEN_ROOM_FAIL = 2;
    // 开启的房间之前已经开启过
    public static final int OPEN_ROOM_FAIL_ALREADY_OPENED_ROOM = 3;

    /**
     * Cleared and refilled by transformData. Category-room items are appended after the index
     * sections, so the category item is expected to be last.
     */
    List<IndexItem> mIndexItemList = new ArrayList<>();
    /**
     * Accumulates the room pages of the current label; each update wraps it in a new type-6
     * IndexItem.
     */
    List<HomeRoom> mCategoryRoomList = new ArrayList<>();

    /**
     * Pages are numbered from 1. A page returning exactly PAGE_SIZE rooms is taken to mean more
     * pages may follow.
     */
    public static final int PAGE_START = 1;
    public static final int PAGE_SIZE = 20;

    /**
     * 0 means no label has been chosen yet, in which case loadDataByRx falls back to the first
     * label of the index data.
     */
    private int mCurrentTagId;
    private int mPage = PAGE_START;


    private final AvRoomModel avRoomModel = new AvRoomModel();


    @Override
    public IRoomFragmentView getMvpView() {
        if (super.getMvpView() == null) {
            return new IRoomFragmentView.FakeIRoomFragmentView();
        }
        return super.getMvpView();
    }


    /**
     * 处理接口返回的数据，转换格式
     */
    private List<IndexItem> transformData(RoomIndex roomIndex) {
        // Clearing first keeps repeated loads from duplicating sections.
        mIndexItemList.clear();
        // 轮播图
        List<BannerInfo> banners = roomIndex.banners;
        if (banners != null && banners.size() > 0) {
            // Sections are tagged banners 1, rankings 2, follows 3, recommend 4 and labels 5, in
            // that order, and null or empty sections are skipped. For example, data with only
            // banners and labels yields [type 1, type 5].
            IndexItem<List<BannerInfo>> indexItem = new IndexItem<>(banners, 1);
            mIndexItemList.add(indexItem);
        }

        // 排行榜
        List<RankingEnterInfo> rankings = roomIndex.rankings;
        if (rankings != null && rankings.size() > 0) {
            IndexItem<List<RankingEnterInfo>> indexItem = new IndexItem<>(rankings, 2);
            mIndexItemList.add(indexItem);
        }

        // 关注的房间列表
        FollowsRoomInfo followInRoom = roomIndex.followInRoom;
        if (followInRoom != null && followInRoom.getFollows() != null && followInRoom.getFollows().size() > 0) {
            IndexItem<FollowsRoomInfo> indexItem = new IndexItem<>(followInRoom, 3);
            mIndexItemList.add(indexItem);
        }

        // 天天特色列表
        RecommendInfo dayRecommend = roomIndex.dayRecommend;
        if (dayRecommend != null && dayRecommend.getRoomList() != null && dayRecommend.getRoomList().size() > 0) {
            IndexItem<RecommendInfo> indexItem = new IndexItem<>(dayRecommend, 4);
            mIndexItemList.add(indexItem);
        }

        // 房间分类标签
        List<LabelInfo> labels = roomIndex.labels;
        if (labels != null && labels.size() > 0) {
            IndexItem<List<LabelInfo>> indexItem = new IndexItem<>(labels, 5);
            mIndexItemList.add(indexItem);
        }

        return mIndexItemList;
    }


    /**
     * 使用RxJava加载首页配置，再按标签加载分类房间
     */
    public void loadDataByRx() {
        // Cancels any earlier index load so its results cannot interleave with this one.
        if (indexConfigDisposable != null) {
            indexConfigDisposable.dispose();
            indexConfigDisposable = null;
        }

        mPage = PAGE_START;
        // 直播房间配置请求
        indexConfigDisposable = ApiManage.getServiceInstance().getRoomIndexConfig()
                //io线程
                .subscribeOn(Schedulers.io())
                //UI线程
                .observeOn(AndroidSchedulers.mainThread())
                .map((Function<ServiceResult<RoomIndex>, List<IndexItem>>) result -> {
                    // Missing data maps to an empty list with no label item, so the flatMap below
                    // finds no label.
                    if (result.getData() == null) {
                        return new ArrayList();
                    }
                    return transformData(result.getData());
                })
                //恢复在IO线程进行
                .observeOn(Schedulers.io())
                //1、从首页数据中找出 LabelInfo 2、再用LabelInfo去getCategoryRooms
                .flatMap((Function<List<IndexItem>, ObservableSource<List<IndexItem>>>) indexItemList -> {
                    // Scans for the first type-5 item that has labels and takes that item's first
                    // label.
                    LabelInfo labelInfo = null;
                    for (IndexItem indexItem : indexItemList) {
                        if (indexItem.getItemType() == 5) {
                            List<LabelInfo> labelInfes = (List<LabelInfo>) indexItem.getIndexItem();
                            if (labelInfes != null && labelInfes.size() > 0) {
                                labelInfo = labelInfes.get(0);
                                break;
                            }
                        }
                    }
                    if (labelInfo != null) {
                        // A label chosen earlier is kept; the first label is used only when none
                        // was set. For example, with mCurrentTagId 0 and a first label id of 7,
                        // the request is for tag "7", page 1.
                        mCurrentTagId = mCurrentTagId == 0 ? labelInfo.getId() : mCurrentTagId;
                        mPage = PAGE_START;
                        return ApiManage.getServiceInstance().getCategoryRooms(mCurrentTagId + "", mPage, PAGE_SIZE).observeOn(AndroidSchedulers.mainThread()).map(new Function<ServiceResult<List<HomeRoom>>, List<IndexItem>>() {
                            @Override
                            public List<IndexItem> apply(ServiceResult<List<HomeRoom>> result) throws Exception {
                                // The first page replaces any earlier rooms, and the resulting
                                // type-6 item is appended after the index sections.
                                mCategoryRoomList.clear();
                                List<HomeRoom> data = result.getData();
                                if (data != null && data.size() > 0) {
                                    mCategoryRoomList.addAll(data);
                                }

                                IndexItem<List<HomeRoom>> indexItem = new IndexItem<>(mCategoryRoomList, 6);
                                mIndexItemList.add(indexItem);
                                return mIndexItemList;
                            }
                        });
                    }
                    //没有标签时直接返回首页数据
                    return Observable.just(mIndexItemList);
                })
                //执行完上面的操作再： 回到主线程更新UI
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(indexItems -> {
                    if (getMvpView() != null) {
                        // A non-empty result is delivered first as a whole and then as its first
                        // non-empty label list. An empty result is reported as onNoHomeData.
                        if (indexItems.size() > 0) {
                            getMvpView().loadHomeDataSuccess(indexItems);
                            // 通知第一组非空的标签数据
                            for (IndexItem indexItem : indexItems) {
                                if (indexItem.getItemType() == 5) {
                                    List<LabelInfo> labelInfes = (List<LabelInfo>) indexItem.getIndexItem();
                                    if (labelInfes != null && labelInfes.size() > 0) {
                                        getMvpView().loadHomeLabelsSuccess(labelInfes);
                                        break;
                                    }
                                }
                            }

                        } else {
                            getMvpView().onNoHomeData();
                        }
                    }

                }, throwable -> {
                    if (getMvpView() != null) {
                        // An error anywhere in the chain, whether from either request or a mapping
                        // step, ends here with the throwable's message.
                        getMvpView().loadHomeDataFail(throwable.getMessage());
                    }
                });
    }


    /**
     * 请求房间分类数据
     */
    public void loadCategoryList(int tagId, boolean isFirstLoad) {
        // Choosing a label restarts paging at page 1.
        mCurrentTagId = tagId;
        mPage = PAGE_START;
        ApiManage.requestCategoryRooms(mCurrentTagId + "", mPage, PAGE_SIZE, new ResultCallback<List<HomeRoom>>() {
            @Override
            public void onSuccess(List<HomeRoom> result) {
                // On a first load a new type-6 item is appended and the whole list is pushed.
                // Otherwise the existing category rooms are replaced through
                // changeCategoryRoomList.
                if (isFirstLoad) {
                    mCategoryRoomList.clear();
                    if (result != null && result.size() > 0) {
                        mCategoryRoomList.addAll(result);
                    }
                    IndexItem<List<HomeRoom>> indexItem = new IndexItem<>(mCategoryRoomList, 6);
                    mIndexItemList.add(indexItem);
                    getMvpView().loadHomeDataSuccess(mIndexItemList);
                } else {
                    changeCategoryRoomList(result, true);
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    getMvpView().loadHomeDataMoreFail(error);
                }
            }
        });
    }

    public void loadMoreCategoryList() {
        // The page is advanced before the request, so after page 1 this asks for page 2.
        mPage++;
        ApiManage.requestCategoryRooms(mCurrentTagId + "", mPage, PAGE_SIZE, new ResultCallback<List<HomeRoom>>() {
            @Override
            public void onSuccess(List<HomeRoom> result) {
                changeCategoryRoomList(result, false);
            }

            @Override
            public void onFail(int code, String error) {
                if (getMvpView() != null) {
                    getMvpView().loadHomeDataMoreFail(error);
                }
            }
        });
    }

    /**
     * Refreshing replaces the rooms, and loading more appends to them. The view is told to update
     * the last position of mIndexItemList; for example, 3 index sections plus the category item
     * give size 4 and index 3.
     */
    private void changeCategoryRoomList(List<HomeRoom> result, boolean isRefreshData) {
        if (isRefreshData) {
            mCategoryRoomList.clear();
        }
        if (result != null) {
            mCategoryRoomList.addAll(result);
        }
        int index = mIndexItemList.size() - 1;
        IndexItem<List<HomeRoom>> indexItem = new IndexItem<>(mCategoryRoomList, 6);
        getMvpView().loadCategoryRoomsSuccess(index, indexItem);
        // Load-more stays enabled only after a full page: 20 rooms give true, while 13 rooms or
        // null give false.
        getMvpView().onLoadMoreEnable(result != null && result.size() == PAGE_SIZE);
    }


    /**
     * 通过请求房间信息判断是否能够开启房间。
     */
    public void requestOpenRoom() {
        // The room info for the current user is requested with the tag 102, and the answer arrives
        // in onGetRoomInfo or onGetRoomInfoFail.
        CoreManager2.getCore(IRoomCore.class).requestRoomInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid(),
                102);
    }

    /**
     * 打开(创建)房间
     */
    private void openRoom() {
        long uId = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        // Passes 3 and four nulls. The outcome arrives in onOpenRoom, onOpenRoomFail or
        // onAlreadyOpenedRoom.
        CoreManager2.getCore(IRoomCore.class).openRoom(uId, 3, null, null, null, null);
    }

    /**
     * 关闭房间
     */
    private void requestCloseRoom() {
        // The current uid is sent as a string; a successful close continues in onCloseRoomInfo,
        // which opens a room.
        CoreManager2.getCore(IRoomCore.class).closeRoomInfo("" + CoreManager2.getCore(IAuthCore.class).getCurrentUid());
    }

    /**
     * @param by 回调是通过什么请求触发。
     */
    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onGetRoomInfo(RoomInfo roomInfo, int by) {
        // Room-info results that do not carry the 102 tag used by requestOpenRoom belong to other
        // requests and are ignored.
        if (by != 102) {
            return;
        }

        // A valid existing room is reported as success with its info. A null or invalid room
        // continues to openRoom.
        if (roomInfo != null) {
            // 房间信息有效拦截
            if (roomInfo.isValid()) {
                // 房间有效，告知结果界面
                getMvpView().requestOpenRoomResult(OPEN_ROOM_SUCCESS, roomInfo);
            } else {
                // 房间无效，继续走创建房间流程。
                openRoom();
            }
        } else {
            // 没有房间，走创建房间流程。
            openRoom();
        }
    }

    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onGetRoomInfoFail(String error, int by) {
        if (by != 102) {
            return;
        }
        // Only failures of the request tagged 102 are reported here.
        getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL, error);
    }

    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onAlreadyOpenedRoom(RoomInfo roomInfo) {
        // Reported with code 3 together with the room info.
        getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL_ALREADY_OPENED_ROOM, roomInfo);
    }

    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onOpenRoom(RoomInfo roomInfo) {
        getMvpView().requestOpenRoomResult(OPEN_ROOM_SUCCESS, roomInfo);
    }

    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onOpenRoomFail(String error) {
        getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL, error);
    }

    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onCloseRoomInfo() {
        // 之前的房间被关闭了，走创建房间流程
        openRoom();
    }

    @CoreClientEvent(coreClientClass = IRoomCoreClient.class)
    public void onCloseRoomInfoFail(String error) {
        // 之前的房间没有关闭成功
        getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL, error);
    }

    /**
     * 退出房间
     */
    public void requestExitRoom() {
        Logger.t(TAG).i("MainFragmentPresenter---发起退出房间");
        // Exits the current room and opens a new one only after the exit succeeds. An exit failure
        // is reported with OPEN_ROOM_FAIL.
        avRoomModel.exitRoom(new ResultCallback<String>() {

            @Override
            public void onSuccess(String response) {
                openRoom();
            }

            @Override
            public void onFail(int code, String error) {
                getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL, error);
            }
        });
    }

    @Override
    public void onDestroyPresenter() {
        super.onDestroyPresenter();
        // Disposing here stops a pending index load from delivering results after the presenter is
        // destroyed.
        if (indexConfigDisposable != null) {
            indexConfigDisposable.dispose();
            indexConfigDisposable = null;
        }
    }
}
