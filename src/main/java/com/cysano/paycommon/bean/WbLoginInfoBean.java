/*
 * Gson model of the Weibo user; only the id string and the name are mapped.
 */
package com.cysano.paycommon.bean;

/**
 * Weibo's user info (2/users/show.json).
 */
public class WbLoginInfoBean {

    private String idstr;
    private String name;

    public String getIdstr() {
        return idstr;
    }

    public String getName() {
        return name;
    }
}
