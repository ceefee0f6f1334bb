/*
 * A single callback hands the view a new list of FamilyMemberInfo entries.
 */
package com.evdeza.xchat_core.family.view;

import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.xchat_core.family.bean.FamilyMemberInfo;

import java.util.List;

public interface IFamilyMemberSearchView extends MvpView {
    void update(List<FamilyMemberInfo> infos);
}
