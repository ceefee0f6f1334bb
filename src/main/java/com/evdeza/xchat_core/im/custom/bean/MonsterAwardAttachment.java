/*
 * Text notice with a jump target: routerType selects the kind of destination and routerValue
 * carries its argument.
 */
package com.evdeza.xchat_core.im.custom.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 打怪兽奖励等带跳转的文本通知：routerType 1 房间 / 2 网页 / 3、4 钱包 / 5 充值 / 6 主页 / 7、8 装扮商城。
 */
public class MonsterAwardAttachment extends CustomAttachment {

    public String msg;
    public int routerType;
    public String routerValue;

    public MonsterAwardAttachment(int first, int second) {
        super(first, second);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("msg", msg);
        data.put("routerType", routerType);
        data.put("routerValue", routerValue);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        msg = data.getString("msg");
        // routerType reads 0 when absent, which matches none of the listed targets.
        routerType = data.getIntValue("routerType");
        routerValue = data.getString("routerValue");
    }
}
