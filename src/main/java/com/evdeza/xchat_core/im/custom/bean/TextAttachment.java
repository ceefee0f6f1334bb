/*
 * Stores a single gender code as the attachment payload, under the "gender" key.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 文本消息中的性别
 */
public class TextAttachment extends CustomAttachment {

    private int gender;

    public int getGender() {
        return gender;
    }

    /**
     * Only the code 1 counts as male; any other value returns false, including the default 0.
     */
    public boolean isMan() {
        return gender == 1;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    @Override
    protected JSONObject packData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("gender", gender);
        return jsonObject;
    }


    @Override
    protected void parseData(JSONObject data) {
        // A null payload leaves gender unchanged, which is 0 on a fresh instance.
        if (data != null) {
            gender = data.getInteger("gender");
        }
    }


}
