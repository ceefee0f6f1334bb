package com.evdeza.xchat_framework.coremanager;

/**
 * 客户端事件接口的标记：IXxxCoreClient 只作为事件分组的键，
 * 接收方用 @CoreEvent / @CoreClientEvent(coreClientClass = IXxxCoreClient.class) 标注处理方法。
 */
public interface ICoreClient {
}
