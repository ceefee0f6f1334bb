/*
 * Picks the room-category tabs and tracks which tab is selected. On first creation it reads the
 * tabs from the home core, falling back to a default list when that is empty. After recreation it
 * restores them from the saved Bundle under "main_tab_list", and onSaveInstanceState writes them
 * back under the same key.
 */
package com.evdeza.xchat_core.home.presenter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.evdeza.star.libcommon.utils.CollectionUtils;
import com.evdeza.xchat_core.base.BaseMvpPresenter;
import com.evdeza.xchat_core.home.IHomeCore;
import com.evdeza.xchat_core.home.bean.TabInfo;
import com.evdeza.xchat_core.home.view.IRoomCategoryView;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> 房间分类列表 </p>
 *
 */
public class RoomCategoryPresenter extends BaseMvpPresenter<IRoomCategoryView> {
    private static final String TAG = "RoomCategoryPresenter";

    private List<TabInfo> mTabInfoList;

    /**
     * The currently selected tab; getCurrentItem matches it against mTabInfoList by id.
     */
    private TabInfo tabInfo;
    private int currentItem;

    /**
     * Returns the position of the tab whose id equals the selected tab's id, or 0 when no id
     * matches; for example, ids [5, 8, 12] with a selected id of 8 give 1. Both tabInfo and
     * mTabInfoList must be set before calling.
     */
    public int getCurrentItem() {
        for (int i = 0; i < mTabInfoList.size(); i++) {
            if (tabInfo.getId() == mTabInfoList.get(i).getId()) {
                return i;
            }
        }
        return 0;
    }

    public TabInfo getTabInfo() {
        return tabInfo;
    }

    public void setTabInfo(TabInfo tabInfo) {
        this.tabInfo = tabInfo;
    }

    public List<TabInfo> getTabInfoList() {
        return mTabInfoList;
    }

    @Override
    public void onCreatePresenter(@Nullable Bundle savedState) {
        super.onCreatePresenter(savedState);
        if (savedState != null) {
            mTabInfoList = savedState.getParcelableArrayList("main_tab_list");
        } else {
            mTabInfoList = CoreManager2.getCore(IHomeCore.class).getMainTabInfos();
            // A null or empty list from the core is replaced by the built-in defaults, so a fresh
            // presenter always has tabs to show.
            if (CollectionUtils.isEmpty(mTabInfoList)) {
                mTabInfoList = TabInfo.getTabDefaultList();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty list is not saved. The cast requires mTabInfoList to be an ArrayList.
        if (!CollectionUtils.isEmpty(mTabInfoList)) {
            outState.putParcelableArrayList("main_tab_list", (ArrayList<? extends Parcelable>) mTabInfoList);
        }
    }

}
