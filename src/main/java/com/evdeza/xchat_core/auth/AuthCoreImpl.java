/*
 * Handles account sign-in for the app: password login, registration, password reset, SMS codes,
 * phone binding, and QQ and WeChat login, all through one Retrofit interface. Each login path ends
 * the same way. A login call stores the returned AccountInfo, and requestTicket then exchanges its
 * access token for a TicketInfo. Only after that are clients told onLogin. If the ticket call gets
 * no response, againRequestTicket retries on a timer. Account and ticket are cached through
 * DemoCache so autoLogin can resume later. Results reach listeners through notifyClients, which
 * names an IAuthClient callback as a string.
 */
package com.evdeza.xchat_core.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.evdeza.star.libcommon.net.client.RetrofitFactory;
import com.evdeza.star.utils.DesUtil;
import com.evdeza.star.utils.JsonUtils;
import com.evdeza.star.utils.StringUtil2;
import com.evdeza.xchat_core.DemoCache;
import com.evdeza.xchat_core.OldHttpObserver;
import com.evdeza.xchat_core.bean.QQLoginUnionidBean;
import com.evdeza.xchat_core.bean.response.RequestError;
import com.evdeza.xchat_core.bean.response.ServiceResult;
import com.evdeza.xchat_core.bean.response.result.LoginResult;
import com.evdeza.xchat_core.bean.response.result.RegisterResult;
import com.evdeza.xchat_core.bean.response.result.TicketResult;
import com.evdeza.xchat_core.linked.ILinkedCore;
import com.evdeza.xchat_core.linked.LinkedInfo;
import com.evdeza.xchat_core.utils.APIEncryptUtil;
import com.evdeza.xchat_framework.coremanager.BaseCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.evdeza.xchat_framework.util.util.DeviceUtil;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.Bugly;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Keeps the signed-in account and its ticket in memory, mirrored to DemoCache, and drives the
 * login, ticket and third-party flows. Every Rx call subscribes on the io scheduler and observes
 * on the Android main thread. Because of that, the observers that write currentAccountInfo,
 * ticketInfo and the retry state all run on the main thread.
 */
public class AuthCoreImpl extends BaseCore implements IAuthCore {
    private static final String TAG = "AuthCoreImpl";

    /**
     * Every endpoint sends its arguments as query parameters, including the POST ones, so changing
     * a parameter name here changes the URL the server sees.
     */
    interface Api {
        @POST("/withDraw/phoneCode")
        Single<ServiceResult> getSMSCode(@Query("params") String params,@Query("sign") String sign);

        /**
         * Password grant: phone is sent both as phone and as username, and version carries the
         * device id rather than an app version; see login().
         */
        @POST("/oauth/token")
        Single<LoginResult> login(@Query("phone") String phone,
                                  @Query("version") String version,
                                  @Query("client_id") String client_id,
                                  @Query("username") String username,
                                  @Query("password") String password,
                                  @Query("grant_type") String grant_type,
                                  @Query("client_secret") String client_secret);

        @POST("/acc/signup")
        Single<RegisterResult> register(@Query("phone") String phone,
                                        @Query("smsCode") String smsCode,
                                        @Query("password") String password,
                                        @Query("os") String os,
                                        @Query("linkedmeChannel") String channel);

        @POST("/acc/pwd/reset")
        Single<ServiceResult> requestResetPsw(@Query("phone") String phone,
                                              @Query("smsCode") String smsCode,
                                              @Query("newPwd") String password);

        /**
         * Same params/sign pair as getSMSCode: params is the encrypted parameter map and sign is
         * computed from the same map.
         */
        @POST("/acc/sms")
        Single<ServiceResult> requestSMSCode(@Query("params") String params, @Query("sign") String sign);

        /**
         * issue_type is always "multi" from requestTicket; access_token is the token of the
         * current AccountInfo.
         */
        @GET("/oauth/ticket")
        Single<TicketResult> requestTicket(@Query("issue_type") String issue_type,
                                           @Query("access_token") String access_token);

        /**
         * 绑定手机号
         */
        @POST("/withDraw/phone")
        Single<ServiceResult> bindPhone(@Query("uid") String uid,
                                        @Query("phone") String phone,
                                        @Query("code") String code,
                                        @Query("ticket") String ticket);

        /**
         * isRecommend is an int flag; setRecommend maps true to 0 and false to 1.
         */
        @POST("user/userSetRecommend")
        Single<ServiceResult<String>> setRecommend(@Query("uid") long uid, @Query("isRecommend") int isRecommend);

        /**
         * type is LOGIN_TYPE_WE_CHAT or LOGIN_TYPE_QQ; channel may be null, and then Retrofit
         * omits the parameter.
         */
        @POST("/acc/third/login")
        Single<LoginResult> thirdLogin(@Query("openid") String openid,
                                       @Query("unionid") String unionid,
                                       @Query("type") int type,
                                       @Query("linkedmeChannel") String channel);

        @GET("/user/isBindPhone")
        Single<ServiceResult> isBindPhone(@Query("uid") String uid);

        @GET
        Call<ResponseBody> requestQQUnionid(@Url String url, @Query("access_token") String access_token, @Query("unionid") int i);

        @GET("api/wechat/userInfo")
        Single<ServiceResult<WeChatInfo>> getWeChatInfo(@Query("code") String code);

    }

    private    Api api         ;

    /**
     * Values sent as the type parameter of thirdLogin to tell the server which provider the openid
     * and unionid came from.
     */
    public static final int LOGIN_TYPE_WE_CHAT = 1;
    public static final int LOGIN_TYPE_QQ = 2;

    /**
     * Starts non-null after construction, and reset() replaces it with an empty AccountInfo. A
     * login success stores whatever result.getData() returned.
     */
    private AccountInfo        currentAccountInfo;
    private TicketInfo         ticketInfo;
    private final IWXAPI mWxApi;
    private Tencent            mTencent;

    /**
     * Filled from the QQ or WeChat profile during third-party login; setThirdUserInfo can replace
     * it with null, which is why the fill-in code re-creates it first.
     */
    private ThirdUserInfo mThirdUserInfo = new ThirdUserInfo();

    /**
     * Number of retry ticks so far in the current againRequestTicket run; the run gives up once
     * this passes maxAgainRequestTime.
     */
    private int    mAgainRequestTime = 0;
    private int    maxAgainRequestTime = 3;
    /**
     * Non-null and undisposed while a retry timer is running. againRequestTicket uses this to
     * avoid starting a second timer, and a ticket result disposes it.
     */
    private Disposable againDisposable;
    /**
     * Set true by autoLogin before its ticket request. It is cleared when a ticket response
     * arrives or when the server answers with an error.
     */
    private boolean isRequestTicket;

    /**
     * Restores the cached account and ticket so isLogin and getTicket work right after startup. It
     * then builds the Retrofit API and the WeChat and QQ SDK handles that the login methods use.
     */
    public AuthCoreImpl() {
        currentAccountInfo = DemoCache.readCurrentAccountInfo();
        ticketInfo = DemoCache.readTicketInfo();

        // DemoCache may have nothing stored, for example on first launch or after a failed read.
        // The empty defaults keep getCurrentUid and getTicket from dereferencing null.
        if (currentAccountInfo == null) {
            currentAccountInfo = new AccountInfo();
        }

        if (ticketInfo == null) {
            ticketInfo = new TicketInfo();
        }

        /**
         * 获取WXAPIFactory实例
         * */
        api = RetrofitFactory.create(Api.class);
        // The WeChat API must be registered with the app id before sendReq in wxLogin can start an
        // authorization.
        mWxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID", false);
        mWxApi.registerApp("YOUR_WX_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getContext());
    }

    @Override
    public void wxLogin() {
        // Fails fast with onLoginFail when the WeChat app is absent, since sendReq needs it to
        // handle the request.
        if (!mWxApi.isWXAppInstalled()) {
            notifyClients(IAuthClient.class, "onLoginFail", "未安装微信");
            return;
        }
        // Only starts WeChat authorization; the result does not come back through this method.
        // requestWeChatInfo is the step that takes an authorization code.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "star_wx_login";
        mWxApi.sendReq(req);
    }

    //获取登陆的 qq的用户信息
    private void getQqUserInfo() {
            // Uses the openid and access token that qqLoginSuccess has just set on mTencent, so it
            // must run after those setters. The callback is asynchronous and does not hold up the
            // unionid request.
            QQToken qqToken = mTencent.getQQToken();
            UserInfo info = new UserInfo(getContext(), qqToken);
            info.getUserInfo(new BaseUiListener() {
                @Override
                public void onComplete(Object o) {
                    // Fills nickname, gender and QQ avatar URL into mThirdUserInfo. A missing key
                    // throws JSONException, which is logged and skipped, so login continues
                    // without the profile.
                    if(o != null) {
                        try {
                            if(mThirdUserInfo == null)
                                mThirdUserInfo = new ThirdUserInfo();
                            mThirdUserInfo.setUserName(((JSONObject) o).getString("nickname"));
                            mThirdUserInfo.setUserGender(((JSONObject)o).getString("gender"));
                            mThirdUserInfo.setUserIcon(((JSONObject) o).getString("figureurl_qq"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

    }


    @Override
    public void qqLogin(Activity act, BaseUiListener listener){
        // Logs out of any earlier QQ session first so login always asks again; the listener is
        // expected to hand the result to qqLoginSuccess.
        mTencent.logout(getContext());
        mTencent.login(act, "all", listener);

    }

    @Override
    public void qqLoginSuccess(Object o){
        //得到openId
        JSONObject jsonObject = (JSONObject) o;
        try {
            String openId = jsonObject.getString("openid");
            String accessToken = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            mTencent.setOpenId(openId);
            mTencent.setAccessToken(accessToken, expires);
            getQqUserInfo();
            // The final argument 1 is sent as unionid=1, asking the endpoint to include the
            // unionid in its reply.
            api.requestQQUnionid("https://graph.qq.com/oauth2.0/me", accessToken, 1).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                    thirdLoginFail("QQ登录失败");
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.isSuccessful()) {
                            // The body wraps the JSON in other text, so the substring runs from
                            // the first "{" to the first "}" inclusive. For example, a body of
                            // x({"openid":"a","unionid":"b"}); yields
                            // {"openid":"a","unionid":"b"}. With no brace, indexOf returns -1,
                            // substring throws, and the catch reports failure.
                            String s = response.body().string();
                            // 从返回内容中截取 JSON 部分
                            String s1 = s.substring(s.indexOf("{"), s.indexOf("}") + 1);
                            Logger.e("截取的json" + s1);
                            QQLoginUnionidBean qqloginunionidbean = JsonUtils.fromJson(s1, QQLoginUnionidBean.class);
                            // A parsed reply without a unionid is treated as a failed login,
                            // because thirdLogin needs both ids.
                            if (qqloginunionidbean != null && !TextUtils.isEmpty(qqloginunionidbean.unionid)) {
                                thirdLogin(openId, qqloginunionidbean.unionid, LOGIN_TYPE_QQ);
                            } else {
                                thirdLoginFail("QQ登录失败");
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        thirdLoginFail("QQ登录失败");
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
                    thirdLoginFail("QQ登录失败");
        }

    }

    //第三方登陆失败
    @Override
    public void thirdLoginFail(String msg) {
        notifyClients(IAuthClient.class, "onLoginFail", msg);
    }


    @Override
    public void BinderPhone(long uid,String phone ,String code) {
        api.bindPhone(String.valueOf(CoreManager2.getCore(IAuthCore.class).getCurrentUid()), phone, code, CoreManager2.getCore(IAuthCore.class).getTicket())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult result) {
                        // A null result sends no callback at all; only a non-null result chooses
                        // between onBinderPhone and onBinderPhoneFail.
                        if (result != null) {
                            if (result.isSuccess()) {
                                notifyClients(IAuthClient.class, "onBinderPhone",phone);
                            } else {
                                notifyClients(IAuthClient.class, "onBinderPhoneFail", result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IAuthClient.class, "onBinderPhoneFail", error.getErrorStr());
                    }

                });
    }

    @Override
    public void getSMSCode(String phone) {

        Map<String,String> temp=new HashMap<>();
        temp.put("phone",phone);

        String paramsBase64="";
        String sign="";
        // If encryption or signing throws, both values stay "" and the request is still sent; the
        // server's answer then reaches onGetSMSCodeFail.
        try {
            paramsBase64 = APIEncryptUtil.encryptParams(temp);
            sign=APIEncryptUtil.paramsToSign(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        api.getSMSCode(paramsBase64,sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                notifyClients(IAuthClient.class, "onGetSMSCode");
                            } else {
                                notifyClients(IAuthClient.class, "onGetSMSCodeFail", result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IAuthClient.class, "onGetSMSCodeFail", error.getErrorStr());
                    }

                });
    }

    @Override
    public void login(String phone, String password) {
        api.login(phone, DeviceUtil.getDeviceId(getContext()),
                "YOUR_CLIENT_ID", phone, DESAndBase64(password), "password", "YOUR_CLIENT_SECRET")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        if (result.isSuccess()) {
                            currentAccountInfo = result.getData();
                            DemoCache.saveCurrentAccountInfo(currentAccountInfo);

                            requestTicket();
                        } else {
                            // The failure text is the server code, the literal "错误," and the
                            // server message; for example, code 401 and message "x" give
                            // "401错误,x".
                            notifyClients(IAuthClient.class, "onLoginFail", result.getCode() + "错误," + result.getMessage());
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IAuthClient.class, "onLoginFail", error.getErrorStr());
                    }
                });
    }

    @Override
    public void logout() {
        mTencent.logout(getContext());
        notifyClients(IAuthClient.class, "onLogout");
        reset();
    }

    @Override
    public long getCurrentUid() {
        // Returns 0 when there is no account object. An empty AccountInfo, such as after reset(),
        // returns whatever its getUid gives.
        return currentAccountInfo == null ? 0 : currentAccountInfo.getUid();
    }

    @Override
    public AccountInfo getCurrentAccount() {
        return currentAccountInfo;
    }

    @Override
    public String getTicket() {
        // Only the first ticket in the list is used; with no TicketInfo, no list or an empty list
        // the result is "".
        return ticketInfo != null
                && ticketInfo.getTickets() != null
                && ticketInfo.getTickets().size() > 0 ?
                ticketInfo.getTickets().get(0).getTicket() : "";
    }

    @Override
    public boolean isLogin() {
        // A session counts as logged in only when the stored account holds a non-empty access
        // token; the ticket is not checked here.
        return currentAccountInfo != null
                && !StringUtil2.isEmpty(currentAccountInfo.getAccess_token())
                && currentAccountInfo.getAccess_token() != null;
    }

    @Override
    public void autoLogin() {
        if (!isLogin()) {
            notifyClients(IAuthClient.class, "onNeedLogin");
        } else {
            isRequestTicket = true;
            requestTicket();
        }
    }

    /**
     * Clears both the in-memory and the cached account and ticket, so a later autoLogin finds no
     * token and asks for login.
     */
    private void reset() {
        currentAccountInfo = new AccountInfo();
        ticketInfo = new TicketInfo();
        DemoCache.saveCurrentAccountInfo(new AccountInfo());
        DemoCache.saveTicketInfo(new TicketInfo());
    }

    @Override
    public void register(String phone, String smsCode, String password) {
        LinkedInfo linkedInfo = CoreManager2.getCore(ILinkedCore.class).getLinkedInfo();
        String linkedChannel= null;
        if(linkedInfo!=null&&!StringUtil2.isEmpty(linkedInfo.getChannel()))
        {
            linkedChannel = linkedInfo.getChannel();
        }
        api.register(phone, smsCode, DESAndBase64(password),"android",linkedChannel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<RegisterResult>() {
                    @Override
                    public void onSuccess(RegisterResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                notifyClients(IAuthClient.class, "onRegister");
                            } else {
                                notifyClients(IAuthClient.class, "onRegisterFail", result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IAuthClient.class, "onRegisterFail", error.getErrorStr());
                    }

                });
    }

    @Override
    public void requestResetPsw(String phone, String smsCode, String password) {
        // The new password is DES-encrypted the same way as in login and register. Success is
        // reported as onModifyPsw.
        api.requestResetPsw(phone, smsCode, DESAndBase64(password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult serviceResult) {
                        if (serviceResult != null) {
                            if (serviceResult.isSuccess()) {
                                notifyClients(IAuthClient.class, "onModifyPsw");
                            } else {
                                notifyClients(IAuthClient.class, "onModifyPswFail", serviceResult.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IAuthClient.class, "onModifyPswFail", error.getErrorStr());
                    }
                });
    }

    @Override
    public void requestSMSCode(String phone, int type) {


        Map<String,String> temp=new HashMap<>();
        temp.put("phone",phone);
        temp.put("type",String.valueOf(type));

        String paramsBase64="";
        String sign="";
        try {
            paramsBase64 = APIEncryptUtil.encryptParams(temp);
            sign=APIEncryptUtil.paramsToSign(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        api.requestSMSCode(paramsBase64,sign)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult serviceResult) {
                        if (serviceResult != null) {
                            if (serviceResult.isSuccess()) {
                                notifyClients(IAuthClient.class, "onSmsSuccess");
                            } else {
                                notifyClients(IAuthClient.class, "onSmsFail", serviceResult.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IAuthClient.class, "onSmsFail", error.getErrorStr());
                    }
                });
    }

    /**
     * Retries the ticket request every 3 seconds. Ticks at 3, 6 and 9 seconds call requestTicket
     * (counts 1 to 3). At the 12-second tick the count becomes 4, which exceeds
     * maxAgainRequestTime of 3, so the timer is disposed, the count is reset to 0, and clients get
     * onLoginFail.
     */
    private void againRequestTicket() {
        // A failed retry calls back into this method; returning here keeps the running timer
        // instead of starting a second one.
        if(againDisposable != null && !againDisposable.isDisposed())
            return;
         againDisposable = Observable.interval(3L, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((tick) -> {
                    mAgainRequestTime++;
                    if (mAgainRequestTime > maxAgainRequestTime) {
                        if (againDisposable != null) {
                            againDisposable.dispose();
                            againDisposable = null;
                            mAgainRequestTime = 0;
                        }
                        Logger.t(TAG).i("登录失败，继续请求" + maxAgainRequestTime + "次后取消继续再次登录");
                        notifyClients(IAuthClient.class, "onLoginFail", "登录失败，请检查网络");
                        return;
                    }
                    requestTicket();
                });
    }

    @Override
    public void requestTicket() {
        api.requestTicket("multi", currentAccountInfo.getAccess_token())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<TicketResult>() {
                    @Override
                    public void onSuccess(TicketResult result) {
                        isRequestTicket = false;
                        if (result.isSuccess()) {
                            ticketInfo = result.getData();
                            DemoCache.saveTicketInfo(ticketInfo);
                            Bugly.setUserId(getContext(),""+CoreManager2.getCore(IAuthCore.class).getCurrentUid());
                            notifyClients(IAuthClient.class, "onLogin", currentAccountInfo);
                        } else {
                            reset();
                            notifyClients(IAuthClient.class, "onLogout");
                        }

                        if (againDisposable != null) {
                            againDisposable.dispose();
                            againDisposable = null;
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        Logger.e("");
                        // With response data, the server answered, so the failure is final: the
                        // session is reset and onLoginFail sent. Without it, the request likely
                        // never completed and is retried through againRequestTicket.
                        if (error.responseData != null) {
                            Logger.e("requestTicket again-----not null----");
                            isRequestTicket = false;
                            reset();
                            notifyClients(IAuthClient.class, "onLoginFail", error.getErrorStr());
                            return;
                        }
                        Logger.e("requestTicket again");

                        // 没有响应数据，继续尝试获取票据
                        againRequestTicket();
                    }

                });
    }

    @Override
    public void requestWeChatInfo(String code) {
        api.getWeChatInfo(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult<WeChatInfo>>() {
                    @Override
                    public void onSuccess(ServiceResult<WeChatInfo> result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                WeChatInfo weChatInfo = result.getData();
                                if (weChatInfo != null && weChatInfo.userInfo != null) {
                                    if(mThirdUserInfo == null)
                                        mThirdUserInfo = new ThirdUserInfo();
                                    mThirdUserInfo.setUserName(weChatInfo.userInfo.nickname);
                                    // sex 1 becomes "m"; any other value, including 0, becomes
                                    // "f".
                                    mThirdUserInfo.setUserGender(weChatInfo.userInfo.sex == 1 ? "m" : "f");
                                    mThirdUserInfo.setUserIcon( weChatInfo.userInfo.headimgurl);
                                    thirdLogin(weChatInfo.openid, weChatInfo.unionid, LOGIN_TYPE_WE_CHAT);
                                    return;
                                }
                            }
                        }
                        notifyClients(IAuthClient.class, "onLoginFail", "微信登录失败");
                    }

                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IAuthClient.class, "onLoginFail", error.getErrorStr());
                    }

                });
    }

    @Override
    public void setRecommend(boolean recommend) {
        api.setRecommend(getCurrentUid(), recommend ? 0 : 1)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult<String>>() {
                    @Override
                    public void onSuccess(ServiceResult<String> result) {
                        if (result.isSuccess()) {
                            notifyClients(IAuthClient.class, "onSetRecommend");
                        } else {
                            notifyClients(IAuthClient.class, "onSetRecommendFail", result.getErrorMessage());
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IAuthClient.class, "onSetRecommendFail", error.getErrorStr());
                    }
                });
    }

    @Override
    public void setThirdUserInfo(ThirdUserInfo thirdUserInfo) {
        mThirdUserInfo = thirdUserInfo;
    }

    @Override
    public ThirdUserInfo getThirdUserInfo() {
        return mThirdUserInfo;
    }

    @Override
    public void thirdLogin(String openid, String unionid, int type) {
        LinkedInfo linkedInfo=CoreManager2.getCore(ILinkedCore.class).getLinkedInfo();
        String linkedChannel=null;
        if(linkedInfo!=null&&!StringUtil2.isEmpty(linkedInfo.getChannel()))
        {
            linkedChannel=linkedInfo.getChannel();

        }
        api.thirdLogin(openid, unionid, type, linkedChannel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        if (result.isSuccess()) {
                            currentAccountInfo = result.getData();
                            DemoCache.saveCurrentAccountInfo(currentAccountInfo);
                            requestTicket();
                        } else {
                            notifyClients(IAuthClient.class, "onLoginFail", result.getCode() + "错误," + result.getMessage());
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IAuthClient.class, "onLoginFail", error.getErrorStr());
                    }
                });
    }

    @Override
    public void isPhone(long uid) {
        api.isBindPhone( String.valueOf(uid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OldHttpObserver<ServiceResult>() {
                    @Override
                    public void onSuccess(ServiceResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                notifyClients(IAuthClient.class, "onIsPhone");
                            } else {
                                notifyClients(IAuthClient.class, "onIsphoneFail", result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFail(RequestError error) {
                        notifyClients(IAuthClient.class, "onIsphoneFail", error.getErrorStr());
                    }

                });
    }

    /**
     * Encrypts a password with DesUtil. If encryption throws, it returns "", so the request goes
     * out with an empty password field and any failure comes from the server's reply.
     */
    private String DESAndBase64(String string) {
        String encrypt = "";
        try {
            encrypt = DesUtil.encrypt(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypt;
    }
}
