/* Stand-in for the QQ connect SDK (a sign-in service, not rebuilt): completes with a session it makes up. */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** The signed-in user's info, on the main thread; an error without a session. */
    public void getUserInfo(final IUiListener listener) {
        // No network request, unlike the QQ SDK: only a nickname made from the open id's first six
        // characters comes back.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!token.isSessionValid()) {
                    listener.onError(new UiError(100030, "no session"));
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("nickname", "QQ" + token.getOpenId().substring(0, 6)));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
