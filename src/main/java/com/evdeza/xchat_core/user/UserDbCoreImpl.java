/*
 * Reads and writes UserInfo rows in the default Realm. Lookup is by uid, and a save inserts the
 * object or replaces the stored one inside a write transaction.
 */
package com.evdeza.xchat_core.user;

import com.evdeza.xchat_core.user.bean.UserInfo;
import com.evdeza.xchat_framework.coremanager.BaseCore;

import io.realm.Realm;
import io.realm.RealmQuery;

public class UserDbCoreImpl extends BaseCore implements IUserDbCore {

    @Override
    public UserInfo queryDetailUserInfo(long uid) {
        UserInfo userInfo;
        // Filters on the string uid, so the UserInfo field must keep that name. findFirst returns
        // null when no row matches.
        RealmQuery query = Realm.getDefaultInstance().where(UserInfo.class);
        query.equalTo("uid", Long.valueOf(uid));
        userInfo = (UserInfo) query.findFirst();
        return userInfo;
    }

    @Override
    public void saveDetailUserInfo(UserInfo userInfo) {
        Realm r = Realm.getDefaultInstance();
        // Realm refuses writes outside a transaction, so the copy has to sit between begin and
        // commit.
        r.beginTransaction();
        r.copyToRealmOrUpdate(userInfo);//当主键相同时相当于update
        r.commitTransaction();
        r.close();
    }
}
