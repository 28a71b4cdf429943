/*
 * Lifecycle listener that finishes the account-switch step of RealNameLoginTask. Once the task has
 * set pendingAction to 100, the next activity resume starts MetaAppLoginInvoker.login and stops
 * the listening. It reads and writes the task's package-private fields directly. A login failure
 * reports step 2 (not passed) through the task. A success reruns the task's checkUserState with
 * the same result callback, so the new account is checked again.
 */
package com.meta.android.mpg.account.internal.ui.login.flow;

import android.app.Activity;

import com.meta.android.mpg.account.callback.MetaAppLoginCallback;
import com.meta.android.mpg.account.internal.ui.login.MetaAppLoginInvoker;
import com.meta.android.mpg.common.lifecycle.ActivityCallback;
import com.meta.android.mpg.common.lifecycle.ActivityLifecycleManager;
import com.meta.android.mpg.common.util.Logger;

class LoginResumeWatcher extends ActivityCallback {

    final RealNameLoginTask task;
    final RealNameLoginTask.LoginResultCallback resultCallback;

    LoginResumeWatcher(RealNameLoginTask task, RealNameLoginTask.LoginResultCallback resultCallback) {
        this.task = task;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        Logger.v(RealNameLoginTask.TAG, "onActivityResumed回到了activity页面了" + task.pendingAction + "-----" + task.loginCallback);
        // 100 表示已开始取消账号监听，回到页面后发起 MetaApp 登录
        if(task.pendingAction == 100) {
            startMetaAppLogin();
        }
    }

    /**
     * pendingAction is reset to -1 first so a later resume cannot start a second login.
     * Unregistering task.resumeListener removes this watcher, because registerResumeListener
     * stores the watcher in that field when it registers it.
     */
    private void startMetaAppLogin() {
        task.pendingAction = -1;
        MetaAppLoginInvoker.login(task.activity, new LoginCallback(this));
        ActivityLifecycleManager.getInstance().unregister(task.resumeListener);
    }

    static class LoginCallback implements MetaAppLoginCallback {
        final LoginResumeWatcher watcher;

        LoginCallback(LoginResumeWatcher watcher) {
            this.watcher = watcher;
        }

        @Override
        public void onLoginFail(int errorCode, String errorMsg) {
            Logger.v(RealNameLoginTask.TAG, "\u767b\u5f55\u5931\u8d25", errorMsg);
            watcher.task.notifyResult(watcher.resultCallback, false, 2);
        }

        @Override
        public void onLoginSuccess(boolean isStartImmediately, String userId, String loginSessionId, String userToken, String userIcon) {
            Logger.v(RealNameLoginTask.TAG, "\u767b\u5f55\u6210\u529f");
            watcher.task.checkUserState(watcher.resultCallback);
        }
    }
}
