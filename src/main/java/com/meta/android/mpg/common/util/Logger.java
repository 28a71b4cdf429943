/*
 * Writes debug, verbose and info lines under one shared tag. Each method joins any number of
 * arguments with single spaces, so d("a", 1) logs "a 1".
 */
package com.meta.android.mpg.common.util;

import android.text.TextUtils;
import android.util.Log;

public final class Logger {
    private static final String TAG = "MetaSdk";

    public static void d(Object... msg) {
        Log.d(TAG, TextUtils.join(" ", msg));
    }

    public static void v(Object... msg) {
        Log.v(TAG, TextUtils.join(" ", msg));
    }

    public static void i(Object... msg) {
        Log.i(TAG, TextUtils.join(" ", msg));
    }

    public static void log(Object... msg) {
        // The array is passed on as the varargs, so log is the same as d.
        d(msg);
    }
}
