/* Stand-in for the Weibo SDK (a sign-in service, not rebuilt): authorizes with a session it makes up. */
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
