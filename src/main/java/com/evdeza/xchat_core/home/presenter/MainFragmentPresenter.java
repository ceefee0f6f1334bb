/*
 * Runs the home screen: it fetches the home sections, turns each section's JSON into rows in one
 * flat HomeItem list, and hands that list to the view by reference. loadHomeData resets paging and
 * rebuilds the list. A type 4 section then starts the hot-room request, whose handlers append a
 * -12 room block and a trailing -100 spacer and pass the list to the view through
 * loadHomeDataSuccess. loadCategoryListData and loadMoreCategoryListData keep the tag, type and
 * page that later page loads reuse. A second flow answers room-core events: it asks for the user's
 * room with request code 102, then enters it, closes it and opens a new one, or opens one.
 */
package com.evdeza.xchat_core.home.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdeza.star.libcommon.base.PresenterEvent;
import com.evdeza.star.libcommon.callback.ResultCallback;
import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.home.bean.BannerInfo;
import com.evdeza.xchat_core.home.bean.CategoryInfo;
import com.evdeza.xchat_core.home.bean.HomeInfo;
import com.evdeza.xchat_core.home.bean.HomeItem;
import com.evdeza.xchat_core.home.bean.HomeRoom;
import com.evdeza.xchat_core.home.bean.HotInfo;
import com.evdeza.xchat_core.home.bean.NormalItemInfo;
import com.evdeza.xchat_core.home.bean.OtherBannerInfo;
import com.evdeza.xchat_core.home.bean.RecommendInfo;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.home.bean.TopBannerInfo;
import com.evdeza.xchat_core.home.bean.TopMessage;
import com.evdeza.xchat_core.home.bean.VMTopMessage;
import com.evdeza.xchat_core.home.bean.VMTopMessageInfo;
import com.evdeza.xchat_core.home.model.HomeModel;
import com.evdeza.xchat_core.home.view.IMainFragmentView;
import com.evdeza.xchat_core.monsterhunting.bean.MonsterProtocol;
import com.evdeza.xchat_core.room.IRoomCore;
import com.evdeza.xchat_core.room.IRoomCoreClient;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evdeza.xchat_core.room.model.AvRoomModel;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainFragmentPresenter extends BaseMvpPresenter<IMainFragmentView> {
    private static final String TAG = MainFragmentPresenter.class.getSimpleName();
    /**
     * Created in onCreatePresenter and disposed and set to null in onDestroyPresenter. The
     * requests below end through bindUntilEvent(DESTROY) instead of being added here.
     */
    private CompositeDisposable mCompositeDisposable;
    private final HomeModel mainFragmentModel;
    private final AvRoomModel avRoomModel;
    /**
     * The raw section list from the last build. updateTopMessages compares a fresh response
     * against it to choose between a full reload and an in-place top-message update.
     */
    private List<HomeInfo> homeInfos;
    /**
     * The one row list the view renders, mutated in place and shared through loadHomeDataSuccess
     * and getHomeItemList. It is an ArrayList from the start or from restored state, which is why
     * the cast in onSaveInstanceState holds.
     */
    private List<HomeItem> mHomeItemList = new ArrayList<>();
    /**
     * One-based page of the current room list. Page 1 replaces the -12 hot block; higher pages
     * append another block.
     */
    private int mPage = 1;
    /**
     * The tag and category type remembered for loadMoreCategoryListData. loadHomeData sets them to
     * 0 and 7, so "more" after a home load pages the hot list.
     */
    private int mCurrentTagId, mCurrentTagType;
    /**
     * Category types that loadCategoryListData and loadMoreCategoryListData map to the hot,
     * new-star and tagged-category loaders.
     */
    public static final int CATEGORY_TYPE_DEFAULT = 3;
    public static final int CATEGORY_TYPE_NEW_STAR = 2;
    public static final int CATEGORY_TYPE_HOT = 7;

    /**
     * Result codes that are passed as the first argument of requestOpenRoomResult.
     */
    public static final int OPEN_ROOM_SUCCESS = 1;
    public static final int OPEN_ROOM_FAIL_TYPE_IN_ROOM = 2;
    public static final int OPEN_ROOM_FAIL = 3;
    public static final int OPEN_ROOM_FAIL_ALREADY_OPENED_ROOM = 4;
    /**
     * The room type the user should end up in. onGetRoomInfo compares the returned room's type
     * with it and openRoom creates a room of it. Each request method sets it back to 3 first.
     */
    private int roomType = 3;

    public MainFragmentPresenter() {
        mainFragmentModel = new HomeModel();
        avRoomModel = new AvRoomModel();
    }

    @Override
    public IMainFragmentView getMvpView() {
        if (super.getMvpView() == null)
            return new IMainFragmentView.FakeIMainFragmentView();
        return super.getMvpView();
    }

    @Override
    public void onCreatePresenter(@Nullable Bundle savedInstanceState) {
        super.onCreatePresenter(savedInstanceState);
        com.facebook.stetho.common.LogUtil.d(TAG, "onCreatePresenter~~");
        // A non-null bundle means the list is being restored. The key is present only when the
        // saved list was non-empty.
        if (savedInstanceState != null) {
            // 列表为空时不会保存，此时保留当前列表
            ArrayList<HomeItem> savedList = savedInstanceState.getParcelableArrayList("key_home_list");
            if (savedList != null) {
                mHomeItemList = savedList;
            }
        }

        // The null check keeps an existing container when the presenter is created again without
        // being destroyed.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
    }

    @Override
    public void onDestroyPresenter() {
        // Disposing and then nulling lets a later onCreatePresenter make a fresh container,
        // because a disposed one would drop anything added to it.
        super.onDestroyPresenter();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        com.facebook.stetho.common.LogUtil.d(TAG, "onSaveInstanceState~~");
        // An empty list is not saved, so restoring keeps whatever list is current, as the restore
        // branch notes.
        if (!CollectionUtils.isEmpty(mHomeItemList)) {
            outState.putParcelableArrayList("key_home_list", (ArrayList) mHomeItemList);
        }
    }

    public List<HomeItem> getHomeItemList() {
        return mHomeItemList;
    }

    /**
     * 根据id查找怪物信息
     *
     * @return
     */
    private boolean findMonster(MonsterProtocol.DataBean dataBean) {
        // Linear scan that matches only rows of type -10, whose data is cast to
        // MonsterProtocol.DataBean, by monster id.
        for (HomeItem item : mHomeItemList) {
            if ((-10) == item.getItemType()) {
                MonsterProtocol.DataBean entity = (MonsterProtocol.DataBean) item.getData();
                if (entity.getMonsterId() == dataBean.getMonsterId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 同步怪物数据
     */
    private void syncMonsterData(List<MonsterProtocol.DataBean> list) {
        // 更新或添加所有的数据
        for (int i = 0; i < list.size(); i++) {
            // First pass: each incoming monster either replaces the data of the -10 row with the
            // same id or becomes a new row at index 1. Inserting at index 1 requires at least one
            // row already in the list. With new ids A then B, the list becomes [first, B, A, ...].
            MonsterProtocol.DataBean dataBean = list.get(i);
            boolean hasMonster = false;
            for (int j = 0; j < mHomeItemList.size(); j++) {
                HomeItem item = mHomeItemList.get(j);

                if (item.getItemType() == -10) {
                    MonsterProtocol.DataBean itemDataBean = (MonsterProtocol.DataBean) item.getData();

                    //如果原有的怪物还在最新列表中则更新
                    if (itemDataBean.getMonsterId() == (dataBean.getMonsterId())) {
                        item.setData(dataBean);
                        hasMonster = true;
                        break;
                    }
                }
            }
            //在原有列表中寻找不到相同的怪物则添加
            if (!hasMonster) {
                // New rows get no view notification here. The second pass below notifies them,
                // with code 1, like the rows that were kept.
                HomeItem item = new HomeItem<MonsterProtocol.DataBean>(-10);
                item.setData(dataBean);
                mHomeItemList.add(1, item);//插入到第二个
            }
        }

        // 寻找已消失的数据
        Iterator<HomeItem> iterator = mHomeItemList.iterator();
        while (iterator.hasNext()) {
            HomeItem item = iterator.next();
            if (item.getItemType() == -10) {
                MonsterProtocol.DataBean itemDataBean = (MonsterProtocol.DataBean) item.getData();

                boolean hasMonster = true;
                for (int i = 0; i < list.size(); i++) {
                    MonsterProtocol.DataBean dataBean = list.get(i);
                    if (dataBean.getMonsterId() == itemDataBean.getMonsterId()) {
                        hasMonster = false;
                        break;
                    }
                }

                // The index is taken before any removal, so for a removed row the view is told the
                // position the row had.
                int index = mHomeItemList.indexOf(item);
                if (hasMonster) {
                    iterator.remove();

                    //通知改变
                    getMvpView().notifyDataSetChanged(2, index, 0);

                } else {
                    //通知更新
                    getMvpView().notifyDataSetChanged(1, index, 0);
                }
            }
        }

    }
    public void loadHomeData() {
        // Without a login ticket nothing is requested, and the current list and paging stay as
        // they are.
        if (TextUtils.isEmpty(CoreManager2.getCore(IAuthCore.class).getTicket())) return;

        // A full reload starts paging over on the hot list (type 7, tag 0, page 1), so later
        // "more" calls continue the hot rooms.
        mPage = 1;
        mCurrentTagId = 0;
        mCurrentTagType = 7;

        mainFragmentModel.loadHomeList(String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()))
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new SingleObserver<ServiceResult<List<HomeInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ServiceResult<List<HomeInfo>> result) {
                        // Both a server-side failure and a transport error end in
                        // loadHomeDataFail: the first with the server's error text, the second
                        // with the exception message.
                        if (result.isSuccess()) {
                            onGetHomeDataSuccess(result.getData());
                        } else {
                            onGetHomeDataFail(result.getError());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onGetHomeDataFail(e.getMessage());
                    }
                });
    }

    /**
     * Stores the arguments before it dispatches, so loadMoreCategoryListData can repeat the same
     * source. Example: (5, 3, 1) loads page 1 of tag 5. A type that matches none of the three
     * constants still updates the state but requests nothing.
     */
    public void loadCategoryListData(int categoryTagId, int categoryType, int page) {
        mCurrentTagId = categoryTagId;
        mCurrentTagType = categoryType;
        mPage = page;
        if (categoryType == CATEGORY_TYPE_HOT) {
            loadMainHotListData();
        } else if (categoryType == CATEGORY_TYPE_NEW_STAR) {
            loadNewStarListData();
        } else if (categoryType == CATEGORY_TYPE_DEFAULT) {
            loadCategoryListData();
        }
    }

    /**
     * Increments first, then reloads from the stored type. After loadCategoryListData(0, 2, 1),
     * this requests page 2 of new stars. The page also advances when the stored type matches no
     * loader.
     */
    public void loadMoreCategoryListData() {
        mPage++;
        if (mCurrentTagType == CATEGORY_TYPE_HOT) {
            loadMainHotListData();
        } else if (mCurrentTagType == CATEGORY_TYPE_NEW_STAR) {
            loadNewStarListData();
        } else if (mCurrentTagType == CATEGORY_TYPE_DEFAULT) {
            loadCategoryListData();
        }
    }

    //热门列表
    public void loadMainHotListData() {
        // Page size is 12, matching the "fewer than 12" end-of-list check in
        // onGetHomeHotDataSuccess. transformHomeData also calls this for a type 4 section, using
        // whatever mPage holds then.
        mainFragmentModel.loadMainHotData(CoreManager2.getCore(IAuthCore.class).getCurrentUid(),
                mPage, 12)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new SingleObserver<ServiceResult<HotInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ServiceResult<HotInfo> result) {
                        if (result.isSuccess()) {
                            // Page 1 replaces the hot block and later pages append to it. The
                            // decision reads mPage when the response arrives, not when the request
                            // was made.
                            if (mPage == 1) {
                                onGetHomeHotDataSuccess(result.getData().listRoom);
                            } else {
                                onGetMoreHomeHotDataSuccess(result.getData().listRoom);
                            }
                        } else {
                            onGetHomeHotDataFail(result.getError());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onGetHomeHotDataFail(e.getMessage());
                    }
                });
    }

    //分类列表
    public void loadCategoryListData() {
        // Uses the stored mCurrentTagId. Tagged-category results, like new-star results, go
        // through the same hot-block handlers, so every source fills -12 rows.
        mainFragmentModel.loadCategoryListData(mCurrentTagId, mPage, 12)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new SingleObserver<ServiceResult<List<HomeRoom>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ServiceResult<List<HomeRoom>> result) {
                        if (result.isSuccess()) {
                            if (mPage == 1) {
                                onGetHomeHotDataSuccess(result.getData());
                            } else {
                                onGetMoreHomeHotDataSuccess(result.getData());
                            }
                        } else {
                            onGetHomeHotDataFail(result.getError());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onGetHomeHotDataFail(e.getMessage());
                    }
                });
    }
    //新星列表

    public void loadNewStarListData() {
        // New-star rooms take no user or tag argument, only the page and the page size of 12.
        mainFragmentModel.getNewStarList(mPage, 12)
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new SingleObserver<ServiceResult<List<HomeRoom>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ServiceResult<List<HomeRoom>> result) {
                        if (result.isSuccess()) {
                            if (mPage == 1) {
                                onGetHomeHotDataSuccess(result.getData());
                            } else {
                                onGetMoreHomeHotDataSuccess(result.getData());
                            }
                        } else {
                            onGetHomeHotDataFail(result.getError());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onGetHomeHotDataFail(e.getMessage());
                    }
                });
    }

    // 首页数据
    private void onGetHomeDataSuccess(List<HomeInfo> result) {
        // The list is cleared before the empty check, so an empty response leaves no rows and the
        // view gets onNoHomeData. transformHomeData itself does not call loadHomeDataSuccess. The
        // view receives the list when the hot request started by a type 4 section returns.
        if (mHomeItemList != null) {
            //有可能会返回空的
            mHomeItemList.clear();
        }
        if (!CollectionUtils.isEmpty(result)) {
            transformHomeData(result);
        } else {
            getMvpView().onNoHomeData();
        }
    }

    private void onGetHomeDataFail(String error) {
        getMvpView().loadHomeDataFail(error);
    }

    // 更多热门的数据
    private void onGetHomeHotDataSuccess(List<HomeRoom> result) {
        // Replaces all paged content with one -12 block followed by one -100 spacer. When the
        // result is empty, the block is still added, with listRoom left unset.
        HomeItem homeItem = new HomeItem<>(-12);
        HotInfo mainHot = new HotInfo();
        if (!CollectionUtils.isEmpty(result)) {
            mainHot.listRoom = result;
        }
        //清空主页更多热门item
        for (int i = mHomeItemList.size() - 1; i >= 0; i--) {
            HomeItem item = mHomeItemList.get(i);
            if (item.getItemType() == -12 || item.getItemType() == -100) {
                mHomeItemList.remove(item);
            }
        }
        homeItem.setData(mainHot);
        mHomeItemList.add(homeItem);
        mHomeItemList.add(new HomeItem(-100));

        // A short first page ends paging. With 7 rooms, onNoMoreHomeData is sent and the list is
        // then delivered with one hot block.
        if (result == null || result.size() < 12) {
            getMvpView().onNoMoreHomeData();
        }
        getMvpView().loadHomeDataSuccess(mHomeItemList);
    }

    private void onGetHomeHotDataFail(String error) {
        getMvpView().loadHomeHotDataFail(error);
    }

    // 刷新更多热门的数据
    private void onGetMoreHomeHotDataSuccess(List<HomeRoom> result) {
        // Each non-empty page appends a separate -12 block, so after page 3 the list holds three
        // hot blocks. Only the -100 spacers are removed and one is re-added at the end. An empty
        // page sends onNoMoreHomeData without touching the list. A short page, for example 5
        // rooms, does not end paging here.
        if (!CollectionUtils.isEmpty(result)) {
            HomeItem homeItem = new HomeItem<>(-12);
            HotInfo mainHot = new HotInfo();
            mainHot.listRoom = result;
            homeItem.setData(mainHot);

            // 添加到最后一个item
            for (int i = mHomeItemList.size() - 1; i >= 0; i--) {
                HomeItem item = mHomeItemList.get(i);
                if (item.getItemType() == -100) {
                    mHomeItemList.remove(item);
                }

            }
            mHomeItemList.add(homeItem);
            mHomeItemList.add(new HomeItem(-100));
            getMvpView().loadHomeDataSuccess(mHomeItemList);
        } else {
            getMvpView().onNoMoreHomeData();
        }
    }

    //首页数据构建
    private void transformHomeData(List<HomeInfo> result) {
        // Appends rows for each section in response order, without clearing, and keeps the raw
        // sections in homeInfos. Gson reads each section's JSON data into the typed list that its
        // row type needs. Null sections and unrecognised types add nothing.
        if (mHomeItemList == null || result == null) return;

        this.homeInfos = result;
        boolean added;
        for (HomeInfo homeInfo : result) {
            if (homeInfo == null) continue;
            added = false;
            // The TypeToken subclass keeps the generic element type, so Gson builds TopBannerInfo
            // objects rather than maps.
            if (homeInfo.getType() == 1) {
                HomeItem homeItem = new HomeItem<TopBannerInfo>(1);
                List<TopBannerInfo> topBannerInfos = new Gson().fromJson(homeInfo.getData(),
                        new TypeToken<List<TopBannerInfo>>() {
                        }.getType());

                // Only the first banner of a type 1 section is shown. A null parsed list adds
                // nothing.
                if (topBannerInfos != null && topBannerInfos.size() > 0) {
                    homeItem.setData(topBannerInfos.get(0));
                    mHomeItemList.add(homeItem);
                    added = true;
                }
            } else if (homeInfo.getType() == 2) {
                // Types 2, 9, 3, 6, 4, 5 and 8 need the data to be a non-empty JSON array before
                // any row is added.
                if (homeInfo.getData() != null && homeInfo.getData().isJsonArray() && homeInfo.getData().getAsJsonArray().size() > 0) {
                    HomeItem homeItem = new HomeItem<RecommendInfo>(2);
                    RecommendInfo newStar = new RecommendInfo();
                    newStar.setTitle(homeInfo.getTitle());
                    newStar.setIcon(homeInfo.getIcon());
                    List<HomeRoom> homeRooms = new ArrayList<HomeRoom>();
                    if (homeInfo.getData() != null)
                        homeRooms = new Gson().fromJson(homeInfo.getData(),
                                new TypeToken<List<HomeRoom>>() {
                                }.getType());
                    newStar.setRoomList(homeRooms);
                    homeItem.setData(newStar);
                    mHomeItemList.add(homeItem);
                    added = true;
                }
            } else if (homeInfo.getType() == 9) {
                //陌聊
                if (homeInfo.getData() != null && homeInfo.getData().isJsonArray() && homeInfo.getData().getAsJsonArray().size() > 0) {
                    HomeItem homeItem = new HomeItem<RecommendInfo>(9);
                    RecommendInfo newStar = new RecommendInfo();
                    newStar.setTitle(homeInfo.getTitle());
                    newStar.setIcon(homeInfo.getIcon());
                    List<HomeRoom> homeRooms = new ArrayList<HomeRoom>();
                    if (homeInfo.getData() != null)
                        homeRooms = new Gson().fromJson(homeInfo.getData(),
                                new TypeToken<List<HomeRoom>>() {
                                }.getType());
                    newStar.setRoomList(homeRooms);
                    homeItem.setData(newStar);
                    mHomeItemList.add(homeItem);
                    added = true;
                }
            } else if (homeInfo.getType() == 3) {
                if (homeInfo.getData() != null && homeInfo.getData().isJsonArray() && homeInfo.getData().getAsJsonArray().size() > 0) {
                    HomeItem homeItem = new HomeItem<RecommendInfo>(3);
                    RecommendInfo recommend = new RecommendInfo();
                    recommend.setTitle(homeInfo.getTitle());
                    recommend.setIcon(homeInfo.getIcon());
                    List<HomeRoom> homeRooms = new ArrayList<HomeRoom>();
                    if (homeInfo.getData() != null)
                        homeRooms = new Gson().fromJson(homeInfo.getData(),
                                new TypeToken<List<HomeRoom>>() {
                                }.getType());
                    recommend.setRoomList(homeRooms);
                    homeItem.setData(recommend);
                    mHomeItemList.add(homeItem);
                    added = true;
                }
            } else if (homeInfo.getType() == 6) {
                // A banner section keeps the title and the full parsed BannerInfo list, but no
                // icon.
                if (homeInfo.getData() != null && homeInfo.getData().isJsonArray() && homeInfo.getData().getAsJsonArray().size() > 0) {
                    HomeItem homeItem = new HomeItem<OtherBannerInfo>(6);
                    OtherBannerInfo otherBanner = new OtherBannerInfo();
                    otherBanner.setTitle(homeInfo.getTitle());
                    List<BannerInfo> data = new ArrayList<BannerInfo>();
                    if (homeInfo.getData() != null)
                        data = new Gson().fromJson(homeInfo.getData(),
                                new TypeToken<List<BannerInfo>>() {
                                }.getType());
                    otherBanner.setData(data);
                    homeItem.setData(otherBanner);
                    mHomeItemList.add(homeItem);
                    added = true;
                }
            } else if (homeInfo.getType() == 7) {
                // Type 7 checks only that the data is non-null before parsing, unlike the other
                // list sections.
                if (homeInfo.getData() != null) {
                    List<HomeRoom> homeRooms = new Gson().fromJson(homeInfo.getData(),
                            new TypeToken<List<HomeRoom>>() {
                            }.getType());
                    // Type 7 adds one row per room, and the first row is marked with position 1.
                    // An empty or null room list adds nothing and leaves added false.
                    for (int i = 0; homeRooms != null && i < homeRooms.size(); i++) {
                        if (i == 0) {
                            HomeItem<NormalItemInfo> homeItemHeader = new HomeItem<>(7);
                            NormalItemInfo normalItemInfo = new NormalItemInfo();
                            normalItemInfo.setTitle(homeInfo.getTitle());
                            normalItemInfo.setIcon(homeInfo.getIcon());
                            normalItemInfo.setPosition(1);
                            normalItemInfo.setHomeRoom(homeRooms.get(i));
                            homeItemHeader.setData(normalItemInfo);
                            mHomeItemList.add(homeItemHeader);
                        } else {
                            HomeItem<NormalItemInfo> homeItem = new HomeItem<>(7);
                            NormalItemInfo normalItemInfo = new NormalItemInfo();
                            normalItemInfo.setTitle(homeInfo.getTitle());
                            normalItemInfo.setIcon(homeInfo.getIcon());
                            normalItemInfo.setHomeRoom(homeRooms.get(i));
                            homeItem.setData(normalItemInfo);
                            mHomeItemList.add(homeItem);
                        }
                        added = true;
                    }
                }
            } else if (homeInfo.getType() == 4) {
                if (homeInfo.getData() != null && homeInfo.getData().isJsonArray() && homeInfo.getData().getAsJsonArray().size() > 0) {
                    HomeItem homeItem = new HomeItem<CategoryInfo>(4);

                    CategoryInfo categoryInfo = new CategoryInfo();
                    categoryInfo.setTitle(homeInfo.getTitle());
                    categoryInfo.setIcon(homeInfo.getIcon());
                    List<TabInfo> data = new ArrayList<TabInfo>();
                    if (homeInfo.getData() != null)
                        data = new Gson().fromJson(homeInfo.getData(),
                                new TypeToken<List<TabInfo>>() {
                                }.getType());
                    categoryInfo.setTabInfos(data);
                    homeItem.setData(categoryInfo);
                    mHomeItemList.add(homeItem);
                    //  加载更多热门的数据
                    loadMainHotListData();
                    added = true;
                }
            } else if (homeInfo.getType() == 5) {
                if (homeInfo.getData() != null && homeInfo.getData().isJsonArray() && homeInfo.getData().getAsJsonArray().size() > 0) {
                    HomeItem homeItem = new HomeItem<RecommendInfo>(5);
                    RecommendInfo wilderness = new RecommendInfo();
                    wilderness.setTitle(homeInfo.getTitle());
                    wilderness.setIcon(homeInfo.getIcon());
                    // Only type 5 rows carry the section's tagId.
                    wilderness.setTagId(homeInfo.getTagId());
                    List<HomeRoom> data = new ArrayList<HomeRoom>();
                    if (homeInfo.getData() != null)
                        data = new Gson().fromJson(homeInfo.getData(),
                                new TypeToken<List<HomeRoom>>() {
                                }.getType());
                    wilderness.setRoomList(data);
                    homeItem.setData(wilderness);
                    mHomeItemList.add(homeItem);
                    added = true;
                }
            }
            else if (homeInfo.getType() != -10 && homeInfo.getType() != -11) {
                if (homeInfo.getType() == 8) {
                    if (homeInfo.getData() != null && homeInfo.getData().isJsonArray() && homeInfo.getData().getAsJsonArray().size() > 0) {
                        HomeItem homeItem = new HomeItem<VMTopMessageInfo>(8);
                        VMTopMessageInfo topMessageInfos = transformHomeData2TopMessageInfos(homeInfo);
                        homeItem.setData(topMessageInfos);
                        mHomeItemList.add(homeItem);
                        added = true;
                    }
                }
            }
            // 只有上面添加过才继续下面的逻辑。
            if (added) {
                int itemCount = mHomeItemList.size();
                // 是否添加间隔
                HomeItem lastItem = mHomeItemList.get(itemCount - 1);
                if (6 == lastItem.getItemType()
                        || 7 == lastItem.getItemType()
                        || -10 == lastItem.getItemType()
                        || 4 != lastItem.getItemType()
                        ) {
                    //获取最后一项与banner和更多热门的UI一致，不用加间隔
                } else {
                    HomeItem spaceTemp = new HomeItem(-100);
                    mHomeItemList.add(spaceTemp);
                }
            }
        }
    }

    /**
     * Keeps at most the first 6 messages, grouped in pairs into VMTopMessage entries. Five
     * messages give [0,1], [2,3], [4], and nine give three pairs. Data that parses to null gives
     * an empty group list.
     */
    private VMTopMessageInfo transformHomeData2TopMessageInfos(HomeInfo homeInfo) {
        List<TopMessage> topMessages = new Gson().fromJson(homeInfo.getData(),
                new TypeToken<List<TopMessage>>() {
                }.getType());
        if (topMessages == null) {
            topMessages = new ArrayList<>();
        }
        VMTopMessageInfo messageInfo = new VMTopMessageInfo();
        messageInfo.setTitle(homeInfo.getTitle());
        List<VMTopMessage> vmTopMessages = new ArrayList<>();
        int count = topMessages.size() <= 6 ? topMessages.size() : 6;
        VMTopMessage topMessage = null;
        for (int i = 0; i < count; i ++) {
            // Each even index opens a new group, so each group holds at most two messages.
            if (i % 2 == 0) {
                topMessage = new VMTopMessage();
                topMessage.setTopMessageList(new ArrayList<>());
                vmTopMessages.add(topMessage);
            }
            if (topMessage != null) {
                topMessage.getTopMessageList().add(topMessages.get(i));
            }
        }
        messageInfo.setVmTopMessageList(vmTopMessages);
        return messageInfo;
    }

    /**
     * Returns the page of the most recent request, or the value last set by setPage.
     */
    public int getPage() {
        return mPage;
    }

    /**
     * The next load uses this value, and loadMoreCategoryListData increments from it.
     */
    public void setPage(int page) {
        this.mPage = page;
    }

    /*
     * 请求房间信息的结果
     * */
    @CoreEvent(coreClientClass = IRoomCoreClient.class)
    public void onGetRoomInfo(RoomInfo data, int requestType) {
        //当服务器返回房间信息了，判断房间的类型和请求的类型是不是一致。一致，直接进入房间
        //不一致，关闭房间，创建新的房间
        switch (requestType) {
            // Only request code 102, the code that requestOpenRoom sends, is handled. Events for
            // other requesters fall through the switch. A null or invalid room means the user has
            // none, so one is opened.
            case 102:
                if (null != data) {
                    if (data.isValid()) {
                        // A valid room of another type is closed first. onCloseRoomInfo then opens
                        // a room of roomType.
                        if (data.getType() != roomType) {
                            requestCloseRoom();
                        } else {
                            //返回对应，这个时候就能直接进入房间，
                            getMvpView().requestOpenRoomResult(OPEN_ROOM_SUCCESS, data);
                        }
                    } else {
                        openRoom();
                    }
                } else {
                    openRoom();
                }
                break;
        }
    }

    @CoreEvent(coreClientClass = IRoomCoreClient.class)
    public void onGetRoomInfoFail(String error, int requestType) {
        //当返回房间的结果的错误信息，提示用户
        switch (requestType) {
            // Failures are reported only for this presenter's request code 102.
            case 102:
                getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL, error);
                break;
        }
    }

    /**
     * Unlike onGetRoomInfo, this handler and the following ones take no request code and forward
     * each event they receive to the view.
     */
    @CoreEvent(coreClientClass = IRoomCoreClient.class)
    public void onAlreadyOpenedRoom(RoomInfo roomInfo) {
        getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL_ALREADY_OPENED_ROOM, roomInfo);
    }

    @CoreEvent(coreClientClass = IRoomCoreClient.class)
    public void onOpenRoom(RoomInfo roomInfo) {
        getMvpView().requestOpenRoomResult(OPEN_ROOM_SUCCESS, roomInfo);
    }

    @CoreEvent(coreClientClass = IRoomCoreClient.class)
    public void onOpenRoomFail(String error) {
        getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL, error);
    }

    /**
     * Second step of the type-mismatch path: after the close succeeds, a room of roomType is
     * created.
     */
    @CoreEvent(coreClientClass = IRoomCoreClient.class)
    public void onCloseRoomInfo() {
        //关闭当前房间成功后，创建新的房间
        openRoom();
    }

    @CoreEvent(coreClientClass = IRoomCoreClient.class)
    public void onCloseRoomInfoFail(String error) {
        //关闭房间失败，提示用户
        getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL, error);
    }

    /*
    * 创建房间
    * */
    private void openRoom() {
        // Creates the room for the cached logged-in user with roomType and null for the other
        // arguments. The result comes back through onOpenRoom, onOpenRoomFail or
        // onAlreadyOpenedRoom.
        UserInfo userInfo = CoreManager2.getCore(IUserCore.class).getCacheLoginUserInfo();
        CoreManager2.getCore(IRoomCore.class).openRoom(userInfo.getUid(), roomType, null, null, null,null);
    }

    /*
    * 退出房间，发起退出房间请求
    *
    * */
    public void requestExitRoom() {
        // Exits the current audio room through AvRoomModel. On success a room of type 3 is opened,
        // and on failure OPEN_ROOM_FAIL is reported.
        Logger.t(TAG).i("MainFragmentPresenter---发起退出房间");
        roomType = 3;
        avRoomModel.exitRoom(new ResultCallback<String>() {
            @Override
            public void onSuccess(String users) {
                //exitRoom成功后，创建新的房间~~
                openRoom();
            }

            @Override
            public void onFail(int code, String error) {
                //退出房间失败
                getMvpView().requestOpenRoomResult(OPEN_ROOM_FAIL, error);
            }
        });
    }

    /*
    * 关闭当前房间
    * */
    private void requestCloseRoom() {
        // Passes the current uid as a string to closeRoomInfo. The result arrives in
        // onCloseRoomInfo or onCloseRoomInfoFail.
        roomType = 3;
        String uid = CoreManager2.getCore(IAuthCore.class).getCurrentUid() + "";
        CoreManager2.getCore(IRoomCore.class).closeRoomInfo(uid);
    }

    /*
    * 请求房间信息
    * */
    public void requestOpenRoom() {
        // Entry point of the open-room flow. Code 102 marks the request so that onGetRoomInfo and
        // onGetRoomInfoFail act on its answer.
        roomType = 3;
        CoreManager2.getCore(IRoomCore.class).requestRoomInfo(CoreManager2.getCore(IAuthCore.class).getCurrentUid(), 102);
    }

    public void refreshTopMessageList() {
        // Fetches the whole home list again, but only for the top messages. Failed responses and
        // errors are ignored, and the current list stays as it is.
        mainFragmentModel.loadHomeList(String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()))
                .compose(bindUntilEvent(PresenterEvent.DESTROY))
                .subscribe(new SingleObserver<ServiceResult<List<HomeInfo>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(ServiceResult<List<HomeInfo>> result) {
                        if (result.isSuccess()) {
                            updateTopMessages(result.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    private void updateTopMessages(List<HomeInfo> homeInfoList) {
        // Any change in the section layout falls back to a full reload. No earlier build, or five
        // sections before and six now, calls loadHomeData.
        if (homeInfos == null || homeInfos.size() != homeInfoList.size()) {
            loadHomeData();
            return;
        }
        // Sections are compared by type position by position, so the same types in a different
        // order also force a reload.
        for (int i = 0; i < homeInfos.size(); i ++) {
            if (homeInfos.get(i).getType() != homeInfoList.get(i).getType()) {
                loadHomeData();
                return;
            }
        }
        VMTopMessageInfo topMessageInfo = null;
        // Only the first type 8 section is used.
        for (HomeInfo homeInfo : homeInfoList) {
            if (homeInfo.getType() == 8) {
                topMessageInfo = transformHomeData2TopMessageInfos(homeInfo);
                break;
            }
        }
        // Only the first row of type 8 gets the new messages, and only that position is notified.
        // When no such row exists, for example because the earlier section was empty, nothing
        // changes.
        if (topMessageInfo != null) {
            for (int i = 0; i < mHomeItemList.size(); i ++) {
                HomeItem homeItem = mHomeItemList.get(i);
                if (homeItem.getItemType() == 8) {
                    homeItem.setData(topMessageInfo);
                    getMvpView().notifyDataSetChanged(1, i, 0);
                    return;
                }
            }
        }
    }
}
