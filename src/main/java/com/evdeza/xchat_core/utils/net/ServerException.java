/*
 * Checked exception that carries the server's failure code beside its message. RxHelper uses -1
 * when the response itself was null.
 */
package com.evdeza.xchat_core.utils.net;

/**
 * 服务器返回了非成功的 code
 */
public class ServerException extends Exception {
    private final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
