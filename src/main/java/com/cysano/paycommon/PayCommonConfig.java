/*
 * Global configuration the login library reads: the Alipay, WeChat, QQ and Weibo app identifiers,
 * the login server signing key, which sign-in options the dialog shows, and the activity used for
 * account sign-in. Every field is static and mutable, so an app must fill them before it shows the
 * login dialog. The membership check reads the expiry kept in the user_info store.
 */
package com.cysano.paycommon;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The settings an app fills before it uses OtherLoginManager, and the membership check.
 */
public class PayCommonConfig {

    // 支付宝
    public static String PID = "";
    public static String APPID = "";
    public static String RSA2_PRIVATE = "";
    // 登录服务器签名密钥
    public static String KEY = "";
    // 微信
    public static String wxAppId = "";
    public static String wxMiniId = "";
    // QQ
    public static String QQ_APPID = "";
    // 微博
    public static String WEIBO_APP_KEY = "";
    public static String REDIRECT_URL = "";
    public static String SCOPE = "";
    // 登录方式是否显示：微信、支付宝、QQ、微博、账号
    public static boolean[] isShowOtherLogin = {true, true, true, true, true};
    // 账号登录页面
    public static Class<? extends Activity> targetClass;

    public static final PayCommonConfig sharedCommonConfig = new PayCommonConfig();

    /**
     * Whether the membership kept in user_info (timeExpire) is still running: "永久" is forever,
     * a date in the format the login server sends must lie ahead, anything else is not valid.
     */
    public boolean getProductIsValid(Context context) {
        String timeExpire = SPUtils.getInstance("user_info").getString("timeExpire", "");
        if (TextUtils.equals(timeExpire, "永久")) {
            return true;
        }
        try {
            // The pattern uses the default locale and time zone; an empty or malformed value
            // throws ParseException and counts as expired, e.g. "2099-12-31 23:59:59" stays valid
            // until that moment passes.
            Date expire = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeExpire);
            return expire.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
