/* Stand-in for the WeChat open SDK (a sign-in service, not rebuilt): hands requests to the WeChat app. */
package com.tencent.mm.opensdk.modelbiz;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXLaunchMiniProgram {

    public static class Req extends BaseReq {
        public String userName;
        public int miniprogramType;

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putString("userName", userName);
            bundle.putInt("miniprogramType", miniprogramType);
        }
    }
}
