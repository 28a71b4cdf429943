/*
 * How the login chain ends: the user's ids, name and icon, or a failure code and message.
 */
package com.meta.android.mpg.account.callback;

/**
 * Result of the login task chain.
 */
public interface AccountLoginCallback {
    void loginSuccess(String uuid, String sessionId, String userName, String userIcon);

    void loginFail(int code, String msg);
}
