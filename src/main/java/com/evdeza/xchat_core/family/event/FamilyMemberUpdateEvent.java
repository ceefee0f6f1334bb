package com.evdeza.xchat_core.family.event;

/**
 * 家族成员有变化（踢出等），成员列表重新加载
 */
public class FamilyMemberUpdateEvent {
}
