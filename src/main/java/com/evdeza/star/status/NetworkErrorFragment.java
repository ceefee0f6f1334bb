/*
 * Status page whose fallback text asks the user to tap and retry.
 */
package com.evdeza.star.status;

/**
 * 网络错误状态页，点击重新加载
 */
public class NetworkErrorFragment extends StatusFragment {

    @Override
    protected String defaultMessage() {
        return "网络异常，点击重试";
    }
}
