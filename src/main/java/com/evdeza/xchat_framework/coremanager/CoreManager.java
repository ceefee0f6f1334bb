package com.evdeza.xchat_framework.coremanager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * core 管理：
 * 1. 接口类 -> 实现类的登记(addCore)，getCore 时按需创建单例；
 * 2. 客户端登记(addClient)：对象上以 @CoreEvent / @CoreClientEvent 标注的方法，
 *    在 notifyClients(IXxxClient.class, "方法名", 参数...) 时按方法名和参数反射调用。
 * 事件在主线程分发；在其它线程发出的事件会投递到主线程。
 */
public class CoreManager {
    private static final String TAG = "CoreManager";

    private static final Map<Class<?>, Class<?>> coreClasses = new HashMap<>();
    private static final Map<Class<?>, Object> cores = new HashMap<>();
    /** 已登记的客户端(按对象身份比较) */
    private static final List<Object> clients = new ArrayList<>();
    /** 客户端类 -> (事件接口 -> 标注的方法) 的缓存 */
    private static final Map<Class<?>, Map<Class<?>, List<Method>>> eventMethodCache = new HashMap<>();

    private static Handler mainHandler;

    // ---------------- core ----------------

    public static synchronized void addCore(Class<?> coreInterface, Class<?> coreImpl) {
        if (coreInterface == null || coreImpl == null) return;
        if (!coreInterface.isAssignableFrom(coreImpl)) {
            throw new IllegalArgumentException(coreImpl.getName() + " is not a " + coreInterface.getName());
        }
        coreClasses.put(coreInterface, coreImpl);
    }

    public static synchronized boolean hasCore(Class<?> coreInterface) {
        return coreClasses.containsKey(coreInterface);
    }

    /**
     * 取接口对应的实现单例，第一次取时用无参构造创建；没有登记的接口返回 null。
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getCore(Class<T> coreInterface) {
        Object core = cores.get(coreInterface);
        if (core == null) {
            Class<?> impl = coreClasses.get(coreInterface);
            if (impl == null) {
                Log.e(TAG, "no core registered for " + (coreInterface == null ? null : coreInterface.getName()));
                return null;
            }
            try {
                java.lang.reflect.Constructor<?> constructor = impl.getDeclaredConstructor();
                constructor.setAccessible(true);
                core = constructor.newInstance();
            } catch (InvocationTargetException e) {
                throw new RuntimeException("create core " + impl.getName() + " failed", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("create core " + impl.getName() + " failed", e);
            }
            cores.put(coreInterface, core);
        }
        return (T) core;
    }

    /**
     * 清除所有已创建的 core 实例(登记关系保留，下次 getCore 时重新创建)
     */
    public static synchronized void clearCoreInfo() {
        for (Object core : cores.values()) {
            removeClient(core);
        }
        cores.clear();
    }

    /**
     * 清除所有的 core 登记、core 实例和客户端
     */
    public static synchronized void clearAll() {
        cores.clear();
        coreClasses.clear();
        clients.clear();
    }

    // ---------------- client ----------------

    public static synchronized void addClient(Object client) {
        if (client == null || indexOfClient(client) >= 0) return;
        clients.add(client);
    }

    public static synchronized void removeClient(Object client) {
        int index = indexOfClient(client);
        if (index >= 0) clients.remove(index);
    }

    private static int indexOfClient(Object client) {
        for (int i = 0; i < clients.size(); i++) {
            if (clients.get(i) == client) return i;
        }
        return -1;
    }

    /**
     * 通知所有登记的客户端：调用以 coreClientClass 标注、名为 methodName、参数匹配 args 的方法。
     */
    public static void notifyClients(final Class<?> coreClientClass, final String methodName, final Object... args) {
        if (coreClientClass == null || methodName == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(coreClientClass, methodName, args == null ? new Object[]{null} : args);
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    dispatch(coreClientClass, methodName, args == null ? new Object[]{null} : args);
                }
            });
        }
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }

    private static void dispatch(Class<?> coreClientClass, String methodName, Object[] args) {
        createListeningCores(coreClientClass);
        List<Object> snapshot;
        synchronized (CoreManager.class) {
            snapshot = new ArrayList<>(clients);
        }
        for (Object client : snapshot) {
            // 前面的回调里可能已把它移除
            synchronized (CoreManager.class) {
                if (indexOfClient(client) < 0) continue;
            }
            for (Method method : eventMethods(client.getClass(), coreClientClass)) {
                if (!method.getName().equals(methodName)) {
                    continue;
                }
                Object[] callArgs = matchArgs(method.getParameterTypes(), args);
                if (callArgs == null) {
                    continue;
                }
                try {
                    method.invoke(client, callArgs);
                } catch (InvocationTargetException e) {
                    Log.e(TAG, "client " + client.getClass().getName() + "." + methodName + " threw", e.getCause());
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "client " + client.getClass().getName() + "." + methodName + " not accessible", e);
                }
            }
        }
    }

    /** 监听该事件接口、但还没创建的 core 先创建出来(core 构造时登记为客户端)，免得错过事件 */
    private static void createListeningCores(Class<?> coreClientClass) {
        List<Class<?>> missing = new ArrayList<>();
        synchronized (CoreManager.class) {
            for (Map.Entry<Class<?>, Class<?>> e : coreClasses.entrySet()) {
                if (!cores.containsKey(e.getKey()) && !eventMethods(e.getValue(), coreClientClass).isEmpty()) {
                    missing.add(e.getKey());
                }
            }
        }
        for (Class<?> coreInterface : missing) {
            try {
                getCore(coreInterface);
            } catch (RuntimeException e) {
                Log.e(TAG, "create core " + coreInterface.getName() + " failed", e);
            }
        }
    }

    private static synchronized List<Method> eventMethods(Class<?> clientType, Class<?> coreClientClass) {
        Map<Class<?>, List<Method>> byClient = eventMethodCache.get(clientType);
        if (byClient == null) {
            byClient = new HashMap<>();
            for (Class<?> c = clientType; c != null && c != Object.class; c = c.getSuperclass()) {
                Method[] declared;
                try {
                    declared = c.getDeclaredMethods();
                } catch (Throwable t) {
                    // 某些系统父类的方法签名引用了不可用的类，跳过
                    continue;
                }
                for (Method m : declared) {
                    Class<?> key = null;
                    CoreEvent coreEvent = m.getAnnotation(CoreEvent.class);
                    if (coreEvent != null) key = coreEvent.coreClientClass();
                    CoreClientEvent clientEvent = m.getAnnotation(CoreClientEvent.class);
                    if (clientEvent != null) key = clientEvent.coreClientClass();
                    if (key == null || overridden(byClient, key, m)) continue;
                    m.setAccessible(true);
                    List<Method> list = byClient.get(key);
                    if (list == null) {
                        list = new ArrayList<>();
                        byClient.put(key, list);
                    }
                    list.add(m);
                }
            }
            eventMethodCache.put(clientType, byClient);
        }
        List<Method> methods = byClient.get(coreClientClass);
        return methods == null ? new ArrayList<Method>() : methods;
    }

    /** 子类已标注同签名方法时，父类的不再重复调用 */
    private static boolean overridden(Map<Class<?>, List<Method>> byClient, Class<?> key, Method m) {
        List<Method> list = byClient.get(key);
        if (list == null) return false;
        for (Method existing : list) {
            if (existing.getName().equals(m.getName())
                    && java.util.Arrays.equals(existing.getParameterTypes(), m.getParameterTypes())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 参数能传给该方法时返回实际传入的参数(整数可放宽为 long/float/double 参数)，否则返回 null
     */
    private static Object[] matchArgs(Class<?>[] types, Object[] args) {
        if (types.length != args.length) return null;
        Object[] result = new Object[args.length];
        for (int i = 0; i < types.length; i++) {
            Object arg = args[i];
            Class<?> type = wrap(types[i]);
            if (arg == null) {
                if (types[i].isPrimitive()) return null;
            } else if (!type.isInstance(arg)) {
                Object widened = widen(arg, type);
                if (widened == null) return null;
                arg = widened;
            }
            result[i] = arg;
        }
        return result;
    }

    private static Object widen(Object arg, Class<?> type) {
        if (!(arg instanceof Integer || arg instanceof Short || arg instanceof Byte || arg instanceof Long)) {
            return null;
        }
        Number n = (Number) arg;
        if (type == Long.class && !(arg instanceof Long)) return n.longValue();
        if (type == Double.class) return n.doubleValue();
        if (type == Float.class) return n.floatValue();
        return null;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }
}
