// Stand-in for the QQ open SDK's com.tencent.tauth.IUiListener (the QQ SDK is not served).
// Same three callbacks as the SDK's listener.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
