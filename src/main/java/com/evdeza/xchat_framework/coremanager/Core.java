package com.evdeza.xchat_framework.coremanager;

/**
 * 核心接口的标记：每个 IXxxCore 继承它，CoreManager 以接口类为键保存实现。
 */
public interface Core {
}
