/*
 * Base for login steps. The driver sets resultCallback before callLogin. proceed passes the same
 * login callback on to it, while failWith reports straight to the callback and so stops the chain.
 */
package com.meta.android.mpg.account.internal.ui.login.flow;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.meta.android.mpg.account.callback.AccountLoginCallback;

/**
 * One step of the login chain. A step that passes hands the login callback to resultCallback,
 * the chain's driver, which starts the next step; the last step reports to the callback itself.
 */
public abstract class BaseLoginTask {

    protected final Activity activity;
    /**
     * Main-thread handler for subclasses.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected TaskResultCallback resultCallback;

    public BaseLoginTask(Activity activity) {
        this.activity = activity;
    }

    public void setResultCallback(TaskResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public abstract void callLogin(AccountLoginCallback loginCallback);

    /**
     * Needs setResultCallback first; the driver supplies it before each callLogin.
     */
    protected void proceed(AccountLoginCallback loginCallback) {
        resultCallback.onTaskPassed(loginCallback);
    }

    /**
     * Skips the driver, so no later step runs.
     */
    protected void failWith(AccountLoginCallback loginCallback, int code, String msg) {
        loginCallback.loginFail(code, msg);
    }

    public interface TaskResultCallback {
        void onTaskPassed(AccountLoginCallback loginCallback);
    }
}
