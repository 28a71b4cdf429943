/*
 * Registered with the Application, it tracks the last resumed activity and forwards each resume to
 * the registered ActivityCallbacks. init must be called before any events arrive.
 */
package com.meta.android.mpg.common.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the game's activities: knows the current one and hands resumes to the registered
 * callbacks, which may unregister themselves while they run.
 */
public final class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Copy-on-write, so a callback that unregisters during onActivityResumed still gets this pass
     * and the loop is unaffected.
     */
    private final List<ActivityCallback> callbacks = new CopyOnWriteArrayList<>();
    private Activity currentActivity;

    public static ActivityLifecycleManager getInstance() {
        return InstanceHolder.instance;
    }

    private ActivityLifecycleManager() {
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void register(ActivityCallback callback) {
        // Registering the same callback twice keeps one entry.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(ActivityCallback callback) {
        callbacks.remove(callback);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set before the callbacks run, so they see this activity as current. It is not cleared on
        // pause.
        currentActivity = activity;
        for (ActivityCallback callback : callbacks) {
            callback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the current activity clears it. Example: A resumes, then B; when A is destroyed, B
        // stays current.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Holder class: the instance is created on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final ActivityLifecycleManager instance = new ActivityLifecycleManager();
    }
}
