/*
 * Declares a single operation that starts a payment from an Activity, given a map of string
 * settings.
 */
package com.meta.android.mpg.payment.internal.pay.web;

import android.app.Activity;

import java.util.Map;

public interface PayChannel {
    void startPay(Activity activity, Map<String, String> config);
}
