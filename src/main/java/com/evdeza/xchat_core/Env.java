/*
 * Double-checked lazy singleton whose init does nothing but call UriProvider.init, so it can be
 * called again each time the saved environment changes.
 */
package com.evdeza.xchat_core;

/**
 * 当前服务器环境：切换环境后调用 init 重新读取地址
 */
public class Env {
    private static volatile Env instance;

    public static Env instance() {
        if (instance == null) {
            synchronized (Env.class) {
                if (instance == null) {
                    instance = new Env();
                }
            }
        }
        return instance;
    }

    /**
     * 按偏好设置里保存的环境（enviroment / enviroment_local_url）重新设定各服务地址
     */
    public void init() {
        UriProvider.init();
    }
}
