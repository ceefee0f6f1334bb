/*
 * Exception for failed requests; every constructor leads into the three-argument one, and
 * getErrorStr chooses the text to show.
 */
package com.evdeza.xchat_core.bean.response;

/**
 * 网络请求失败：有响应时 responseData 带着 HTTP 状态码和响应体，无响应（断网、超时）时为 null
 */
public class RequestError extends Exception {
    public final ResponseData responseData;

    public RequestError(String message) {
        this(message, null, null);
    }

    public RequestError(Throwable cause) {
        // A null cause gives a null message, which getErrorStr replaces with the generic text.
        this(cause == null ? null : cause.getMessage(), null, cause);
    }

    public RequestError(String message, ResponseData responseData, Throwable cause) {
        super(message, cause);
        this.responseData = responseData;
    }

    /**
     * 给界面显示的错误信息：优先用服务器返回的 message
     */
    public String getErrorStr() {
        if (responseData != null) {
            // getResult never returns null, so a body that is not JSON yields a null message and
            // falls through.
            String msg = responseData.getResult().getMessage();
            if (msg != null && !msg.isEmpty()) {
                return msg;
            }
        }
        String msg = getMessage();
        return msg == null || msg.isEmpty() ? "网络异常，请稍后重试" : msg;
    }
}
