/*
 * Static facade whose alias methods delegate straight to CoreManager and keep no state of their
 * own. getCore, get and getInstance are identical, as are addClient and register, and removeClient
 * and unregister.
 */
package com.evdeza.xchat_framework.coremanager;

/**
 * CoreManager 的另一个入口，core 和客户端都保存在 CoreManager 中。
 */
public class CoreManager2 {

    public static <T> T getCore(Class<T> coreInterface) {
        return CoreManager.getCore(coreInterface);
    }

    public static <T> T get(Class<T> coreInterface) {
        return CoreManager.getCore(coreInterface);
    }

    public static <T> T getInstance(Class<T> coreInterface) {
        return CoreManager.getCore(coreInterface);
    }

    public static void addClient(Object client) {
        CoreManager.addClient(client);
    }

    public static void removeClient(Object client) {
        CoreManager.removeClient(client);
    }

    public static void register(Object client) {
        CoreManager.addClient(client);
    }

    public static void unregister(Object client) {
        CoreManager.removeClient(client);
    }
}
