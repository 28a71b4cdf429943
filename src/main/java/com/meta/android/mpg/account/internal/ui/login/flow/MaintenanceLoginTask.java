/*
 * Second step of MetaApi's login chain, run after auto login: it posts the maintenance check and
 * turns the reply into one outcome. A success with data shows the maintenance notice and leaves
 * the login waiting. A success without data passes to the next step. Code 3009 shows the ban
 * dialog, which fails the login with 18 when closed. Any other reply fails with 18, and a failed
 * request fails with 17.
 */
package com.meta.android.mpg.account.internal.ui.login.flow;

import android.app.Activity;

import com.meta.android.mpg.account.bean.MaintainBean;
import com.meta.android.mpg.account.callback.AccountLoginCallback;
import com.meta.android.mpg.account.internal.ui.login.AccountBanDialog;
import com.meta.android.mpg.account.internal.ui.login.LoginApi;
import com.meta.android.mpg.account.internal.ui.maintenance.MaintenanceManager;
import com.meta.android.mpg.common.util.Logger;
import com.meta.android.mpg.foundation.net.RequestCallback;

/**
 * Asks the server whether it is under maintenance or the account is banned.
 */
public class MaintenanceLoginTask extends BaseLoginTask {

    /**
     * Log tag shared with the nested callbacks.
     */
    static final String TAG = "MaintenanceTask";

    public MaintenanceLoginTask(Activity activity) {
        super(activity);
    }

    @Override
    public void callLogin(AccountLoginCallback loginCallback) {
        LoginApi.checkMaintenance(new CheckStateCallback(this, loginCallback));
    }

    /**
     * Maps the maintenance-state response to one outcome: maintenance screen, next login step, ban
     * dialog, or failure 18. A failed request gives 17 instead.
     */
    static class CheckStateCallback implements RequestCallback<MaintainBean> {
        /**
         * The task whose activity hosts the dialogs and whose proceed and failWith are called.
         */
        final MaintenanceLoginTask task;
        final AccountLoginCallback loginCallback;

        CheckStateCallback(MaintenanceLoginTask task, AccountLoginCallback loginCallback) {
            this.task = task;
            this.loginCallback = loginCallback;
        }

        @Override
        public void onSuccess(MaintainBean bean) {
            // Order matters: both success branches come first, so the 3009 check is reached only when
            // the response is not a success.
            if (bean != null && bean.isSuccess() && bean.getData() != null) {
                Logger.d(MaintenanceLoginTask.TAG, "当前状态:停服维护提示");
                // Neither proceed nor failWith runs on this branch, so the login callback gets no
                // result here.
                MaintenanceManager.getInstance()
                        .showMaintenance(task.activity, bean.getData());
                return;
            }
            if (bean != null && bean.isSuccess() && bean.getData() == null) {
                Logger.d(MaintenanceLoginTask.TAG, "当前状态:不需要维护，执行下一步实名验证");
                // Login continues first; any maintenance screen still showing is dismissed afterwards.
                task.proceed(loginCallback);
                MaintenanceManager.getInstance().dismiss();
                return;
            }
            // Example: returnCode 3009 is not 200, so the success branches were skipped and the
            // ban path runs.
            if (bean != null && bean.getReturnCode() == 3009) {
                Logger.d(MaintenanceLoginTask.TAG, "当前状态: 账号黑名单");
                AccountBanDialog.getInstance().show(task.activity, bean.getReturnMsg(), new BanListCallback(this));
                return;
            }
            Logger.d(MaintenanceLoginTask.TAG, "当前状态: 登录失败,其他错误");
            // Example: returnCode 500, or a null bean, ends here with code 18.
            task.failWith(loginCallback, 18, "login fail login auth error");
        }

        @Override
        public void onFail(String reason) {
            Logger.d("checkState fail", reason);
            // The reason is only logged; the caller sees code 17 and a fixed message.
            task.failWith(loginCallback, 17, "login fail request fail");
        }

        /**
         * The ban dialog was closed: the login ends as an auth failure.
         */
        static class BanListCallback implements AccountBanDialog.Callback {
            /**
             * Kept to reach the task and the login callback when the dialog closes.
             */
            final CheckStateCallback callback;

            BanListCallback(CheckStateCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onClose() {
                // Same code 18 as other auth failures, with its own message.
                callback.task.failWith(callback.loginCallback, 18, "login fail account banned");
            }
        }
    }
}
