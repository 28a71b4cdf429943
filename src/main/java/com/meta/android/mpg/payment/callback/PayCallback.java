/*
 * Receives a MetaApp payment's final code and message, and receives onPay at the point where the
 * order must be filled in.
 */
package com.meta.android.mpg.payment.callback;

public interface PayCallback {
    void payResult(int code, String msg);

    /**
     * The MetaApp chose how to pay; fill params with the order, or the pay times out.
     */
    void onPay(String productName, String productCode, int productCount, int price, int payType, String voucher, PayParams params);
}
