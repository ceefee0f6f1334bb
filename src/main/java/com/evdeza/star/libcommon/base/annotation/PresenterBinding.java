/*
 * Runtime-retained so reflection can read it, and inherited so a subclass of an annotated Activity
 * or Fragment gets the same presenter; it wins over CreatePresenter when both are present.
 */
package com.evdeza.star.libcommon.base.annotation;

import com.evdeza.star.libcommon.base.MvpPresenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在 View(Activity/Fragment) 上，指明要创建的 Presenter 类，由 PresenterFactories 读取。
 */
@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface PresenterBinding {
    Class<? extends MvpPresenter> value();
}
