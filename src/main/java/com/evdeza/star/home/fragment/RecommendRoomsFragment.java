/*
 * Shows recommended rooms one per page in a ViewPager. loadRecommendRooms takes the rooms from
 * RecommendsDataManager and keeps those with non-zero ids and no password. updatePages adds the
 * copies at both ends that RecommendPageChangeListener uses to loop. While the fragment is resumed
 * it listens to chat room events and removes a room when the event type is 74.
 */
package com.evdeza.star.home.fragment;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.evdeza.star.base.BaseFragment;
import com.evdeza.star.chatroom.ChatRoomPlaceholderFragment;
import com.evdeza.star.chatroom.RoomFragment;
import com.evdeza.xchat_core.manager.IMNetEaseManager;
import com.evdeza.xchat_core.manager.RecommendsDataManager;
import com.evdeza.xchat_core.manager.RoomEvent;
import com.evdeza.xchat_core.room.bean.RoomInfo;
import com.evladex.star.R;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class RecommendRoomsFragment extends BaseFragment {
    ViewPager viewPager;
    RoomPagerAdapter pagerAdapter;
    int currentPage;
    List<RoomInfo> roomList = new ArrayList<>();
    private Disposable roomEventDisposable;

    @Override
    protected boolean isAddCoreManager() {
        // Returning false keeps this fragment out of the core manager's event handling.
        return false;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_home_rooms;
    }

    @Override
    public void onFindViews() {
        viewPager = (ViewPager) mView.findViewById(R.id.vp_home_rooms);
        pagerAdapter = new RoomPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                // For the ends of a list longer than two, getItem builds a new placeholder instead
                // of a RoomFragment. An empty pager throws here, and the catch takes that.
                Fragment fragment = pagerAdapter.getItem(currentPage);
                if (fragment instanceof RoomFragment) {
                    ((RoomFragment) fragment).hideLoadingMask();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSetListener() {
        viewPager.addOnPageChangeListener(new RecommendPageChangeListener(this));
    }

    @Override
    public void initiate() {
        loadRecommendRooms();
    }


    class RoomPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * One fragment per page entry, including the two copies, rebuilt on every setRooms call.
         */
        private List<Fragment> fragments = new ArrayList<>();

        public RoomPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setRooms(List<RoomInfo> rooms) {
            fragments.clear();

            if (rooms != null && rooms.size() > 0) {
                for (RoomInfo room : rooms) {
                    RoomFragment roomFragment = RoomFragment.newInstance();
                    // A null room still gets a page, but no room uid is set on it.
                    if (room != null) {
                        roomFragment.setRoomUid(room.getRoomUid());
                    }
                    fragments.add(roomFragment);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments.size() > 2 && (position == 0 || position == fragments.size() - 1)) {
                // More than two entries only happens when the list has been padded, so the two
                // copies at the ends are shown as placeholders.
                return new ChatRoomPlaceholderFragment();
            }
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so a changed
            // list never shows stale rooms.
            return POSITION_NONE;
        }
    }

    public void loadRecommendRooms() {
        hideStatus();
        List<RoomInfo> rooms = RecommendsDataManager.get().getRecommendRooms();
        if (rooms != null && rooms.size() > 0) {
            roomList.clear();
            for (RoomInfo room : rooms) {
                // Rooms with a zero room uid or room id, or with a password, are left out.
                if (room != null && room.getRoomUid() != 0 && room.getRoomId() != 0 && TextUtils.isEmpty(room.getRoomPwd())) {
                    roomList.add(room);
                }
            }
            // If every room was filtered out, updatePages shows the no-data state.
            updatePages();
            if (roomList.size() > 1) {
                // 跳过首位占位页，显示第一个真实房间
                viewPager.setCurrentItem(1, false);
            }
        } else {
            // Only an empty source list reaches this branch.
            showNoData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new subscription is made on each resume. It ends at stop both through bindUntilEvent
        // and through the explicit dispose.
        roomEventDisposable = IMNetEaseManager.get()
                .getChatRoomEventObservable()
                .compose(bindUntilEvent(FragmentEvent.STOP))
                .subscribe(this::onRoomEvent);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (roomEventDisposable != null) {
            roomEventDisposable.dispose();
        }
    }


    // 事件类型为 74 时移除对应房间
    private void onRoomEvent(RoomEvent roomEvent) {
        if (roomEvent != null && roomEvent.getEvent() != 0) {
            if (roomEvent.getEvent() == 74) {
                removeRoom(roomEvent.getRoomId());
            }
        }
    }


    private void removeRoom(long roomUid) {
        if (roomUid <= 0 || pagerAdapter == null) {
            return;
        }
        int removePosition = 0;
        // The scan runs from the end and removes only the first room found, either the matching
        // room uid or any room with a password. removePosition stays 0 if nothing matches.
        for (int i = roomList.size() - 1; i >= 0; i--) {
            RoomInfo roomInfo = roomList.get(i);
            if (roomInfo.getRoomUid() == roomUid || !TextUtils.isEmpty(roomInfo.getRoomPwd())) {
                removePosition = i;
                roomList.remove(roomInfo);
                break;
            }
        }
        updatePages();
        // The real room at list index i sits at pager page i + 1. With [A, B, C], removing C gives
        // size 2, which equals removePosition, so the pager wraps to page 1 (A). Removing A shows
        // page 1 (B).
        if (roomList.size() > 1) {
            //第一个房间
            if (removePosition == roomList.size()) {
                viewPager.setCurrentItem(1, false);
            } else {
                viewPager.setCurrentItem(removePosition + 1, false);
            }
        } else if (roomList.size() == 1) {
            // A single room has no copies, so it sits at page 0.
            viewPager.setCurrentItem(0, false);
        }
    }

    // 创建页面数据，伪循环
    private void updatePages() {
        if (roomList.size() == 0) {
            pagerAdapter.setRooms(null);
            showNoData();
        } else if (roomList.size() == 1) {
            // 只有一个直接添加
            pagerAdapter.setRooms(roomList);
        } else if (roomList.size() > 1) {
            //首尾各补一页
            List<RoomInfo> rooms = new ArrayList<>();
            // For [A, B, C] the pages become [C, A, B, C, A].
            rooms.addAll(roomList);
            // 把最后一个页添加到第一个位置
            rooms.add(0, roomList.get(roomList.size() - 1));
            // 把第一个页添加到最后一个位置
            rooms.add(roomList.get(0));
            pagerAdapter.setRooms(rooms);
        }
    }
}
