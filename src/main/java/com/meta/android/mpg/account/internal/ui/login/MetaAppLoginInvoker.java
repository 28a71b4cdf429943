/*
 * Does a one-shot broadcast exchange with the MetaApp: it registers a receiver for the RESULT
 * action, then sends the REQUEST action. The reply's uuid decides the outcome. An empty uuid means
 * failure with the sent code and message; otherwise the user is saved in UserManager and success
 * is reported.
 */
package com.meta.android.mpg.account.internal.ui.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meta.android.mpg.account.callback.MetaAppLoginCallback;
import com.meta.android.mpg.common.util.IntentExtras;
import com.meta.android.mpg.common.util.Logger;
import com.meta.android.mpg.core.internal.user.UserManager;
import com.meta.android.mpg.foundation.internal.state.MetaAppState;

/**
 * Asks the MetaApp to log the player in: a REQUEST broadcast out, a RESULT broadcast back with its
 * signed-in account, or an error code and message when it has none.
 */
public final class MetaAppLoginInvoker {

    public static void login(Activity activity, final MetaAppLoginCallback callback) {
        final Context appContext = activity.getApplicationContext();
        // For a package com.example.game the actions are com.example.game_META_LOGIN_REQUEST and
        // com.example.game_META_LOGIN_RESULT.
        final String action = activity.getPackageName() + "_META_LOGIN_";
        // Registered on the application context before the request goes out, so a quick reply
        // cannot be missed and the receiver outlives the activity.
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters on the first reply, so each login call handles exactly one result.
                appContext.unregisterReceiver(this);
                String uuid = IntentExtras.getString(intent, "extra_uuid", "");
                String sessionId = IntentExtras.getString(intent, "extra_session", "");
                String userIcon = IntentExtras.getString(intent, "extra_icon", "");
                Logger.log("MetaAppLogin", "result", uuid);
                // Records the MetaApp's logged-in state on both paths, before the callback runs.
                MetaAppState.getInstance().setMetaAppLoggedIn(!uuid.isEmpty());
                if (uuid.isEmpty()) {
                    // A reply without extra_code fails with code 1, and a missing message reads as
                    // empty.
                    callback.onLoginFail(Integer.parseInt(IntentExtras.getString(intent, "extra_code", "1")),
                            IntentExtras.getString(intent, "extra_msg", ""));
                    return;
                }
                UserManager.getInstance().saveUser(uuid, sessionId, IntentExtras.getString(intent, "extra_name", ""), userIcon);
                callback.onLoginSuccess(false, uuid, sessionId, sessionId, userIcon);
            }
        }, new IntentFilter(action + "RESULT"));
        appContext.sendBroadcast(new Intent(action + "REQUEST"));
    }
}
