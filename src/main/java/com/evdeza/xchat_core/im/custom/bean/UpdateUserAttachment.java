/*
 * Sends a user's profile as a custom attachment. packData copies selected UserInfo fields into
 * flat fastjson keys, plus an optional nested level object. parseData rebuilds a new UserInfo from
 * the same keys. The two methods must agree on key names, because a key written by one side but
 * not read by the other is dropped without notice. userInfo must be set before packData runs, and
 * parseData replaces it entirely.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;
import com.evdeza.xchat_core.level.UserLevelVo;
import com.evdeza.xchat_core.user.bean.UserInfo;

public class UpdateUserAttachment extends CustomAttachment {

    /**
     * Must be assigned, directly or by parseData, before packData is called, since packData reads
     * it immediately.
     */
    public UserInfo userInfo;


    /**
     * Both type codes are passed straight to CustomAttachment; this class fixes neither of them.
     */
    public UpdateUserAttachment( int first,int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("uid", userInfo.getUid());
        data.put("papaNo", userInfo.getPapaNo());
        data.put("birth", userInfo.getBirth());
        data.put("birthStr", userInfo.getBirthStr());
        data.put("phone", userInfo.getPhone());
        data.put("nick", userInfo.getNick());
        data.put("gender", userInfo.getGender());
        data.put("avatar", userInfo.getAvatar());
        data.put("followNum", userInfo.getFollowNum());
        data.put("fansNum", userInfo.getFansNum());
        data.put("fullRoomId", userInfo.getFullRoomId());
        data.put("isRecommend", userInfo.getIsRecommend());
        // Ornament and driver fields are read through UserInfo's realmGet$ accessors, and
        // parseData writes them back with the matching realmSet$ calls.
        data.put("ornamentsId", userInfo.realmGet$ornamentsId());
        data.put("ornamentsUrl", userInfo.realmGet$ornamentsUrl());
        data.put("driverId", userInfo.realmGet$driverId());
        data.put("driverUrl", userInfo.realmGet$driverUrl());
        data.put("newUser", userInfo.isNewUser());
        // The level block is written only when the user has one, so a receiver may get a payload
        // without the userLevelVo key.
        if (userInfo.getUserLevelVo()!=null){
            JSONObject userLevelVo = new JSONObject();
            userLevelVo.put("experAmount",userInfo.getUserLevelVo().realmGet$experAmount());
            userLevelVo.put("charmAmount",userInfo.getUserLevelVo().realmGet$charmAmount());
            userLevelVo.put("experUrl",userInfo.getUserLevelVo().realmGet$experUrl());
            userLevelVo.put("charmUrl",userInfo.getUserLevelVo().realmGet$charmUrl());
            userLevelVo.put("experLevelName",userInfo.getUserLevelVo().realmGet$experLevelName());
            userLevelVo.put("charmLevelName",userInfo.getUserLevelVo().realmGet$charmLevelName());
            userLevelVo.put("experLevelGrp",userInfo.getUserLevelVo().realmGet$experLevelGrp());
            userLevelVo.put("charmLevelGrp",userInfo.getUserLevelVo().realmGet$charmLevelGrp());
            userLevelVo.put("experLevelSeq",userInfo.getUserLevelVo().realmGet$experLevelSeq());
            userLevelVo.put("charmLevelSeq",userInfo.getUserLevelVo().realmGet$charmLevelSeq());
            data.put("userLevelVo",userLevelVo);
        }
        return data;
    }


    @Override
    protected void parseData(JSONObject data) {
        // A new UserInfo is built on every parse, so any object held before is replaced rather
        // than updated.
        userInfo = new UserInfo();
        // fastjson's getLongValue and getIntValue return 0 for a missing key, and getString
        // returns null, so absent fields come back as defaults rather than failing.
        userInfo.setUid(data.getLongValue("uid"));
        userInfo.setPapaNo(data.getLongValue("papaNo"));
        userInfo.setBirth(data.getLongValue("birth"));
        userInfo.setBirthStr(data.getString("birthStr"));
        userInfo.setPhone(data.getString("phone"));
        userInfo.setNick(data.getString("nick"));
        userInfo.setGender(data.getIntValue("gender"));
        userInfo.setAvatar(data.getString("avatar"));
        userInfo.setFollowNum(data.getLongValue("followNum"));
        userInfo.setFansNum(data.getLongValue("fansNum"));
        userInfo.setFullRoomId(data.getIntValue("fullRoomId"));
        userInfo.setIsRecommend(data.getIntValue("isRecommend"));
        userInfo.realmSet$ornamentsId(data.getIntValue("ornamentsId"));
        userInfo.realmSet$ornamentsUrl(data.getString("ornamentsUrl"));
        userInfo.realmSet$driverId(data.getIntValue("driverId"));
        userInfo.realmSet$driverUrl(data.getString("driverUrl"));
        userInfo.setNewUser(data.getBoolean("newUser"));
        // The level object is rebuilt only when the key exists, mirroring the optional block in
        // packData. Otherwise the new UserInfo keeps whatever level value it starts with.
        if (data.containsKey("userLevelVo")){
            JSONObject userLevelObjc = data.getJSONObject("userLevelVo");
            UserLevelVo userLevelVo = new UserLevelVo();
            // Amounts use getLong, so a missing amount stays null. The sequence numbers below use
            // getIntValue and fall back to 0.
            userLevelVo.realmSet$experAmount(userLevelObjc.getLong("experAmount"));
            userLevelVo.realmSet$charmAmount(userLevelObjc.getLong("charmAmount"));
            userLevelVo.realmSet$experUrl(userLevelObjc.getString("experUrl"));
            userLevelVo.realmSet$charmUrl(userLevelObjc.getString("charmUrl"));
            userLevelVo.realmSet$experLevelName(userLevelObjc.getString("experLevelName"));
            userLevelVo.realmSet$charmLevelName(userLevelObjc.getString("charmLevelName"));
            userLevelVo.realmSet$experLevelGrp(userLevelObjc.getString("experLevelGrp"));
            userLevelVo.realmSet$charmLevelGrp(userLevelObjc.getString("charmLevelGrp"));
            userLevelVo.realmSet$experLevelSeq(userLevelObjc.getIntValue("experLevelSeq"));
            userLevelVo.realmSet$charmLevelSeq(userLevelObjc.getIntValue("charmLevelSeq"));
            userInfo.setUserLevelVo(userLevelVo);
        }
    }
}
