package com.evdeza.xchat_core.smscode;

import android.text.TextUtils;

import com.evdeza.star.libcommon.net.api.ApiFactory;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_framework.coremanager.CoreManager2;

import io.reactivex.D;
import io.reactivex.android.b.b_2;
import io.reactivex.b.i;
import io.reactivex.z;

import retrofit2.a.l;
import retrofit2.a.q;

/**
 * <p> 获取验证码
 */
public class CodeModel implements ICodeModel  {

    private final Api api = ApiFactory.create(Api.class);

    /**
     * Singleton through a holder class: the JVM initializes Helper on the first call only, which
     * also makes creation thread-safe.
     */
    public static ICodeModel get() {
        return Helper.INSTANCE;
    }

    /**
     * A successful result always becomes the fixed confirmation text. A null or failed result
     * becomes a Throwable carrying the server message, or the network-error text when the result
     * is null or its message is empty.
     */
    @Override
    public z<String> sendCode(String phone, int type) {
        return api.code(
                phone,
                CoreManager2.getCore(IAuthCore.class).getCurrentUid(),
                type
        ).a(new i<ServiceResult<String>, D<String>>() {
            @Override
            public D<String> apply(ServiceResult<String> result) throws Exception {
                if (result != null && result.isSuccess()) {
                    return z.a("验证码已发送到您的手机，请注意查收");
                } else {
                    String msg = "网络错误";
                    if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                        msg = result.getMessage();
                    }
                    return z.a(new Throwable(msg));
                }
            }
        }).b(io.reactivex.f.a_2.b()).a(b_2.a());
    }

    private interface Api {
        @l("sms/code")
        z<ServiceResult<String>> code(
                @q("phone") String phone,
                @q("uid") long uid,
                @q("type") int type
        );
    }

    private static final class Helper {
        public static final ICodeModel INSTANCE = new CodeModel();
    }
}
