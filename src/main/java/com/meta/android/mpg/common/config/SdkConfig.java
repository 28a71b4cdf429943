/*
 * Process-wide holder of the app key, package name and server address, filled by init from the
 * application. getGameInfo returns a new map with appKey and packageName on each call, so callers
 * can add their own parameters. Before init all values are null.
 */
package com.meta.android.mpg.common.config;

import android.content.Context;

import com.meta.android.mpg.foundation.internal.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public final class SdkConfig {

    private String appKey;
    private String packageName;
    private String serverUrl;

    public static SdkConfig getInstance() {
        return InstanceHolder.instance;
    }

    private SdkConfig() {
    }

    /**
     * The server's address is the app's string resource mpg_server_url.
     */
    public void init(Context context, String appKey) {
        // Calling init again overwrites the previous values.
        this.appKey = appKey;
        packageName = context.getPackageName();
        serverUrl = ResourceUtil.getString(context, "mpg_server_url");
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public Map<String, String> getGameInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("appKey", appKey);
        info.put("packageName", packageName);
        return info;
    }

    private static class InstanceHolder {
        private static final SdkConfig instance = new SdkConfig();
    }
}
