package com.evdeza.xchat_core.withdraw.bean;

/**
 * EventBus 事件：钱包数据需要刷新
 */
public class RefreshInfo {
}
