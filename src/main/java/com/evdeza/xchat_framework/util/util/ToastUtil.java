package com.evdeza.xchat_framework.util.util;

/**
 * 旧名字，方法都在 {@link ToastUtils}。
 */
public class ToastUtil extends ToastUtils {
}
