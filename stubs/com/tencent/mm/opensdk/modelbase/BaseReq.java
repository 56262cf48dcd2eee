/* Stand-in for the WeChat open SDK (a sign-in service, not rebuilt): hands requests to the WeChat app. */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    /** Puts the request's fields into the Intent extras sent to WeChat. */
    public abstract void toBundle(Bundle bundle);
}
