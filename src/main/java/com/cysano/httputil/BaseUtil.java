/*
 * Builds the pieces of a login-server request: a 32-character random nonce, a timestamp in
 * seconds, an MD5 signature over a sorted parameter map plus the app key, and a Gson JSON encoding
 * of a string map. baseUrl is shared mutable state, and tests reassign it to reach a local server
 * before any request is made.
 */
package com.cysano.httputil;

import com.google.gson.Gson;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;

public class BaseUtil {

    /**
     * The login server; an app points it at its own. The default is the stand-in login server on
     * this machine (stubs/loginserver).
     */
    public static String baseUrl = "http://localhost:8360/";

    private static final SecureRandom RANDOM = new SecureRandom();

    /** 32 random hex characters. */
    public static String genNonceStr() {
        // BigInteger(128, RANDOM) draws 128 random bits, and %032x left-pads with zeros, so the
        // result is 32 characters even when the leading bits are zero.
        return String.format("%032x", new BigInteger(128, RANDOM));
    }

    /** Seconds since the epoch. */
    public static long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * The sorted, non-empty k=v& pairs, then key=KEY, MD5 in upper-case hex.
     */
    public static String createSign(String key, SortedMap<Object, Object> parameters) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Object, Object> entry : parameters.entrySet()) {
            Object value = entry.getValue();
            // Null and empty-string values are skipped, so a parameter set to "" signs the same as
            // one left out; the SortedMap fixes the pair order.
            if (value != null && !"".equals(value)) {
                sb.append(entry.getKey()).append('=').append(value).append('&');
            }
        }
        sb.append("key=").append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            // Signum 1 makes the digest read as a positive number, and %032x keeps leading zero
            // nibbles, so a digest starting 0x0A still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest)).toUpperCase(Locale.ROOT);
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java platforms must support MD5 and UTF-8, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static String mapToJson(Map<String, String> map) {
        return new Gson().toJson(map);
    }
}
