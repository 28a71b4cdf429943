/*
 * Told the closed dialog's type, the pressed button's result, and a step.
 */
package com.meta.android.mpg.account.internal.ui.dialog;

public interface DialogResultListener {
    void onDialogResult(int dialogType, int result, int step);
}
