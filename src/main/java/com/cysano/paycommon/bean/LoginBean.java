/*
 * Gson model of the login server's JSON reply: succ and msg at the top, and under data the
 * membership expiry, the isR flag, the access token and the user id. Field names must match the
 * JSON keys. A refused reply may carry no data, which leaves getData null.
 */
package com.cysano.paycommon.bean;

/**
 * The login server's answer.
 */
public class LoginBean {

    private boolean succ;
    private String msg;
    private DataBean data;

    public boolean isSucc() {
        return succ;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String timeExpire;
        private boolean isR;
        private String accessToken;
        private String userId;

        public String getTimeExpire() {
            return timeExpire;
        }

        public boolean isIsR() {
            return isR;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getUserId() {
            return userId;
        }
    }
}
