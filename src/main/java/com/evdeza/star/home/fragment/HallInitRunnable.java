/*
 * Initialises the owner's chat room fragment for the hall room, passing 1 and the cached login
 * user's experience level.
 */
package com.evdeza.star.home.fragment;

import com.evdeza.xchat_core.manager.HallChatRoomManage;
import com.evdeza.xchat_core.user.IUserCore;
import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.CoreManager;

class HallInitRunnable implements Runnable {

    final HomeHallFragment owner;

    HallInitRunnable(HomeHallFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Stays -1 when there is no cached user or the user has no level data, so init still runs.
        int exp_level=-1;

        UserInfo cacheLoginUserInfo = CoreManager.getCore(IUserCore.class).getCacheLoginUserInfo();

        if(cacheLoginUserInfo!=null && cacheLoginUserInfo.getUserLevelVo()!=null)
            exp_level = cacheLoginUserInfo.getUserLevelVo().experLevelSeq;

        owner.chatRoomFragment.init(String.valueOf(HallChatRoomManage.getInstance().getHallRoomId()), 1, exp_level);
    }
}
