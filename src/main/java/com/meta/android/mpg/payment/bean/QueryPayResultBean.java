/*
 * Gson fills both fields from the query reply. returnCode 200 means the query itself worked, which
 * is separate from whether data says the order is paid.
 */
package com.meta.android.mpg.payment.bean;

/**
 * data is 1 when the order is paid.
 */
public class QueryPayResultBean {
    private int returnCode;
    private int data;

    public boolean isSuccess() {
        return returnCode == 200;
    }

    public int getData() {
        return data;
    }
}
