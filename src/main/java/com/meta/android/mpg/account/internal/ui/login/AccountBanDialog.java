/*
 * Shows one non-cancelable alert with the server's ban message, and calls the caller's Callback
 * once it is dismissed. Back cannot close it. The OK button has no listener of its own, so its
 * default dismissal fires onDismiss and, through it, onClose.
 */
package com.meta.android.mpg.account.internal.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Tells a banned player the server's message; closing it ends the login.
 */
public final class AccountBanDialog {

    public static AccountBanDialog getInstance() {
        return InstanceHolder.instance;
    }

    private AccountBanDialog() {
    }

    public void show(Activity activity, String msg, final Callback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        callback.onClose();
                    }
                })
                .show();
    }

    public interface Callback {
        void onClose();
    }

    /**
     * Holder class: the single instance is created on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final AccountBanDialog instance = new AccountBanDialog();
    }
}
