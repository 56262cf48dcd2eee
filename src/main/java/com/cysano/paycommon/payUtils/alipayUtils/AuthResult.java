/*
 * Parses the map that Alipay's auth SDK returns. resultStatus and memo are taken directly, and the
 * result string is split on & into key=value pairs, of which result_code, auth_code and
 * alipay_open_id are kept. A field stays null when the map, the result string or its key is
 * missing.
 */
package com.cysano.paycommon.payUtils.alipayUtils;

import android.text.TextUtils;

import java.util.Map;

/**
 * The answer of Alipay's AuthTask: resultStatus and memo, and the fields of its result string
 * (success=true&auth_code=…&result_code=200&alipay_open_id=…), quotes round values removed on
 * request.
 */
public class AuthResult {

    private String resultStatus;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        memo = rawResult.get("memo");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            // A piece with no = is skipped. Only the first = splits the pair, so a value may
            // itself contain =; for example, auth_code=a=b gives a=b.
            if (eq < 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            if (removeBrackets) {
                // At most one quote is stripped from each end, so "200" becomes 200, and a lone "
                // becomes an empty string.
                value = removeBrackets(value);
            }
            // Unknown keys such as success are ignored, and a repeated key keeps its last value.
            switch (pair.substring(0, eq)) {
                case "result_code":
                    resultCode = value;
                    break;
                case "auth_code":
                    authCode = value;
                    break;
                case "alipay_open_id":
                    alipayOpenId = value;
                    break;
            }
        }
    }

    private static String removeBrackets(String value) {
        if (value.startsWith("\"")) {
            value = value.substring(1);
        }
        if (value.endsWith("\"")) {
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }
}
