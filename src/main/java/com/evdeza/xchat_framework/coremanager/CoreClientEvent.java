/*
 * Runtime-retained method annotation that is dispatched exactly like CoreEvent. If a method
 * carries both annotations, this key wins because eventMethods reads it second.
 */
package com.evdeza.xchat_framework.coremanager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 与 {@link CoreEvent} 作用相同的事件标注，两者都由 CoreManager 分发。
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CoreClientEvent {
    Class<?> coreClientClass();
}
