/*
 * Outcome of asking the MetaApp to log in: the account's ids and icon, or its error code and
 * message.
 */
package com.meta.android.mpg.account.callback;

public interface MetaAppLoginCallback {
    void onLoginFail(int errorCode, String errorMsg);

    void onLoginSuccess(boolean isStartImmediately, String userId, String loginSessionId, String userToken, String userIcon);
}
