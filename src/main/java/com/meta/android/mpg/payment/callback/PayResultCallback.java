/*
 * Gets the final payment outcome; PayFlowController sends 0 for success and 8 for failure.
 */
package com.meta.android.mpg.payment.callback;

public interface PayResultCallback {
    void onPayResult(int resultCode, String resultMsg);
}
