/*
 * Drives payments through one shared instance. pay stores the game's callback and asks the server
 * for an order. An order with a payUrl goes to WebPayPresenter, and any other order is paid in the
 * MetaApp with the server's order id filled in on onPay. Every path ends in notifyResult, which
 * delivers the result once and then drops the callback. The web path reports back through
 * onPayResult on this same instance.
 */
package com.meta.android.mpg.payment.internal.pay;

import android.app.Activity;

import com.meta.android.mpg.common.util.Logger;
import com.meta.android.mpg.foundation.net.RequestCallback;
import com.meta.android.mpg.payment.callback.PayCallback;
import com.meta.android.mpg.payment.callback.PayParams;
import com.meta.android.mpg.payment.callback.PayResultCallback;
import com.meta.android.mpg.payment.internal.pay.web.WebPayPresenter;
import com.meta.android.mpg.payment.model.PayInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * One payment: the order from the server, then the web or the MetaApp pays it, as the order says.
 */
public final class PayFlowController {

    /**
     * Only the most recent pay call's callback is kept. Starting a second payment before the first
     * one ends replaces it, so the first payment's result goes to the second caller.
     */
    private PayResultCallback resultCallback;

    public static PayFlowController getInstance() {
        return InstanceHolder.instance;
    }

    private PayFlowController() {
    }

    public void pay(final Activity activity, final PayInfo payInfo, PayResultCallback callback) {
        resultCallback = callback;
        PayApi.createOrder(payInfo, new RequestCallback<Map>() {
            @Override
            public void onSuccess(Map order) {
                // The order is routed three ways: no orderId fails with 8, a payUrl goes to the
                // web, and anything else goes to the MetaApp.
                final String orderId = (String) order.get("orderId");
                Logger.log("PayFlow", "order", order);
                if (orderId == null) {
                    // 8 with "pay fail" is the one failure answer used for a missing order id, a
                    // failed order request and an unpaid web order.
                    notifyResult(8, "pay fail");
                } else if (order.get("payUrl") != null) {
                    WebPayPresenter.getInstance().startPay(activity, order);
                } else {
                    payInMetaApp(activity, payInfo, orderId);
                }
            }

            @Override
            public void onFail(String reason) {
                notifyResult(8, "pay fail");
            }
        });
    }

    private void payInMetaApp(Activity activity, PayInfo payInfo, final String orderId) {
        PayInMetaAppController controller = PayInMetaAppController.getInstance();
        controller.register(activity);
        controller.pay(activity, payInfo.productName, payInfo.productCode, payInfo.productCount, payInfo.price, new PayCallback() {
            @Override
            public void payResult(int code, String msg) {
                notifyResult(code, msg);
            }

            @Override
            public void onPay(String productName, String productCode, int productCount, int price, int payType, String voucher, PayParams params) {
                Map<String, String> fill = new HashMap<>();
                // The id sent is the server's order id, not the game's cpOrderId. The amount is
                // the price that onPay reports, so 600 becomes "600".
                fill.put("o", orderId);
                fill.put("type", String.valueOf(payType));
                fill.put("amount", String.valueOf(price));
                fill.put("v", voucher);
                // This code always fills the params and never calls timeout.
                params.fill(fill);
            }
        });
    }

    /**
     * The web payment's answer.
     */
    public void onPayResult(boolean paid) {
        if (paid) {
            notifyResult(0, "success");
        } else {
            notifyResult(8, "pay fail");
        }
    }

    private void notifyResult(int code, String msg) {
        // Reading the field and then clearing it makes each payment answer at most once. A late
        // second result finds null and does nothing.
        PayResultCallback callback = resultCallback;
        resultCallback = null;
        if (callback != null) {
            callback.onPayResult(code, msg);
        }
    }

    /**
     * The JVM creates the instance on the first getInstance call, without locking.
     */
    private static class InstanceHolder {
        private static final PayFlowController instance = new PayFlowController();
    }
}
