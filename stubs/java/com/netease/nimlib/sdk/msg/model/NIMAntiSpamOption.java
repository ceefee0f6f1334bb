// Stand-in for the NetEase IM SDK (not served): message option kept on a message (no effect in process).
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class NIMAntiSpamOption implements Serializable {
}
