/*
 * Stand-in for the Alipay SDK's AuthTask (a sign-in service, not rebuilt): answers from the auth
 * string it is given, for a user it makes up.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    /**
     * Success (9000, result_code 200, an auth code and an open id) when the string carries an
     * app_id and a sign; failure (4000) otherwise.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : authInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Map<String, String> result = new HashMap<String, String>();
        // Unlike the Alipay SDK, no Alipay screen opens; only whether app_id and sign are present
        // is checked, and the codes are made up.
        if (TextUtils.isEmpty(params.get("app_id")) || TextUtils.isEmpty(params.get("sign"))) {
            result.put("resultStatus", "4000");
            result.put("result", "");
            result.put("memo", "auth info incomplete");
            return result;
        }
        String openId = UUID.randomUUID().toString().replace("-", "");
        result.put("resultStatus", "9000");
        result.put("result", "success=true&result_code=200&app_id=" + params.get("app_id")
                + "&auth_code=" + UUID.randomUUID().toString().replace("-", "")
                + "&alipay_open_id=" + openId);
        result.put("memo", "");
        return result;
    }
}
