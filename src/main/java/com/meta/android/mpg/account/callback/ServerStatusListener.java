/*
 * Game hooks: a maintenance notice appeared, and later the player confirmed it.
 */
package com.meta.android.mpg.account.callback;

public interface ServerStatusListener {
    void onReceiveServerStop();

    void onConfirmServerStop();
}
