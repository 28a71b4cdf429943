/*
 * Saves the user's uuid, sessionId, name and icon in the private mpg_user preferences and reads
 * each one back on every call. There is no in-memory copy, so a getter always sees the latest
 * saved value. Every access goes through SdkContext's app context, and the single instance comes
 * from a lazily loaded holder class.
 */
package com.meta.android.mpg.core.internal.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meta.android.mpg.common.context.SdkContext;

/**
 * The logged-in user, kept in SharedPreferences so that the next start can log in silently.
 */
public final class UserManager {

    public static UserManager getInstance() {
        return InstanceHolder.instance;
    }

    private UserManager() {
    }

    private SharedPreferences prefs() {
        return SdkContext.getInstance().getAppContext().getSharedPreferences("mpg_user", Context.MODE_PRIVATE);
    }

    public void saveUser(String uuid, String sessionId, String userName, String userIcon) {
        // apply writes to disk later, but the preferences' in-memory copy changes at once, so a
        // getter called right after sees the new values.
        prefs().edit().putString("uuid", uuid).putString("sessionId", sessionId)
                .putString("userName", userName).putString("userIcon", userIcon).apply();
    }

    public boolean canAutoLogin() {
        // Auto-login needs both a non-empty uuid and a non-empty sessionId; a stored name or icon
        // alone is not enough.
        return !TextUtils.isEmpty(getUuid()) && !TextUtils.isEmpty(getSessionId());
    }

    public String getUuid() {
        return prefs().getString("uuid", null);
    }

    public String getSessionId() {
        return prefs().getString("sessionId", null);
    }

    public String getUserName() {
        return prefs().getString("userName", null);
    }

    public String getUserIcon() {
        return prefs().getString("userIcon", null);
    }

    /**
     * The JVM initializes this class on the first getInstance call, giving one instance without
     * locking.
     */
    private static class InstanceHolder {
        private static final UserManager instance = new UserManager();
    }
}
