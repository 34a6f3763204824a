// Stand-in for the QQ SDK's result listener interface: the three answers a QQ share or sign-in gives.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
