/*
 * Lets onPay hand back the order fields, or report that none will come.
 */
package com.meta.android.mpg.payment.callback;

import java.util.Map;

public interface PayParams {
    void fill(Map<String, String> params);

    void timeout();
}
