/*
 * Acts as a pass-through screen for WeChat SDK callbacks. onCreate builds an API object, passes it
 * the launching intent, and finishes straight away. The SDK then calls back onReq or onResp, and
 * only a successful response reaches one of the two cores.
 */
package com.evladex.star.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.share.IShareCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调：登录授权的 code 交给 IAuthCore.requestWeChatInfo，分享成功交给 IShareCore.shareSuccess
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself is the event handler, so any response carried by this intent arrives
        // in onResp below.
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any non-OK result, such as a cancelled log-in or share, is dropped, so neither core is
        // told of failures.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            return;
        }
        // The auth check runs first. Any other successful response counts as a share only when its
        // type is the send-message command, and all other kinds are ignored.
        if (resp instanceof SendAuth.Resp) {
            CoreManager2.getCore(IAuthCore.class).requestWeChatInfo(((SendAuth.Resp) resp).code);
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            CoreManager2.getCore(IShareCore.class).shareSuccess();
        }
    }
}
