/*
 * Charm switch response; openSuccess is true only when status is 1, whatever message says.
 */
package com.evdeza.xchat_core.room.bean;

import java.io.Serializable;

/**
 * 魅力值开关结果：status 1 表示已开启
 */
public class RequestCharmSwitch implements Serializable {
    public int status;
    public String message;

    public boolean openSuccess() {
        return status == 1;
    }
}
