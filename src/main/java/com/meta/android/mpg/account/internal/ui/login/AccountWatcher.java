/*
 * Holds one process-wide on/off flag, read and set through the single instance.
 */
package com.meta.android.mpg.account.internal.ui.login;

/**
 * Whether the SDK follows the MetaApp's account; off while the player switches accounts there.
 */
public final class AccountWatcher {

    /**
     * Starts true, so following the account is on until setListening(false) is called.
     */
    private boolean listening = true;

    public static AccountWatcher getInstance() {
        return InstanceHolder.instance;
    }

    private AccountWatcher() {
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    public boolean isListening() {
        return listening;
    }

    private static class InstanceHolder {
        private static final AccountWatcher instance = new AccountWatcher();
    }
}
