/*
 * Public-field holder; needUpdate stays false unless the parsed JSON sets it.
 */
package com.evdeza.xchat_core.bean;

/**
 * 强制更新信息
 */
public class ForceUpdateInfo {
    public boolean needUpdate;
    public String url;
    public String version;
    public String title;
    public String content;
    /** 弹窗按钮文字 */
    public String btnTitle;
}
