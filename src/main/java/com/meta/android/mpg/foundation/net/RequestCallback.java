/*
 * Receives either the parsed answer or the failure text; HttpRequest calls it on the main thread.
 */
package com.meta.android.mpg.foundation.net;

public interface RequestCallback<T> {
    void onSuccess(T data);

    void onFail(String reason);
}
