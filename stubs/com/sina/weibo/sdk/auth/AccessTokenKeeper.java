/* Stand-in for the Weibo SDK (a sign-in service, not rebuilt): authorizes with a session it makes up. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** Keeps the Weibo token in the app's preferences. */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "weibo_access_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putLong("expires_time", token.getExpiresTime())
                .apply();
    }
}
