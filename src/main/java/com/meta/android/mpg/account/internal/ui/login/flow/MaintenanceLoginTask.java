package com.meta.android.mpg.account.internal.ui.login.flow;

import android.app.Activity;

import com.meta.android.mpg.account.callback.AccountLoginCallback;
import com.meta.android.mpg.account.internal.ui.login.LoginApi;

/**
 * Asks the server whether it is under maintenance or the account is banned.
 */
public class MaintenanceLoginTask extends BaseLoginTask {

    static final String TAG = "MaintenanceTask";

    public MaintenanceLoginTask(Activity activity) {
        super(activity);
    }

    @Override
    public void callLogin(AccountLoginCallback loginCallback) {
        LoginApi.checkMaintenance(new MaintenanceLoginTask$CheckStateCallback(this, loginCallback));
    }
}
