// Stand-in for the NetEase IM SDK (not served): the fields of a user's profile that can be updated.
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    Name, AVATAR, GENDER, SIGNATURE, EXTEND
}
