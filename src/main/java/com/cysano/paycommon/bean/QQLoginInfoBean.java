/*
 * Gson model of QQ's user info; only nickname is mapped.
 */
package com.cysano.paycommon.bean;

/**
 * QQ's user info.
 */
public class QQLoginInfoBean {

    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
