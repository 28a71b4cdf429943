package com.meta.android.mpg.account.internal.ui.login.flow;

import com.meta.android.mpg.account.internal.ui.login.AccountBanDialog;

/**
 * The ban dialog was closed: the login ends as an auth failure.
 */
class MaintenanceLoginTask$CheckStateCallback$BanListCallback implements AccountBanDialog.Callback {
    final MaintenanceLoginTask$CheckStateCallback callback;

    MaintenanceLoginTask$CheckStateCallback$BanListCallback(MaintenanceLoginTask$CheckStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClose() {
        callback.task.failWith(callback.loginCallback, 18, "login fail account banned");
    }
}
