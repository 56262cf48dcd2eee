/* Stand-in for the WeChat open SDK (a sign-in service, not rebuilt): hands requests to the WeChat app. */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** The SDK level of the installed WeChat app, 0 when it is not installed. */
    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}
