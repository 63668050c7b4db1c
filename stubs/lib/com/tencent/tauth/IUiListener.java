// Stand-in for the QQ Open SDK's IUiListener (QQ sign-in is not available here): the sign-in answer.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
