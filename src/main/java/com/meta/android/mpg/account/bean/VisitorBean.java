/*
 * Parsed reply of the user-state request; isSuccess holds only when returnCode is 200.
 */
package com.meta.android.mpg.account.bean;

/**
 * data is true when the account is a visitor.
 */
public class VisitorBean {
    private int returnCode;
    private boolean data;

    public boolean isSuccess() {
        return returnCode == 200;
    }

    public boolean isData() {
        return data;
    }
}
