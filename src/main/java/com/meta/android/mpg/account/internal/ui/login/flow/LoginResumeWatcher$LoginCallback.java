package com.meta.android.mpg.account.internal.ui.login.flow;

import com.meta.android.mpg.account.callback.MetaAppLoginCallback;
import com.meta.android.mpg.common.util.Logger;

/**
 * Receives the outcome of the MetaApp login started on resume.
 */
class LoginResumeWatcher$LoginCallback implements MetaAppLoginCallback {
    final LoginResumeWatcher watcher;

    LoginResumeWatcher$LoginCallback(LoginResumeWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void onLoginFail(int errorCode, String errorMsg) {
        Logger.v(RealNameLoginTask.TAG, "\u767b\u5f55\u5931\u8d25", errorMsg);
        // Step 2 becomes login failure 20 in RealNameLoginTask.callLogin.
        watcher.task.notifyResult(watcher.resultCallback, false, 2);
    }

    @Override
    public void onLoginSuccess(boolean isStartImmediately, String userId, String loginSessionId, String userToken, String userIcon) {
        Logger.v(RealNameLoginTask.TAG, "\u767b\u5f55\u6210\u529f");
        // The returned session values are unused here. The flow restarts at the user-state check
        // with the same result callback.
        watcher.task.checkUserState(watcher.resultCallback);
    }
}
