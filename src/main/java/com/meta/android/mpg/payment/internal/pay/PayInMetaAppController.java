/*
 * Runs a payment handshake over app-wide broadcasts keyed by the host package name, using one
 * shared receiver instance. pay() stores the callback and broadcasts a _META_PAY_INIT request.
 * Once register() has run, each _META_PAY_NOTIFY broadcast reaches onReceive, which hands the
 * callback a fresh PayStateHandler and posts a 3-second main-thread timeout. That handler either
 * sends a _META_PAY_FILL broadcast or fails, and onPayBack later delivers the final result.
 * payCallback and the order fields are shared by all of these steps and feed PayReporter.
 */
package com.meta.android.mpg.payment.internal.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.meta.android.mpg.analytics.event.pay.PayReporter;
import com.meta.android.mpg.common.context.SdkContext;
import com.meta.android.mpg.common.util.IntentExtras;
import com.meta.android.mpg.common.util.Logger;
import com.meta.android.mpg.payment.callback.PayCallback;
import com.meta.android.mpg.payment.callback.PayParams;

import java.util.HashMap;
import java.util.Map;

public final class PayInMetaAppController extends BroadcastReceiver {

    /**
     * Bound to the main looper, so the timeout runnables always run on the UI thread, and
     * removeCallbacksAndMessages on it clears every pending timeout at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set by pay(). Success and the two fill failures null it, so a pending timeout that fires
     * afterwards finds no callback and reports nothing.
     */
    private PayCallback payCallback;
    /**
     * Built lazily on the first register() from the SDK package name, then reused.
     */
    private IntentFilter intentFilter;
    /**
     * Keeps register() idempotent, so a second call does not register the receiver twice.
     */
    private boolean registered;
    // the last notify's, whose timeout may still be pending
    private PayStateHandler payStateHandler;
    // 用于上报
    private String orderId, price, voucher, payType;

    /**
     * The holder idiom creates the instance when InstanceHolder is first loaded, which the JVM
     * does once and thread-safely.
     */
    public static PayInMetaAppController getInstance() {
        return InstanceHolder.instance;
    }

    private PayInMetaAppController() {
    }

    private void notifyResult(int code, String msg) {
        if (payCallback != null) {
            payCallback.payResult(code, msg);
        }
    }

    /**
     * A cancel maps to code 10 and any other failure to 8. Unlike the success path, the callback
     * is kept.
     */
    private void notifyPayFailure(boolean isCancel) {
        String msg = "pay fail";
        int errCode = 8;
        if (isCancel) {
            msg = "pay cancel";
            errCode = 10;
        }
        notifyResult(errCode, msg);
        PayReporter.reportResult(payType, orderId, price, voucher, errCode, msg);
    }

    private void onPaySuccess() {
        notifyResult(0, "success");
        PayReporter.reportSuccess(payType, orderId, price, voucher);
        payCallback = null;
    }

    private IntentFilter getIntentFilter() {
        if (intentFilter == null) {
            intentFilter = new IntentFilter(SdkContext.getInstance().getPackageName() + "_META_PAY_" + "NOTIFY");
        }
        return intentFilter;
    }

    /**
     * Registers on an application context, the SDK's or else the activity's, so the receiver is
     * not tied to one activity's lifetime. The activity is used only as the fallback.
     */
    public void register(Activity activity) {
        Logger.log("PayInvoke prepare");
        if (!registered) {
            if (SdkContext.getInstance().getAppContext() != null) {
                SdkContext.getInstance().getAppContext().registerReceiver(this,
                        getIntentFilter());
            } else {
                activity.getApplicationContext().registerReceiver(this,
                        getIntentFilter());
            }
            registered = true;
        }
    }

    /**
     * Product fields travel as string extras; for example, count 3 and amount 600 become "3" and
     * "600". A null activity returns before the callback is stored, so nothing is sent.
     */
    public void pay(Activity activity, String productName, String productCode,
                    int productCount, int amount, PayCallback callback) {
        Logger.log("PayInvoke pay", productName, productCode, productCount, amount, callback);
        if (activity == null) {
            return;
        }
        payCallback = callback;

        Intent intent = new Intent(activity.getPackageName() + "_META_PAY_" + "INIT");
        intent.putExtra("extra_name", productName);
        intent.putExtra("extra_code", productCode);
        intent.putExtra("extra_count", String.valueOf(productCount));
        intent.putExtra("extra_price", String.valueOf(amount));

        activity.sendBroadcast(intent);
    }

    /**
     * Entry point for the final outcome: success reports code 0 and drops the callback, and
     * failure reports 10 if canceled, otherwise 8.
     */
    public void onPayBack(boolean success, boolean isCanceled, String msg) {
        Logger.log("PayInvoke", "payBack", success, isCanceled, msg);
        if (success) {
            onPaySuccess();
        } else {
            notifyPayFailure(isCanceled);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras default to empty strings, except price, which defaults to "0". An empty
        // count or type makes Integer.valueOf below throw, which lands in the catch with code 8
        // and no timeout posted.
        String productName = IntentExtras.getString(intent, "extra_name", "");
        String productCode = IntentExtras.getString(intent, "extra_code", "");
        String productCount = IntentExtras.getString(intent, "extra_count", "");
        price = IntentExtras.getString(intent, "extra_price", "0");
        payType = IntentExtras.getString(intent, "extra_type", "");
        voucher = IntentExtras.getString(intent, "extra_voucher", "");

        // The new handler replaces the field at once; the previous one is kept only to check
        // whether its fill had started.
        final PayStateHandler handler = new PayStateHandler();
        final PayStateHandler last = payStateHandler;
        payStateHandler = handler;

        try {
            // the last payment still waits for its fill: its timeout must not answer this one
            if (last != null && !last.isInProgress()) {
                this.handler.removeCallbacks(new Runnable() {
                    @Override
                    public void run() {
                        handler.timeout();
                    }
                });
                // Drops every pending runnable on the main handler, including the earlier notify's
                // 3-second timeout.
                this.handler.removeCallbacksAndMessages(null);

                handler.reset();
            }

            // The callback receives the handler as its PayParams and answers through fill(). A
            // null callback throws here and is caught below.
            payCallback.onPay(productName, productCode, Integer.valueOf(productCount),
                    Integer.valueOf(price), Integer.valueOf(payType), voucher, handler);

            // If fill() has not begun within 3000 ms, timeout() reports code 9. If fill() ran
            // first, the inProgress latch turns this into a no-op.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.timeout();
                }
            }, 3000L);
        } catch (Throwable e) {
            Logger.log("PayInvoke", "onReceive err", e.getMessage());
            if (payCallback != null) {
                payCallback.payResult(8, "pay fail");
            }
        }
    }

    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final PayInMetaAppController instance = new PayInMetaAppController();
    }

    /**
     * One instance is created per notify. inProgress is a latch shared by fill() and timeout():
     * whichever runs first sets it, and the other returns. For example, a fill at 1 s sets it, so
     * the 3 s timeout sees true and exits. A timeout at 3 s, however, reports 9 and then resets,
     * so a fill arriving at 4 s still proceeds.
     */
    private class PayStateHandler implements PayParams {
        private boolean inProgress;

        boolean isInProgress() {
            return inProgress;
        }

        @Override
        public void fill(Map<String, String> params) {
            Logger.log("PayInvoke", "call fill", params, inProgress);
            if (inProgress) {
                return;
            }
            inProgress = true;

            Logger.log("PayInvoke", "do fill", params);
            // orderId is recorded before the emptiness check, so an empty map sets it to null for
            // any later report.
            orderId = params.get("o");
            PayReporter.reportFill(params.get("type"), orderId,
                    params.get("amount"), params.get("v"));

            if (params.size() == 0) {
                if (payCallback != null) {
                    payCallback.payResult(8, "pay fail");
                    payCallback = null; // answered: the timeout adds nothing
                }
                reset();
                return;
            }

            Context context = SdkContext.getInstance().getCurrentContext();
            if (context != null) {
                Intent intent = new Intent(SdkContext.getInstance().getPackageName() + "_META_PAY_" + "FILL");
                // The cast requires params to be a HashMap, which is Serializable and can travel
                // as the extra.
                intent.putExtra("extra_map", (HashMap) params);

                context.sendBroadcast(intent);
            } else {
                // Without a current context the fill broadcast cannot be sent, so the payment
                // fails at once with code 8.
                if (payCallback != null) {
                    payCallback.payResult(8, "pay fail");
                    payCallback = null; // answered: the timeout adds nothing
                }
                reset();
            }
        }

        void reset() {
            Logger.log("PayInvoke", "reset");
            inProgress = false;
        }

        @Override
        public void timeout() {
            Logger.log("PayInvoke", "call timeout", inProgress);
            if (inProgress) {
                return;
            }
            inProgress = true;

            Logger.log("PayInvoke", "do timeout");
            if (payCallback != null) {
                payCallback.payResult(9, "pay timeout");
                PayReporter.reportResult(payType, orderId, price, voucher,
                        9, "pay timeout");
            }
            reset();
        }
    }
}
