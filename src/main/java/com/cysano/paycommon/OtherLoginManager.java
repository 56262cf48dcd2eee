/*
 * Provides third-party sign-in through WeChat, Alipay, QQ and Weibo from one process-wide
 * instance, and can also launch a WeChat mini program. showLoginDialog builds a non-cancelable
 * dialog whose icons start each flow. Every flow that yields a platform id ends in toLoginImpl,
 * which posts that id with a signed nonce and timestamp to the app's own server, then records the
 * outcome in the "user_info" preferences and on EventBus. Alipay runs its blocking auth on a
 * worker thread and reports back through MyHandler. QQ chains a login listener into a user-info
 * listener, and Weibo fetches the profile over HTTP before logging in, sharing one progress dialog
 * across both requests.
 */
package com.cysano.paycommon;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.cysano.httputil.BaseUtil;
import com.cysano.httputil.HttpManager;
import com.cysano.httputil.RxHelper;
import com.cysano.paycommon.bean.AliUserinfoBean;
import com.cysano.paycommon.bean.LoginBean;
import com.cysano.paycommon.bean.QQLoginBean;
import com.cysano.paycommon.bean.QQLoginInfoBean;
import com.cysano.paycommon.bean.WbLoginInfoBean;
import com.cysano.paycommon.net.Api;
import com.cysano.paycommon.payUtils.LocalDataUtil.LocalDataUtil;
import com.cysano.paycommon.payUtils.alipayUtils.AuthResult;
import com.cysano.paycommon.payUtils.alipayUtils.OrderInfoUtil2_0;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Per-platform SDK objects live in instance fields of the single instance, so callbacks and the
 * getters below see whatever the most recent login attempt left there.
 */
public class OtherLoginManager {

    public static final String PID = PayCommonConfig.PID;
    private static final String ALIPAY_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnGPVidXw+px31icCpMoIvtsWRLHMjfCyVl64e9qNCFn8Z0MQI2+q8jAJtExBEbqA8gd2L3wvXJccidAD8vI6OPTrtBo9A0IivfECDzyYNTRKLDKoZDA+/ytBuBVqeYvUTJ8CLrhveWKR3Uj1rVzVNnDlwr3thSZ4O5SIHHmWyNEgWzt9W2r5V0w4LSrrEoeq0LVTK840t7FKMRbzq5Id78I1XniITDLUHiBNsHO93K7sQD3PkrNess2mVUXfW1A4+EiYeRvTNA30ck9nXL5Qmd9k0jvMbzEIaySkHPyVUR85ps3jN/0k8rvQTGAYrQoA4cz9tS771NpvsQ7LplxI8QIDAQAB";
    /**
     * Message.what tag that ties the message posted by aLiLogin's worker thread to the matching
     * case in MyHandler.handleMessage; both sides must use this same value.
     */
    private static final int SDK_AUTH_FLAG = 1002;
    /**
     * Passed into OrderInfoUtil2_0.buildAuthInfoMap as part of the Alipay auth parameters.
     */
    public static final String TARGET_ID = "1";


    // 领取成功后获取到返回的token用于授权登录
    private Oauth2AccessToken mAccessToken;
    //授权所需变量
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    //权限默认
    private static final String scope = "snsapi_userinfo";
    /**
     * Fields of the WeChat SendAuth request; state reuses the same key that toLoginImpl uses to
     * sign its server requests.
     */
    private static final String state = PayCommonConfig.KEY;

    //qq
    public Tencent mTencent;
    private IUiListener loginListener;
    private UserInfo userInfo;
    private IUiListener userInfoListener;

    /**
     * Static so loginDialogDismiss can close the dialog from anywhere; each showLoginDialog call
     * overwrites it, so only the most recently shown dialog can be dismissed this way.
     */
    private static AlertDialog alertDialog;
    /**
     * One spinner shared by all HTTP calls; each onSubscribe may replace it, and the Weibo profile
     * and login requests deliberately hand the same instance from one to the other.
     */
    private ProgressDialog pDialog;


    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static OtherLoginManager otherLoginManager = null;

    private OtherLoginManager() {
    }

    /**
     * Lazily creates the singleton; the second null check inside the lock stops two threads that
     * both saw null from creating two instances.
     */
    public static OtherLoginManager getInstance() {
        if (otherLoginManager == null) {
            synchronized (OtherLoginManager.class) {
                if (otherLoginManager == null) {
                    otherLoginManager = new OtherLoginManager();
                }
            }
        }
        return otherLoginManager;
    }

    //id
    private String WX_APP_ID = PayCommonConfig.wxAppId;

    //微信所需相关变量
    private static IWXAPI WXapi;

    /**
     * 支持微信支付
     */
    private boolean isSupportWxPay() {
        // Precondition: WXapi must already be assigned; both callers create it just before
        // calling. The client's reported API level is compared with a fixed threshold, and any
        // lower value takes the branch that shows the not-installed toast.
        return WXapi.getWXAppSupportAPI() >= 0x22000001;
    }

    /**
     * 微信登录
     */
    public void wxLogin(Context context) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        WXapi = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);
        // A new IWXAPI is created and registered on every call, replacing the static WXapi that
        // toHikeMiniWx also writes.
        WXapi.registerApp(WX_APP_ID);

        //授权
        if (isSupportWxPay()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = scope;
            req.state = state;
            // The method returns once the request is sent; the WeChat response is not received
            // anywhere in this class.
            WXapi.sendReq(req);
        } else {
            ToastUtils.showShort("您还没有安装微信客户端，无法进行授权认证！");
        }
    }

    /**
     * 拉起微信小程序
     */
    public void toHikeMiniWx(Context context) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        WXapi = WXAPIFactory.createWXAPI(context, PayCommonConfig.wxAppId);

        if (isSupportWxPay()) {
            // Launch request for the mini program whose id is set in PayCommonConfig.wxMiniId.
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = PayCommonConfig.wxMiniId; // 填小程序原始id
            req.miniprogramType = 2;//正式版:0，测试版:1，体验版:2
            WXapi.sendReq(req);
        } else {
            ToastUtils.showShort("您还没有安装微信客户端，无法拉起小程序！");
        }

    }

    /**
     * 支付宝
     */
    public void aLiLogin(final Context context) {
        // 判断是否设置RSA2
        boolean rsa2 = (PayCommonConfig.RSA2_PRIVATE.length() > 0);
        // 构造授权参数列表
        Map<String, String> authInfoMap = OrderInfoUtil2_0.buildAuthInfoMap(PID, PayCommonConfig.APPID, TARGET_ID, rsa2);
        // 构造待签名的授权字符串
        String info = OrderInfoUtil2_0.buildOrderParam(authInfoMap);

        // 传入的私钥
        String privateKey = PayCommonConfig.RSA2_PRIVATE;
        // 对授权字符串执行签名
        String sign = OrderInfoUtil2_0.getSign(authInfoMap, privateKey, rsa2);
        // The string handed to AuthTask is the unsigned parameter string joined to the signature
        // part with "&". RSA2 is chosen only when a private key is configured; with an empty key
        // the flag is false and that same empty key still goes to getSign.
        final String authInfo = info + "&" + sign;

        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造authTask 对象
                AuthTask authTask = new AuthTask((Activity) context);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                // The result map from authV2 travels in msg.obj; MyHandler casts it back to
                // Map<String, String>.
                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                // MyHandler is constructed on this worker thread and binds to its Looper, so a
                // Looper must be prepared first or the Handler constructor throws; Looper.loop
                // then delivers the message, so handleMessage runs on this worker thread, not on
                // the main thread.
                Looper.prepare();

                new MyHandler(context).sendMessage(msg);
                Looper.loop();
            }
        };
        // 必须异步调用
        Thread authThread = new Thread(authRunnable);
        // authV2 blocks until the user finishes in Alipay, which is why the call runs on a
        // separate thread.
        authThread.start();
    }

    /**
     * 处理支付宝授权结果
     */
    public class MyHandler extends Handler {
        //弱引用,防止内存泄露
        private WeakReference<Context> mContext;

        /**
         * Only OtherLoginManager can construct it. The context is held weakly so the handler does
         * not keep an Activity alive; mContext.get() returns null once that context has been
         * collected.
         */
        private MyHandler(Context context) {
            mContext = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    //resultStatus result
                    //9000  success
                    String resultCodes = authResult.getResultCode();
                    //resultCodes authCode
                    //200 success
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCodes, "200")) {
                        // Both checks must pass: status "9000" with code "200" logs in, while
                        // status "9000" with any other code takes the failure toast. The memo goes
                        // in as the nickname and the Alipay open id as openId, under platform
                        // "ALI".
                        toLoginImpl(mContext.get(), authResult.getMemo(), authResult.getAlipayOpenId(), "ALI");
                        Log.i("wx1", "授权成功   id:" + authResult.getAlipayOpenId());
                    } else {
                        // 授权失败
                        ToastUtils.showShort("支付宝授权失败！");
                        Log.i("wx1", "授权失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * QQ登录
     */
    private void qqLogin(final Context context) {

        // 第一步：判断appId，无非就是app_id这个参数给没给传；
        if (TextUtils.isEmpty(PayCommonConfig.QQ_APPID)) {
            // An empty QQ app id always shows the toast. If an earlier call already created
            // mTencent, the login continues with that instance; otherwise it stops here.
            ToastUtils.showShort("缺少必要参数 appId");
            if (mTencent == null) {
                return;
            }
        } else if (mTencent == null) {
            // An existing mTencent is kept, so a QQ app id changed after the first creation is not
            // picked up.
            mTencent = Tencent.createInstance(PayCommonConfig.QQ_APPID, context);
        }
        // 登录授权回调
        loginListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (o == null) {
                    return;
                }
                // The SDK result object is turned into JSON text via toString and parsed with
                // Gson.
                QQLoginBean qqLoginBean = new Gson().fromJson(o.toString(), QQLoginBean.class);
                if (qqLoginBean == null) {
                    ToastUtils.showShort("QQ登录失败！");
                    return;
                }

                String access_token = qqLoginBean.getAccess_token();
                String expires_in = qqLoginBean.getExpires_in();
                String openid = qqLoginBean.getOpenid();
                // If the token, expiry or openid is missing, the callback returns without any
                // toast or login.
                if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(expires_in)
                        || TextUtils.isEmpty(openid)) {
                    return;
                }
                // The token and openid are stored in Tencent first, so getQQToken below carries
                // them into the user-info request and getOpenId works in userInfoListener.
                mTencent.setAccessToken(access_token, expires_in);
                mTencent.setOpenId(openid);

                //登录成功后获取用户信息
                userInfo = new UserInfo(context, mTencent.getQQToken());
                // userInfoListener is assigned further down in this method but before login
                // starts, so it is set by the time this callback runs.
                userInfo.getUserInfo(userInfoListener);
                ToastUtils.showShort("QQ登录授权成功！");
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.showShort("QQ登录授权发生错误！");
            }

            @Override
            public void onCancel() {
                ToastUtils.showShort("QQ登录授权取消！");
            }
        };
        //获取qq用户信息
        userInfoListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {

                if (o == null) {
                    return;
                }

                QQLoginInfoBean qqLoginInfoBean = new Gson().fromJson(o.toString(), QQLoginInfoBean.class);
                if (qqLoginInfoBean == null) {
                    ToastUtils.showShort("获取用户信息失败！");
                    return;
                }

                String nickname = qqLoginInfoBean.getNickname();
                // The nickname comes from the profile response; the openId comes from mTencent,
                // set during this login or by an earlier valid session.
                toLoginImpl(context, nickname, mTencent.getOpenId(), "QQ");
                ToastUtils.showShort("QQ登录获取用户信息成功！");
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.showShort("获取用户信息发生错误！");
            }

            @Override
            public void onCancel() {
                ToastUtils.showShort("取消获取用户信息！");
            }
        };

        // This local QQ scope shadows the class field scope that the WeChat request uses.
        String scope = "get_user_info";
        // 第三步：isSessionValid()，判断token是否存活（即，token是不是在有效期内、是否有效）
        if (!mTencent.isSessionValid()) {
            mTencent.login((Activity) context, scope, loginListener);
        } else {
            //如果QQ已经授权登录成功，那就是mTencent.isSessionValid()这个为true，她就不会去进行授权登录，所以这时候我们要重新获取下用户信息
            //登录成功后获取用户信息
            userInfo = new UserInfo(context, mTencent.getQQToken());
            userInfo.getUserInfo(userInfoListener);
        }
    }

    /**
     * Does nothing if qqLogin has never created a Tencent instance.
     */
    public void qqLogut(Context context) {
        if (mTencent != null) {
            mTencent.logout(context);
        }
    }

    /**
     * These accessors expose the QQ objects held on the singleton; setting mTencent replaces the
     * instance that qqLogin reuses on its next call.
     */
    public Tencent getmTencent() {
        return mTencent;
    }

    public void setmTencent(Tencent mTencent) {
        this.mTencent = mTencent;
    }

    /**
     * Listeners are rebuilt on every qqLogin call, so a listener set here is overwritten by the
     * next login.
     */
    public IUiListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(IUiListener loginListener) {
        this.loginListener = loginListener;
    }

    public IUiListener getUserInfoListener() {
        return userInfoListener;
    }

    public void setUserInfoListener(IUiListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Starts Weibo authorization. On a valid token it persists the token, then fetches the profile
     * through toWbUserInfoImpl, which in turn calls toLoginImpl.
     */
    private void wbLogin(final Context context) {

        // AuthInfo is rebuilt and installed into WbSdk on each call, before the SsoHandler that
        // uses it is created.
        mAuthInfo = new AuthInfo(context, PayCommonConfig.WEIBO_APP_KEY, PayCommonConfig.REDIRECT_URL,
                PayCommonConfig.SCOPE);
        WbSdk.install(context, mAuthInfo);
        // Requires the context to be an Activity.
        mSsoHandler = new SsoHandler((Activity) context);
        mSsoHandler.authorize(new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
                mAccessToken = oauth2AccessToken;
                // An invalid session, or an empty uid, ends the flow with no toast. The token is
                // written to AccessTokenKeeper before the profile request is made.
                if (mAccessToken.isSessionValid()) {
                    AccessTokenKeeper.writeAccessToken(context, mAccessToken);
                    String idStr = mAccessToken.getUid();
                    if (!TextUtils.isEmpty(idStr)) {
                        toWbUserInfoImpl(context, mAccessToken.getToken(), mAccessToken.getUid());
                    }
                }
            }

            @Override
            public void cancel() {
                ToastUtils.showShort("微博授权登录取消！");
            }

            @Override
            public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
                Log.i("http", "" + wbConnectErrorMessage);
                ToastUtils.showShort("微博授权登录失败！");
            }
        });

    }

    /**
     * Exposes the SsoHandler created by the latest wbLogin call; each wbLogin replaces it.
     */
    public SsoHandler getmSsoHandler() {
        return mSsoHandler;
    }

    public void setmSsoHandler(SsoHandler mSsoHandler) {
        this.mSsoHandler = mSsoHandler;
    }

    /**
     * The same context is used for inflation and for every flow; the Alipay, QQ, Weibo and
     * account-login paths cast it to Activity.
     */
    public void showLoginDialog(final Context context) {
        // 获取整个视图
        View view = LayoutInflater.from(context).inflate(R.layout.activity_login_layer, null);
        //使用findviewByid()在对应视图内找到组件
        TextView tv_acclogin = view.findViewById(R.id.tv_acclogin);
        View vw_bottomline = view.findViewById(R.id.vw_bottomline);
        ImageView iv_loginclose = view.findViewById(R.id.iv_loginclose);
        ImageView iv_wxlogin = view.findViewById(R.id.iv_wxlogin);
        ImageView iv_alilogin = view.findViewById(R.id.iv_alilogin);
        ImageView iv_qqlogin = view.findViewById(R.id.iv_qqlogin);
        ImageView iv_wblogin = view.findViewById(R.id.iv_wblogin);

        RelativeLayout rl_login1 = view.findViewById(R.id.rl_login1);
        RelativeLayout rl_login2 = view.findViewById(R.id.rl_login2);
        RelativeLayout rl_login3 = view.findViewById(R.id.rl_login3);
        RelativeLayout rl_login4 = view.findViewById(R.id.rl_login4);

        // isShowOtherLogin indices 0 to 3 toggle rl_login1 to rl_login4, and index 4 toggles the
        // account-login link with its bottom line, so the array needs at least five entries.
        if (PayCommonConfig.isShowOtherLogin[0]) {
            rl_login1.setVisibility(View.VISIBLE);
        } else {
            rl_login1.setVisibility(View.GONE);
        }
        if (PayCommonConfig.isShowOtherLogin[1]) {
            rl_login2.setVisibility(View.VISIBLE);
        } else {
            rl_login2.setVisibility(View.GONE);
        }
        if (PayCommonConfig.isShowOtherLogin[2]) {
            rl_login3.setVisibility(View.VISIBLE);
        } else {
            rl_login3.setVisibility(View.GONE);
        }
        if (PayCommonConfig.isShowOtherLogin[3]) {
            rl_login4.setVisibility(View.VISIBLE);
        } else {
            rl_login4.setVisibility(View.GONE);
        }
        if (PayCommonConfig.isShowOtherLogin[4]) {
            tv_acclogin.setVisibility(View.VISIBLE);
            vw_bottomline.setVisibility(View.VISIBLE);
        } else {
            tv_acclogin.setVisibility(View.GONE);
            vw_bottomline.setVisibility(View.GONE);
        }

        //构建一个弹出框(使对应指定样式的弹出框)
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.loginDialog);

        //把刚才的整个视图view设置到弹出框里面去
        builder.setView(view);
        // Because of setCancelable(false), back presses and outside taps do not close the dialog;
        // only the close icon or loginDialogDismiss does.
        alertDialog = builder.create();
        alertDialog.show();//显示小部件在屏幕上
        alertDialog.setCancelable(false);

        tv_acclogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens PayCommonConfig.targetClass without dismissing this dialog.
                ActivityUtils.startActivity((Activity) context, PayCommonConfig.targetClass);
            }
        });
        iv_loginclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialogDismiss();
            }
        });
        // None of the platform handlers dismiss the dialog; it stays open while a login runs.
        iv_wxlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 微信登录
                wxLogin(context);
            }
        });
        iv_alilogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 支付宝登录
                aLiLogin(context);
            }
        });
        iv_qqlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // qq登录
                qqLogin(context);
            }
        });
        iv_wblogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 微博登录
                wbLogin(context);
            }
        });
    }

    /**
     * The reference is kept after dismissing, so a repeated call only dismisses the same dialog
     * again.
     */
    public void loginDialogDismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }


    /**
     * Builds an alipay.user.info.share request from the auth code, signs it with RSA2 and posts it
     * as JSON to the Alipay open API; the response only closes the spinner here.
     */
    private void toAliUserInfoImpl(final Context context, AuthResult result) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(context.getResources().getString(R.string.toast6));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();

        params.put("app_id", PayCommonConfig.APPID);
        params.put("method", "alipay.user.info.share");
        params.put("charset", "utf-8");
        params.put("sign_type", "RSA2");
        // Timestamp in the "yyyy-MM-dd HH:mm:ss" pattern, taken from the device clock and time
        // zone.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("version", "1.0");
        params.put("auth_token", result.getAuthCode());
        // 传入的私钥
        String privateKey = PayCommonConfig.RSA2_PRIVATE;
        // The signature is computed before "sign" is added, so it covers every parameter except
        // itself.
        String sign = OrderInfoUtil2_0.getSign(params, privateKey, true);
        params.put("sign", sign);

        //urlbase
        String url = "https://openapi.alipay.com";
        HttpManager.getInstance().getApiService(Api.class, url).toAliUserinfo(RequestBody.create
                (MediaType.parse("application/json; charset=utf-8"),
                        BaseUtil.mapToJson(params)))
                .compose(RxHelper.rxSchedulerHelper()).subscribe(new Observer<AliUserinfoBean>() {

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                Log.i("http", "onSubscribe");
                // Each subscription shows a new spinner and overwrites pDialog.
                pDialog = ProgressDialog.show(context, context.getString(R.string.hint), context
                        .getString(R.string.dialog1), false);
            }

            @Override
            public void onNext(@NonNull AliUserinfoBean aliUserinfoBean) {
                Log.i("http", "onNext");
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.i("http", "onError:" + e);
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                ToastUtils.showShort(context.getResources().getString(R.string.toast9));
            }

            @Override
            public void onComplete() {
                Log.i("http", "onComplete");
            }
        });
    }


    /**
     * Fetches the Weibo profile for the token and uid, then logs in with the returned idstr and
     * name under platform "WB".
     */
    private void toWbUserInfoImpl(final Context context, String access_token, String openid) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(context.getResources().getString(R.string.toast6));
            return;
        }
        //urlbase
        String url = "https://api.weibo.com";
        HttpManager.getInstance().getApiService(Api.class, url).toWbUserInfo
                (access_token, openid).compose(RxHelper.rxSchedulerHelper()).subscribe(new Observer<WbLoginInfoBean
                >() {

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                Log.i("http", "onSubscribe");
                // This spinner is not dismissed in onNext; toLoginImpl's onSubscribe finds it
                // still showing and reuses it, and toLoginImpl's onNext closes it.
                pDialog = ProgressDialog.show(context, context.getString(R.string.hint), context
                        .getString(R.string.dialog1), false);
            }

            @Override
            public void onNext(@NonNull WbLoginInfoBean wbLoginInfoBean) {
                Log.i("http", "onNext");
                String id_str = wbLoginInfoBean.getIdstr();
                String nickName = wbLoginInfoBean.getName();
                // An empty idstr ends the flow without calling toLoginImpl.
                if (!TextUtils.isEmpty(id_str)) {
                    toLoginImpl(context, nickName, id_str, "WB");
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.i("http", "onError:" + e);
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                ToastUtils.showShort(context.getResources().getString(R.string.toast9));
            }

            @Override
            public void onComplete() {
                Log.i("http", "onComplete");
            }
        });
    }

    /**
     * Final step of every platform flow: posts the platform id to the app server and, on success,
     * marks the user logged in locally and broadcasts the platform name.
     */
    private void toLoginImpl(final Context context, final String nickName, final String openId, final String loginPlatform) {
        String packageName = AppUtils.getAppPackageName();
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(context.getResources().getString(R.string.toast6));
            return;
        }

        final String noncestr = BaseUtil.genNonceStr();
        final String timestamp = String.valueOf(BaseUtil.genTimeStamp());
        // The stored VIP expiry is normalized before sending: "永久" becomes "2099-01-01 00:00:00",
        // "0" becomes "", and a missing value is already "".
        String vipDateTemp = SPUtils.getInstance("user_info").getString("deadtime", "");
        if (TextUtils.equals(vipDateTemp, "永久")) {
            vipDateTemp = "2099-01-01 00:00:00";
        }
        if (TextUtils.equals(vipDateTemp, "0")) {
            vipDateTemp = "";
        }
        final String vipDate = vipDateTemp;

        // The TreeMap keeps the signed keys in sorted order (noncestr, then timestamp), so the
        // input to createSign is stable; openId, platform, package name and vipDate are not
        // covered by the signature.
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("noncestr", noncestr);
        parameters.put("timestamp", timestamp);

        String sign = BaseUtil.createSign(PayCommonConfig.KEY, parameters);

        Map<String, String> params = new HashMap<>();
        params.put("noncestr", noncestr);
        params.put("timestamp", timestamp);
        params.put("sign", sign);

        //Y 用户 ID 该用户的openId值
        params.put("openId", openId);
        // 登入平台 WX/QQ/ALI/WB
        params.put("loginPlatform", loginPlatform);
        //包名
        params.put("packageName", packageName);
        // vip到期时间
        params.put("vipDate", vipDate);
        //urlbase
        String url = BaseUtil.baseUrl;

        // Posts the parameter map as a JSON body to the app server's base URL.
        HttpManager.getInstance().getApiService(Api.class, url).toLogin(RequestBody.create(MediaType.parse
                ("application/json; charset=utf-8"), BaseUtil.mapToJson(params))).compose(RxHelper.rxSchedulerHelper())
                .subscribe(new Observer<LoginBean>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        Log.i("http", "onSubscribe");
                        // A spinner still showing from the Weibo profile request is reused instead
                        // of stacking a second one.
                        if (pDialog == null || !pDialog.isShowing()) {
                            pDialog = ProgressDialog.show(context, context.getString(R
                                            .string.hint), context.getString(R.string.dialog1),
                                    false);

                        }
                    }

                    @Override
                    public void onNext(@NonNull LoginBean loginBean) {
                        Log.i("http", "onNext");
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                        // On success the server's timeExpire, isR and accessToken are stored, and
                        // isLogin becomes true. The "userId" key holds the platform openId passed
                        // in, while the "openId" key holds the server's getUserId(); code reading
                        // these keys must follow this mapping.
                        if (loginBean.isSucc()) {
                            SPUtils.getInstance("user_info").put("timeExpire", loginBean.getData().getTimeExpire());
                            SPUtils.getInstance("user_info").put("isR", loginBean.getData().isIsR());
                            //存入微服务返回的accessToken
                            SPUtils.getInstance("user_info").put("accessToken", loginBean.getData()
                                    .getAccessToken());
                            SPUtils.getInstance("user_info").put("userId", openId);
                            SPUtils.getInstance("user_info").put("isLogin", true);
                            SPUtils.getInstance("user_info").put("nickName", nickName);
                            SPUtils.getInstance("user_info").put("loginPlatform", loginPlatform);
                            //存储QQ、WX、ALI对应openId
                            SPUtils.getInstance("user_info").put("openId", loginBean.getData()
                                    .getUserId());

                            // 账号登陆成功后将各种配置初始化
                            if (PayCommonConfig.sharedCommonConfig.getProductIsValid(context)) {
                                LocalDataUtil.sharedLocalUtil.setInitSharePrefence(context);
                            }
                            // Posts the platform code ("WX", "QQ", "ALI" or "WB") as a plain
                            // String event, so any subscriber to String events receives it.
                            EventBus.getDefault().post(loginPlatform);
                        } else {
                            // On server failure the session keys are cleared, but nickName and
                            // loginPlatform keep their previous values.
                            SPUtils.getInstance("user_info").put("timeExpire", "");
                            SPUtils.getInstance("user_info").put("isR", false);
                            SPUtils.getInstance("user_info").put("accessToken", "");
                            SPUtils.getInstance("user_info").put("userId", "");
                            SPUtils.getInstance("user_info").put("isLogin", false);
                            SPUtils.getInstance("user_info").put("openId", "");
                        }
                        // The server's message is shown for both success and failure.
                        ToastUtils.showShort(loginBean.getMsg());
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i("http", "onError:" + e);
                        if (pDialog != null) {
                            pDialog.dismiss();
                        }
                        // A network or parse error only closes the spinner and shows a toast; the
                        // stored login state is left unchanged.
                        ToastUtils.showShort(context.getResources().getString(R.string.toast9));
                    }

                    @Override
                    public void onComplete() {
                        Log.i("http", "onComplete");
                    }
                });
    }


}
