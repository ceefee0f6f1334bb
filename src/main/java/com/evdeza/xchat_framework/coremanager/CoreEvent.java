/*
 * Runtime-retained method marker. coreClientClass is the grouping key matched against the class
 * passed to notifyClients, and retention must stay RUNTIME because the lookup uses reflection.
 */
package com.evdeza.xchat_framework.coremanager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注接收 core 事件的方法：coreClientClass 的某个方法名被 notifyClients 时，
 * 已注册(addClient)对象上同名、参数匹配的方法会被调用。
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CoreEvent {
    Class<?> coreClientClass();
}
