/*
 * Pager page that embeds the recent contacts list as a child fragment. It routes item clicks and
 * message digests through RecentContactsListener and reloads the list when the current user's info
 * changes.
 */
package com.evdeza.star.hall;

import com.evdeza.star.base.BaseFragment;
import com.evdeza.star.ui.im.recent.RecentContactsFragment;
import com.evdeza.xchat_core.user.IUserClient;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreClientEvent;
import com.evladex.star.R;

public class HallRecentFragment extends BaseFragment {
    private RecentContactsFragment recentFragment;

    public static HallRecentFragment newInstance() {
        return new HallRecentFragment();
    }

    @Override
    public void onFindViews() {

    }

    @Override
    public void onSetListener() {

    }

    @Override
    public void initiate() {
        recentFragment = RecentContactsFragment.getNewInstance(2);
        // Committing with state loss allowed lets setup run even after the host state has been
        // saved.
        getChildFragmentManager().beginTransaction().replace(R.id.hall_recent_container, recentFragment).commitAllowingStateLoss();
        recentFragment.setCallback(new RecentContactsListener(this));
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_msg_chat;
    }

    @CoreClientEvent(coreClientClass = IUserClient.class)
    public void onCurrentUserInfoUpdate(UserInfo status) {
        // Relies on initiate having run first, because recentFragment is only assigned there.
        recentFragment.requestMessages(true);
    }
}
