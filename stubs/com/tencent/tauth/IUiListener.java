/* Stand-in for the QQ connect SDK (a sign-in service, not rebuilt): completes with a session it makes up. */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
