/*
 * Lookup table from a SessionTypeEnum ordinal to a small case number: P2P maps to 1 and Team to 2,
 * while every other session type stays 0 from array initialisation.
 */
package com.evdeza.star;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * <p> 会话类型映射表 </p>
 */

class ChatSessionTypeSwitchMap {
    static final int[] $SwitchMap$com$netease$nimlib$sdk$msg$constant$SessionTypeEnum = new int[SessionTypeEnum.values().length];

    static {
        // Each entry is filled in its own try, so a constant missing from the runtime enum
        // (NoSuchFieldError) skips only that entry and class initialisation still succeeds.
        try {
            $SwitchMap$com$netease$nimlib$sdk$msg$constant$SessionTypeEnum[SessionTypeEnum.P2P.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$netease$nimlib$sdk$msg$constant$SessionTypeEnum[SessionTypeEnum.Team.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
