/*
 * Delegates login to MetaAppLoginInvoker. Its error code and message become the chain's failure.
 * On success the step passes without using the returned account, which the invoker has already
 * saved.
 */
package com.meta.android.mpg.account.internal.ui.login.flow;

import android.app.Activity;

import com.meta.android.mpg.account.callback.AccountLoginCallback;
import com.meta.android.mpg.account.callback.MetaAppLoginCallback;
import com.meta.android.mpg.account.internal.ui.login.MetaAppLoginInvoker;

/**
 * The login UI is the MetaApp's: it logs the player in and the chain goes on.
 */
public class LoginUiTask extends BaseLoginTask {

    public LoginUiTask(Activity activity) {
        super(activity);
    }

    @Override
    public void callLogin(final AccountLoginCallback loginCallback) {
        MetaAppLoginInvoker.login(activity, new MetaAppLoginCallback() {
            @Override
            public void onLoginFail(int errorCode, String errorMsg) {
                // The MetaApp's own code and message are passed on unchanged.
                failWith(loginCallback, errorCode, errorMsg);
            }

            @Override
            public void onLoginSuccess(boolean isStartImmediately, String userId, String loginSessionId, String userToken, String userIcon) {
                // The user's details are dropped here; later steps get only the login callback.
                proceed(loginCallback);
            }
        });
    }
}
