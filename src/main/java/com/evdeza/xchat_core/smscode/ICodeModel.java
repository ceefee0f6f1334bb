package com.evdeza.xchat_core.smscode;

import io.reactivex.Single;

/**
 * 短信验证码
 */
public interface ICodeModel {
    /**
     * 向 phone 发送 type 类型的验证码，成功时给出提示文字
     */
    Single<String> sendCode(String phone, int type);
}
