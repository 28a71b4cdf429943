/*
 * Reports whether initialization succeeded, and gives a numeric code and a message on failure.
 */
package com.meta.android.mpg.initialize;

public interface InitCallback {
    void onInitializeSuccess();

    void onInitializeFail(int code, String msg);
}
