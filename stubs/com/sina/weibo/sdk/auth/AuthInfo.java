/* Stand-in for the Weibo SDK (a sign-in service, not rebuilt): authorizes with a session it makes up. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;

    /**
     * Redirect URL and scope are dropped, unlike Weibo's AuthInfo, which keeps them.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
