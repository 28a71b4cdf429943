/*
 * Has the same two outcomes as RequestCallback under other names; PayApi.queryPayResult adapts one
 * to the other.
 */
package com.meta.android.mpg.foundation.net;

public interface ResultCallback<T> {
    void onSuccess(T data);

    void onFailure(String msg);
}
