/*
 * Gson model of QQ's login reply; the snake_case field names match the JSON keys, and expires_in
 * is kept as text.
 */
package com.cysano.paycommon.bean;

/**
 * QQ's answer to a login.
 */
public class QQLoginBean {

    private String access_token;
    private String expires_in;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getOpenid() {
        return openid;
    }
}
