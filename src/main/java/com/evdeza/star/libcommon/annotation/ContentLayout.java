/*
 * Class-level annotation holding one int; it is kept at runtime so code can read it by reflection.
 */
package com.evdeza.star.libcommon.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface ContentLayout {
    int value();
}
