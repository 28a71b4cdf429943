/*
 * Receives each real-name query or submit outcome, with request failures also delivered as
 * results.
 */
package com.meta.android.mpg.account.callback;

import com.meta.android.mpg.account.model.RealNameResult;

public interface RealNameAuthenticationCallback {
    void realNameAuthenticationResult(RealNameResult realNameResult);
}
