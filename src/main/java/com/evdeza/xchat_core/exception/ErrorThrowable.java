/*
 * Extends Throwable directly, so catch (Exception e) does not catch it.
 */
package com.evdeza.xchat_core.exception;

/**
 * 带错误信息（或错误码字符串）的异常
 */
public class ErrorThrowable extends Throwable {
    public ErrorThrowable(String message) {
        super(message);
    }
}
