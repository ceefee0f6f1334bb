// Stands in for part of the app's own backend server: its account calls (log-in, tickets, sign-up, SMS codes, passwords).
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Http.ApiError;
import stubserver.Http.Req;
import stubserver.Store.User;

import static stubserver.Http.obj;
import static stubserver.Http.ok;

/**
 * Accounts: login (/oauth/token), tickets, sign-up, SMS codes, passwords, phone binding
 * (AuthCoreImpl, auth/Api, CodeModel). Passwords are stored and compared exactly as the app
 * sends them.
 */
final class AuthApi {
    static final int NO_ACCOUNT = 1101;
    static final int WRONG_PASSWORD = 1102;
    static final int PHONE_TAKEN = 1103;
    static final int WRONG_CODE = 1104;
    static final int NOT_BOUND = 1105;

    private AuthApi() {
    }

    static void register(StubServer s) {
        Store st = s.store;

        s.on("/oauth/token", r -> {
            String phone = r.has("phone") ? r.s("phone") : r.s("username");
            User u = st.byPhone(phone);
            if (u == null) {
                throw new ApiError(NO_ACCOUNT, "该手机号未注册");
            }
            if (u.password == null || !u.password.equals(r.s("password"))) {
                throw new ApiError(WRONG_PASSWORD, "账号或密码错误");
            }
            return ok(login(st, u));
        });

        s.on("/acc/third/login", r -> {
            String key = r.i("type", 0) + ":" + r.s("unionid", r.s("openid", ""));
            if (key.endsWith(":")) {
                throw new ApiError(Http.BAD_PARAM, "缺少参数openid");
            }
            User found = null;
            for (User u : st.users.values()) {
                if (key.equals(u.thirdKey)) {
                    found = u;
                }
            }
            if (found == null) {
                found = st.newUser(null);
                found.thirdKey = key;
                s.imUser(found);
            }
            return ok(login(st, found));
        });

        s.on("/oauth/ticket", r -> {
            Long uid = st.accessTokens.get(r.s("access_token"));
            if (uid == null) {
                throw new ApiError(Http.NEED_LOGIN, "access_token无效，请重新登录");
            }
            String ticket = st.token();
            st.tickets.put(ticket, uid);
            Map<String, Object> t = obj("ticket", ticket, "expires_in", 3600L * 24 * 30, "type", "pub");
            return ok(obj("uid", uid, "issue_type", r.s("issue_type", "multi"),
                    "tickets", Collections.singletonList(t)));
        });

        s.on("/acc/signup", r -> {
            String phone = r.need("phone");
            if (st.byPhone(phone) != null) {
                throw new ApiError(PHONE_TAKEN, "该手机号已注册");
            }
            useCode(st, phone, r.s("smsCode"));
            User u = st.newUser(phone);
            u.password = r.need("password");
            s.imUser(u);
            return ok(obj("uid", u.uid));
        });

        // SMS codes: params is the Base64 of "k=v&..." (sorted keys) and sign its MD5 (APIEncryptUtil)
        s.on("/acc/sms", r -> ok(send(st, signedParams(r).get("phone"))));
        s.on("/withDraw/phoneCode", r -> ok(send(st, signedParams(r).get("phone"))));
        s.on("sms/code", r -> {
            String phone = r.has("phone") ? r.s("phone") : st.user(r.l("uid", 0)).phone;
            return ok(send(st, phone));
        });

        s.on("/acc/sms/verify", r -> {
            checkCode(st, r.need("phone"), r.s("code"));
            return ok("验证成功");
        });

        s.on("/acc/pwd/reset", r -> {
            String phone = r.need("phone");
            User u = st.byPhone(phone);
            if (u == null) {
                throw new ApiError(NO_ACCOUNT, "该手机号未注册");
            }
            useCode(st, phone, r.s("smsCode"));
            u.password = r.need("newPwd");
            return ok(null);
        });

        s.on("/acc/pwd/modify", r -> {
            User u = st.self(r);
            if (u.password == null || !u.password.equals(r.s("pwd"))) {
                throw new ApiError(WRONG_PASSWORD, "原密码错误");
            }
            u.password = r.need("newPwd");
            return ok("修改成功");
        });

        s.on("/acc/pwd/set", r -> {
            User u = st.self(r);
            u.password = r.need("newPwd");
            return ok("设置成功");
        });

        s.on("/user/paypwd/set", r -> {
            User u = st.self(r);
            u.payPwd = r.need("payPwd");
            return ok("设置成功");
        });

        s.on("/user/paypwd/reset", r -> {
            User u = st.self(r);
            if (u.payPwd != null && !u.payPwd.equals(r.s("oldPayPwd"))) {
                throw new ApiError(WRONG_PASSWORD, "原支付密码错误");
            }
            u.payPwd = r.need("newPayPwd");
            return ok("修改成功");
        });

        s.on("/withDraw/phone", r -> {
            User u = st.self(r);
            String phone = r.need("phone");
            User other = st.byPhone(phone);
            if (other != null && other != u) {
                throw new ApiError(PHONE_TAKEN, "该手机号已绑定其他账号");
            }
            useCode(st, phone, r.s("code"));
            u.phone = phone;
            return ok("绑定成功");
        });

        s.on("/user/isBindPhone", r -> {
            User u = st.user(r.l("uid", 0));
            if (u.phone == null || u.phone.isEmpty()) {
                throw new ApiError(NOT_BOUND, "未绑定手机号");
            }
            return ok(null);
        });

        s.on("user/userSetRecommend", r -> {
            User u = st.actor(r, "uid");
            u.isRecommend = r.i("isRecommend", 0);
            return ok("设置成功");
        });

        // WeChat's sign-in service can't be reached from here: a code stands for the WeChat user made from it
        s.on("api/wechat/userInfo", r -> {
            String code = r.need("code");
            return ok(obj("openid", "wx-openid-" + code, "unionid", weChatUnionid(code),
                    "userInfo", obj("nickname", "微信用户" + code, "sex", 1, "headimgurl", "")));
        });
    }

    static String weChatUnionid(String code) {
        return "wx-unionid-" + code;
    }

    private static Map<String, Object> login(Store st, User u) {
        String access = st.token();
        st.accessTokens.put(access, u.uid);
        return obj("uid", u.uid, "access_token", access, "refresh_token", st.token(), "token_type", "bearer",
                "expires_in", 3600L * 24 * 30, "scope", "read write", "netEaseToken", u.netEaseToken);
    }

    private static Object send(Store st, String phone) {
        if (phone == null || !phone.matches("\\d{5,15}")) {
            throw new ApiError(Http.BAD_PARAM, "手机号格式错误");
        }
        String code = st.smsCode();
        st.smsCodes.put(phone, code);
        // stands in for the SMS gateway: a person running the server reads the code here
        System.out.println("[sms] " + phone + " <- " + code);
        return null;
    }

    private static void checkCode(Store st, String phone, String code) {
        String sent = st.smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            throw new ApiError(WRONG_CODE, "验证码错误");
        }
    }

    private static void useCode(Store st, String phone, String code) {
        checkCode(st, phone, code);
        st.smsCodes.remove(phone);
    }

    /** The request's params (Base64 of sorted "k=v&...") after checking sign (its MD5). */
    static Map<String, String> signedParams(Req r) {
        String joined;
        try {
            joined = new String(Base64.getDecoder().decode(r.need("params")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new ApiError(Http.BAD_PARAM, "参数错误");
        }
        if (!md5(joined).equalsIgnoreCase(r.s("sign", ""))) {
            throw new ApiError(Http.BAD_PARAM, "签名错误");
        }
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : joined.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return out;
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
