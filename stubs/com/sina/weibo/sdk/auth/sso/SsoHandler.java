/* Stand-in for the Weibo SDK (a sign-in service, not rebuilt): authorizes with a session it makes up. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.security.SecureRandom;
import java.util.UUID;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    /**
     * Answers on the main thread: a failure when no app key was installed, else a session for a
     * user the stand-in makes up, valid for a day.
     */
    public void authorize(final WbAuthListener listener) {
        // No Weibo app or web page opens, unlike the Weibo SDK; the listener hears back on a later
        // main-loop turn.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (WbSdk.getAuthInfo() == null || TextUtils.isEmpty(WbSdk.getAuthInfo().getAppKey())) {
                    listener.onFailure(new WbConnectErrorMessage("app key missing"));
                    return;
                }
                String uid = String.valueOf(1000000000L + new SecureRandom().nextInt(Integer.MAX_VALUE));
                listener.onSuccess(new Oauth2AccessToken(uid, UUID.randomUUID().toString().replace("-", ""),
                        System.currentTimeMillis() + 86400000L));
            }
        });
    }
}
