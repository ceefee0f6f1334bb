/*
 * Reads the presenter annotation from a view class and returns a factory that builds that
 * presenter by reflection, or null when the class has neither annotation. PresenterBinding takes
 * precedence over CreatePresenter, and since both are inherited, an annotation on a superclass
 * counts too.
 */
package com.evdeza.star.libcommon.base.mvp;

import com.evdeza.star.libcommon.base.MvpPresenter;
import com.evdeza.star.libcommon.base.MvpView;
import com.evdeza.star.libcommon.base.annotation.CreatePresenter;
import com.evdeza.star.libcommon.base.annotation.PresenterBinding;

/**
 * 按 View 类上的 @PresenterBinding / @CreatePresenter 注解生成 Presenter 生产者；没有注解时返回 null。
 */
public class PresenterFactories {

    public static <V extends MvpView, P extends MvpPresenter<V>> PresenterFactory<V, P> create(Class<?> viewClazz) {
        Class<? extends MvpPresenter> presenterClass = null;
        PresenterBinding binding = viewClazz.getAnnotation(PresenterBinding.class);
        if (binding != null) {
            presenterClass = binding.value();
        } else {
            CreatePresenter createPresenter = viewClazz.getAnnotation(CreatePresenter.class);
            if (createPresenter != null) presenterClass = createPresenter.value();
        }
        if (presenterClass == null) return null;
        final Class<? extends MvpPresenter> clazz = presenterClass;
        return new PresenterFactory<V, P>() {
            @SuppressWarnings("unchecked")
            @Override
            public P createMvpPresenter() {
                try {
                    // Requires a no-argument constructor, private allowed through setAccessible; a
                    // missing constructor, an abstract class or an exception thrown by the
                    // constructor surfaces as a RuntimeException when the presenter is first
                    // requested, not when the factory is built. The cast to P is unchecked.
                    java.lang.reflect.Constructor<? extends MvpPresenter> constructor = clazz.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    return (P) constructor.newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Presenter创建失败!，检查是否声明了@PresenterBinding(xx.class)注解: " + clazz.getName(), e);
                }
            }
        };
    }
}
