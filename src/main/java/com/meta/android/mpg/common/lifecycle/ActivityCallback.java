/*
 * Base for resume listeners: onActivityResumed does nothing unless a subclass overrides it.
 */
package com.meta.android.mpg.common.lifecycle;

import android.app.Activity;

/**
 * An activity event that a part of the SDK waits for; register it with ActivityLifecycleManager.
 */
public abstract class ActivityCallback {
    public void onActivityResumed(Activity activity) {
    }
}
