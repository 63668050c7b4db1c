// Stand-in for the QQ Open SDK's Tencent entry point. QQ sign-in is a sign-in service and is not
// rebuilt: there is never a session, and login answers that QQ can't sign in here.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    /** A login result intent carries the answer as a JSON string under this extra. */
    public static final String KEY_RESPONSE = "key_response";
    /** Or an error message (with optional "key_error_code" int and "key_error_detail"). */
    public static final String KEY_ERROR_MSG = "key_error_msg";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Always false here, while the QQ SDK reports whether its saved session is still valid.
     */
    public boolean isSessionValid() {
        return false;
    }

    /**
     * Answers onError at once here, while the QQ SDK's login starts QQ sign-in.
     */
    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ sign-in is not available here", "appid " + appId));
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        String error = data == null ? null : data.getStringExtra(KEY_ERROR_MSG);
        if (response != null) {
            try {
                listener.onComplete(new JSONObject(response));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "bad QQ answer", response));
            }
        } else if (error != null) {
            listener.onError(new UiError(data.getIntExtra("key_error_code", -1), error, data.getStringExtra("key_error_detail")));
        } else {
            listener.onCancel();
        }
    }
}
