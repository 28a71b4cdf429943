/*
 * Sends three payment events through EventReporter as alternating key and value strings. The
 * success and result events put the price under the same amount key as the fill event. The result
 * event also adds its message and the code, converted to a string.
 */
package com.meta.android.mpg.analytics.event.pay;

import com.meta.android.mpg.stats.event.EventReporter;

/**
 * The in-MetaApp payment's steps, sent to the server as events.
 */
public final class PayReporter {
    public static void reportFill(String payType, String orderId, String amount, String voucher) {
        EventReporter.send("pay_fill", "payType", payType, "orderId", orderId, "amount", amount, "voucher", voucher);
    }

    public static void reportSuccess(String payType, String orderId, String price, String voucher) {
        EventReporter.send("pay_success", "payType", payType, "orderId", orderId, "amount", price, "voucher", voucher);
    }

    public static void reportResult(String payType, String orderId, String price, String voucher, int code, String msg) {
        EventReporter.send("pay_result", "payType", payType, "orderId", orderId, "amount", price, "voucher", voucher,
                "code", String.valueOf(code), "msg", msg);
    }
}
