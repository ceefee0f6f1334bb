// Stand-in for the NetEase IM SDK (not served): start-up options. The in-process stand-in needs no
// server address; the app key is kept for callers that set it.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
}
