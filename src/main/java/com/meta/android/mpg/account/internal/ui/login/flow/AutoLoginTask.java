/*
 * Tries a silent login with stored credentials and falls back to the interactive login screen
 * whenever that cannot be done. callLogin asks UserManager whether auto-login is possible and, if
 * so, calls LoginApi.autoLogin. A "SUCCESS" returnType stores the returned user fields and hands
 * control to proceed. Every other outcome, including a request failure, a null map or any other
 * returnType, goes to fallbackToLoginUi, which starts a LoginUiTask and passes it the same
 * resultCallback.
 */
package com.meta.android.mpg.account.internal.ui.login.flow;

import android.app.Activity;

import com.meta.android.mpg.account.callback.AccountLoginCallback;
import com.meta.android.mpg.account.internal.ui.login.LoginApi;
import com.meta.android.mpg.common.util.Logger;
import com.meta.android.mpg.core.internal.user.UserManager;
import com.meta.android.mpg.foundation.net.RequestCallback;
import com.meta.android.mpg.stats.event.EventReporter;

import java.util.Map;

public class AutoLoginTask extends BaseLoginTask {

    private static final String TAG = "AutoLoginTask";


    public AutoLoginTask(Activity activity) {
        super(activity);
    }

    /**
     * Casts each of the four values to String, so these keys must map to strings or be absent;
     * absent keys reach saveUser as null.
     */
    private void saveLoginInfo(Map map) {
        String uuid = (String) map.get("uuid");
        String sessionId = (String) map.get("sessionId");
        String userName = (String) map.get("userName");
        String userIcon = (String) map.get("userIcon");
        UserManager.getInstance().saveUser(uuid, sessionId, userName, userIcon);
    }

    protected void fallbackToLoginUi(final AccountLoginCallback loginCallback) {
        Logger.d(TAG, "auto login failed, call login UI");
        // The LoginUiTask is created and started inside a Runnable posted to handler, not directly
        // in the request callback that triggers the fallback.
        handler.post(new Runnable() {
            public void run() {
                final LoginUiTask loginUiTask = new LoginUiTask(activity);
                loginUiTask.setResultCallback(resultCallback);
                loginUiTask.callLogin(loginCallback);
            }
        });
    }

    @Override
    public void callLogin(final AccountLoginCallback loginCallback) {
        Logger.d(TAG, "callLogin", activity);

        if (UserManager.getInstance().canAutoLogin()) {
            EventReporter.report("1", "", "");
            LoginApi.autoLogin(new RequestCallback<Map>() {
                @Override
                public void onFail(String reason) {
                    Logger.d(TAG, "autoLogin fail", reason);
                    fallbackToLoginUi(loginCallback);
                }

                @Override
                public void onSuccess(Map data) {
                    // Only an exact "SUCCESS" counts; a null map, a missing returnType or any
                    // other value is logged and sent to the login UI.
                    if (data != null && "SUCCESS".equals(data.get("returnType"))) {
                        Logger.d(TAG, "autoLogin success");

                        saveLoginInfo(data);
                        proceed(loginCallback);
                        return;
                    }
                    Logger.d(TAG, "autoLogin fail", data);
                    fallbackToLoginUi(loginCallback);
                }
            });
        } else {
            fallbackToLoginUi(loginCallback);
        }
    }
}
