/*
 * Carries a WebJsBeanInfo over RxBus from JSInterface.initNav to CommonWebViewActivity. The setter
 * returns this, so one expression can build and post the event.
 */
package com.evdeza.star.ui.webview;

import com.evdeza.xchat_core.common.WebJsBeanInfo;

public class ShareH5Event {
    private WebJsBeanInfo webJsBeanInfo;

    public WebJsBeanInfo getWebJsBeanInfo() {
        return webJsBeanInfo;
    }

    public ShareH5Event setWebJsBeanInfo(WebJsBeanInfo webJsBeanInfo) {
        this.webJsBeanInfo = webJsBeanInfo;
        return this;
    }


}
