package com.evdeza.xchat_framework.util.util;

/**
 * 旧名字，方法都在 {@link TimeUtils}。
 */
public class TimeUtil extends TimeUtils {
}
