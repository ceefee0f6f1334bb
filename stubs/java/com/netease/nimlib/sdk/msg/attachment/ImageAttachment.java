// Stand-in for the NetEase IM SDK (not served): a picture message's attachment (local file).
package com.netease.nimlib.sdk.msg.attachment;

import com.alibaba.fastjson.JSONObject;

/**
 * Only a path and a display name are kept, while the SDK's image attachment also carries size and
 * dimensions.
 */
public class ImageAttachment implements MsgAttachment {
    private String path;
    private String displayName;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject o = new JSONObject();
        o.put("path", path);
        o.put("name", displayName);
        return o.toJSONString();
    }
}
