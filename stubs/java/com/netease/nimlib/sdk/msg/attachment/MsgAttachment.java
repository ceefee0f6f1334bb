// Stand-in for the NetEase IM SDK (not served): a message attachment, sent as its JSON form.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
