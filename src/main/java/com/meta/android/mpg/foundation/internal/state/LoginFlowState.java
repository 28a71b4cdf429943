/*
 * Holds two process-wide login switches in one lazily created instance, and update overwrites both
 * together.
 */
package com.meta.android.mpg.foundation.internal.state;

/**
 * The login flow's switches, as the server's init answer gives them.
 */
public final class LoginFlowState {

    /**
     * Enabled until update says otherwise, while the skip flag starts false.
     */
    private boolean enabled = true;
    private boolean skipCheck;

    public static LoginFlowState getInstance() {
        return InstanceHolder.instance;
    }

    private LoginFlowState() {
    }

    /**
     * Both values are replaced at once, so a caller can't change one without restating the other.
     */
    public void update(boolean enabled, boolean skipCheck) {
        this.enabled = enabled;
        this.skipCheck = skipCheck;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * True when the real-name controller check is skipped.
     */
    public boolean shouldSkipCheck() {
        return skipCheck;
    }

    private static class InstanceHolder {
        private static final LoginFlowState instance = new LoginFlowState();
    }
}
