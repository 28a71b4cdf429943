/*
 * Process-wide access to the application context and, through ActivityLifecycleManager, to the
 * resumed activity. init keeps only the application context, so the singleton holds no activity.
 * getAppContext returns null until init has run, and getPackageName needs init too.
 */
package com.meta.android.mpg.common.context;

import android.annotation.SuppressLint;
import android.content.Context;

import com.meta.android.mpg.common.lifecycle.ActivityLifecycleManager;

public final class SdkContext {

    private Context appContext;

    public static SdkContext getInstance() {
        return InstanceHolder.instance;
    }

    private SdkContext() {
    }

    public void init(Context context) {
        // Stores the application context even when an activity is passed.
        appContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getPackageName() {
        return appContext.getPackageName();
    }

    /**
     * The game's resumed activity, or null.
     */
    public Context getCurrentContext() {
        return ActivityLifecycleManager.getInstance().getCurrentActivity();
    }

    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final SdkContext instance = new SdkContext();
    }
}
