/*
 * Shows a user's private photos in a three-column grid on a profile pager page, with an add entry
 * and a full-screen viewer. initiate builds the grid and asks the user core for the target user's
 * info. The answer comes back through the onRequestUserInfo event, which passes the photo list to
 * setPhotoList. That method refreshes the adapter and the empty view. requestPhotos repeats the
 * request later, and the result takes the same event path. Whether the viewer is the profile owner
 * (current uid equals target uid) decides both the adapter mode and when the empty view shows.
 */
package com.evdeza.star.ui.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.Util;
import com.evdeza.star.AppNavigator;
import com.evdeza.star.base.BaseFragment;
import com.evdeza.star.libcommon.base.annotation.CreatePresenter;
import com.evdeza.star.ui.user.ShowPhotoActivity;
import com.evdeza.star.ui.user.adapter.UserIndexPhotosAdapter;
import com.evdeza.star.ui.user.presenter.UserDynamicPresenter;
import com.evdeza.star.ui.widget.CalculationHeightViewPager;
import com.evdeza.star.ui.widget.recyclerview.decoration.SpacingDecoration;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_core.user.bean.UserPhoto;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evladex.star.R;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(UserDynamicPresenter.class)
public class UserAlbumFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    private UserIndexPhotosAdapter mPhotoAdapter;
    /**
     * Owned by this fragment and only changed by setPhotoList. The viewer receives a copy of it,
     * never this list.
     */
    private List<UserPhoto> mUserPhotoList = new ArrayList<>();

    private int mEnterFrom;
    private long mTargetUid;
    private long mCurrentUid;
    private CalculationHeightViewPager mViewPager;

    /**
     * The three values are set through setters rather than arguments. They must be set before
     * initiate runs, because initiate and the pager hookup read them.
     */
    public static UserAlbumFragment getInstance(int from, long targetUid, CalculationHeightViewPager viewPager) {
        UserAlbumFragment userAlbumFragment = new UserAlbumFragment();
        userAlbumFragment.setEnterFrom(from);
        userAlbumFragment.setViewPager(viewPager);
        userAlbumFragment.setTargetUid(targetUid);
        return userAlbumFragment;
    }

    /**
     * Replaces the held photos, treating a null or empty list as no photos. The adapter and empty
     * view are touched only if initiate has already created them, so an early event just fills the
     * list. The empty view hides when any photo exists or the viewer owns the profile. For
     * example, a stranger's profile with 0 photos shows it, while your own profile with 0 photos
     * hides it.
     */
    private void setPhotoList(List<UserPhoto> list) {
        mUserPhotoList.clear();
        if (list != null && list.size() > 0) {
            mUserPhotoList.addAll(list);
        }
        if (mPhotoAdapter != null)
            mPhotoAdapter.setPhotoList(mUserPhotoList, mCurrentUid == mTargetUid);
        if (emptyView != null) {
            emptyView.setVisibility(mUserPhotoList.size() > 0 || mCurrentUid ==
                    mTargetUid ? View.GONE :
                    View.VISIBLE);
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_user_album;
    }

    @Override
    public void initiate() {
        // Read here so the owner check in the adapter callbacks and setPhotoList matches the
        // logged-in account.
        mCurrentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        recyclerView = mView.findViewById(R.id.recycler_view_dynamic);
        emptyView = (RelativeLayout) mView.findViewById(R.id.rl_empty);
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        mPhotoAdapter = new UserIndexPhotosAdapter(getContext(),
                mEnterFrom,
                new UserIndexPhotosAdapter.PhotoItemClickListener() {
                    @Override
                    public void onPhotoAddClick() {
                        AppNavigator.startUserModifyPhotos(getActivity(), mCurrentUid);
                    }

                    @Override
                    public void onPhotoItemClick(int index) {
                        // Passes a separate ArrayList snapshot, so later changes to mUserPhotoList
                        // do not alter what the viewer was opened with.
                        ArrayList<UserPhoto> userPhotos = new ArrayList<>();
                        userPhotos.addAll(mUserPhotoList);
                        ShowPhotoActivity.start(getActivity(), index, userPhotos);
                    }
                });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mPhotoAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        // Adds spacing only once, so repeated setup on the same RecyclerView does not stack gaps
        // between cells.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpacingDecoration(Util.dip2px(mContext, 2.0f),
                    Util.dip2px(mContext, 4.0f)));
        }
        // The result is not returned here; it arrives asynchronously in onRequestUserInfo.
        CoreManager2.getCore(IUserCore.class).requestUserInfo(mTargetUid);
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onRequestUserInfo(UserInfo userInfo) {
        // Ignores null info and info for any uid other than the target, so another user's response
        // cannot overwrite this grid.
        if (userInfo != null && userInfo.getUid() == mTargetUid) {
            setPhotoList(userInfo.getPrivatePhoto());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mViewPager != null) {
            // Registers this page's root view with the pager for position 2.
            mViewPager.setObjectForPosition(mView, 2);
        }
    }

    public void setEnterFrom(int mEnterFrom) {
        this.mEnterFrom = mEnterFrom;
    }

    public void setTargetUid(long mTargetUid) {
        this.mTargetUid = mTargetUid;
    }

    public void setViewPager(CalculationHeightViewPager mViewPager) {
        this.mViewPager = mViewPager;
    }

    public void requestPhotos() {
        // Refreshes the current uid first in case the logged-in account changed, so the owner
        // comparison stays accurate.
        mCurrentUid = CoreManager2.getCore(IAuthCore.class).getCurrentUid();
        CoreManager2.getCore(IUserCore.class).requestUserInfo(mTargetUid);
    }

}
