/*
 * Parsed reply of the maintenance check: isSuccess holds only for returnCode 200, and returnMsg is
 * the server text that the ban dialog shows on code 3009.
 */
package com.meta.android.mpg.account.bean;

/**
 * Maintenance state: success with a notice in data means the server is stopping.
 */
public class MaintainBean {
    private int returnCode;
    private String returnMsg;
    private String data;

    public boolean isSuccess() {
        return returnCode == 200;
    }

    public String getData() {
        return data;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }
}
