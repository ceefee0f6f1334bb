/*
 * Runtime-retained, inherited type annotation naming a presenter class; PresenterFactories reads
 * it only when PresenterBinding is absent, and the named class needs a no-argument constructor.
 */
package com.evdeza.star.libcommon.base.annotation;

import com.evdeza.star.libcommon.base.MvpPresenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 与 {@link PresenterBinding} 相同：标注 View 要创建的 Presenter 类。
 */
@Inherited
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CreatePresenter {
    Class<? extends MvpPresenter> value();
}
