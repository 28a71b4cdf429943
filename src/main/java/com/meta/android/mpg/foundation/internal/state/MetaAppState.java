/*
 * Keeps two process-wide flags in one lazily created instance, each with a plain getter and
 * setter. Both start false until something sets them. PayApi reads the logged-in flag when it
 * builds each new order.
 */
package com.meta.android.mpg.foundation.internal.state;

/**
 * What the SDK knows of the MetaApp: whether it answered a login with an account, and whether the
 * server asks for no prompts (silent).
 */
public final class MetaAppState {

    private boolean metaAppLoggedIn;
    private boolean silent;

    public static MetaAppState getInstance() {
        return InstanceHolder.instance;
    }

    private MetaAppState() {
    }

    public boolean isMetaAppLoggedIn() {
        return metaAppLoggedIn;
    }

    public void setMetaAppLoggedIn(boolean metaAppLoggedIn) {
        this.metaAppLoggedIn = metaAppLoggedIn;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    private static class InstanceHolder {
        private static final MetaAppState instance = new MetaAppState();
    }
}
