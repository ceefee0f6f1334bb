package com.evdeza.xchat_framework.util.util;

/**
 * 旧名字，方法都在 {@link DeviceUtils}。
 */
public class DeviceUtil extends DeviceUtils {
}
