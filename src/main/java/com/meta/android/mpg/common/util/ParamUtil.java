/*
 * Copies a game's info map and adds the stored user's uuid and sessionId, giving the base
 * parameter set that every server request here starts from.
 */
package com.meta.android.mpg.common.util;

import com.meta.android.mpg.core.internal.user.UserManager;

import java.util.HashMap;
import java.util.Map;

public final class ParamUtil {
    /**
     * The game's info plus the stored user, as the server's requests take them.
     */
    public static Map<String, String> buildParams(Map<String, String> gameInfo) {
        // Copying leaves the caller's map unchanged. With no stored user the two values are null,
        // and HttpRequest.send leaves them out.
        Map<String, String> params = new HashMap<>(gameInfo);
        params.put("uuid", UserManager.getInstance().getUuid());
        params.put("sessionId", UserManager.getInstance().getSessionId());
        return params;
    }
}
