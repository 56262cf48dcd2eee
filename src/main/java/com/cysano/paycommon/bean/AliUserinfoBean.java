package com.cysano.paycommon.bean;

/**
 * Alipay's answer to alipay.user.info.share; no field of it is read.
 */
public class AliUserinfoBean {
}
