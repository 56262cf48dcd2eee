/*
 * Copies the account's expiry from the user_info store into the local deadtime entry, through one
 * shared instance.
 */
package com.cysano.paycommon.payUtils.LocalDataUtil;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;

/**
 * The membership as this device keeps it.
 */
public class LocalDataUtil {

    public static final LocalDataUtil sharedLocalUtil = new LocalDataUtil();

    /**
     * After a member signs in, the local membership date (deadtime, sent back to the login
     * server as vipDate) takes the account's timeExpire.
     */
    public void setInitSharePrefence(Context context) {
        SPUtils sp = SPUtils.getInstance("user_info");
        // An absent timeExpire is copied as an empty string, which clears deadtime.
        sp.put("deadtime", sp.getString("timeExpire", ""));
    }
}
