/*
 * View callbacks for a member list: one delivers FamilyMemberInfo entries, the other carries no
 * data.
 */
package com.evdeza.xchat_core.family.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.family.bean.FamilyMemberInfo;

import java.util.List;

public interface IFamilyMemberListView extends MvpView {
    void onLoadData(List<FamilyMemberInfo> infos);

    void reloadFamilyMember();
}
