/*
 * Retrofit declarations for three hosts: the login server's login POST, Weibo's user lookup by
 * token and uid, and Alipay's gateway. The relative paths resolve against the base URL the service
 * is built with, so each host needs its own service instance.
 */
package com.cysano.paycommon.net;

import com.cysano.paycommon.bean.AliUserinfoBean;
import com.cysano.paycommon.bean.LoginBean;
import com.cysano.paycommon.bean.WbLoginInfoBean;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Api {

    // 第三方登录
    @POST("login")
    Observable<LoginBean> toLogin(@Body RequestBody body);

    // 微博用户信息
    @GET("2/users/show.json")
    Observable<WbLoginInfoBean> toWbUserInfo(@Query("access_token") String access_token, @Query("uid") String uid);

    // 支付宝用户信息
    @POST("gateway.do")
    Observable<AliUserinfoBean> toAliUserinfo(@Body RequestBody body);
}
