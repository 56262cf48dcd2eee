/*
 * Builds Alipay's app auth request. buildAuthInfoMap fills the fixed parameters, buildOrderParam
 * turns them into the URL-encoded query string, and getSign signs the same pairs unencoded and
 * returns the sign= part to append. Both strings come from join, which sorts the keys through a
 * TreeMap, so the caller's map order never matters and the signature and the query agree. The rsa2
 * flag selects SHA256withRSA and sign_type RSA2, or else SHA1withRSA and RSA, so the same flag
 * must reach both calls.
 */
package com.cysano.paycommon.payUtils.alipayUtils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds and signs Alipay's app auth request (alipay.open.auth.sdk.code.get).
 */
public class OrderInfoUtil2_0 {

    public static Map<String, String> buildAuthInfoMap(String pid, String app_id, String target_id, boolean rsa2) {
        Map<String, String> keyValues = new HashMap<String, String>();
        keyValues.put("app_id", app_id);
        keyValues.put("pid", pid);
        keyValues.put("apiname", "com.alipay.account.auth");
        keyValues.put("method", "alipay.open.auth.sdk.code.get");
        keyValues.put("app_name", "mc");
        keyValues.put("biz_type", "openservice");
        keyValues.put("product_id", "APP_FAST_LOGIN");
        keyValues.put("scope", "kuaijie");
        keyValues.put("target_id", target_id);
        keyValues.put("auth_type", "AUTHACCOUNT");
        // sign_type is itself one of the signed parameters, so it has to match the algorithm that
        // getSign uses.
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        return keyValues;
    }

    /**
     * The parameters as k=v pairs joined by &, values URL-encoded.
     */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    /**
     * "sign=" and the URL-encoded signature of the sorted, unencoded k=v string; an empty
     * signature when the key can't sign.
     */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        String sign;
        try {
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            // The key is read as Base64 PKCS#8 DER. A key that fails to decode or parse lands in
            // the catch and yields a bare sign=.
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT))));
            signature.update(join(map, false).getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 on one line, and URL-encoding escapes its +, / and = so the
            // signature survives as a query value.
            sign = encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
        } catch (Exception e) {
            sign = "";
        }
        return "sign=" + sign;
    }

    private static String join(Map<String, String> map, boolean encoded) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // & goes only between entries, so an empty map gives an empty string; encoded, {b=x y,
            // a=1&2} gives a=1%262&b=x+y.
            sb.append(entry.getKey()).append('=').append(encoded ? encode(entry.getValue()) : entry.getValue());
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java platforms must support UTF-8, so this fallback is not expected to run.
            return value;
        }
    }
}
