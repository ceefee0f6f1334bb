/*
 * Serializable holder of a uid and a valid flag, reachable both as public fields and through plain
 * getters and setters.
 */
package com.evdeza.xchat_core.user.bean;

import java.io.Serializable;

public class UidListInfo implements Serializable {

    public long uid;
    public boolean valid;

    public long getUid() {
        return uid;
    }

    public boolean isValid() {
        return valid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
