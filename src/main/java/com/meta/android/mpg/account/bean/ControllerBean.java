/*
 * Parsed reply of the login-controller request, holding only whether real-name verification is
 * needed.
 */
package com.meta.android.mpg.account.bean;

public class ControllerBean {
    private boolean needRealName;

    public boolean isNeedRealName() {
        return needRealName;
    }
}
