/*
 * Posts an event name and key-value pairs, on top of the game and user parameters, to /event
 * without a callback.
 */
package com.meta.android.mpg.stats.event;

import com.meta.android.mpg.common.config.SdkConfig;
import com.meta.android.mpg.common.util.ParamUtil;
import com.meta.android.mpg.foundation.net.HttpRequest;

import java.util.Map;

/**
 * Sends an event to the server; nobody waits for the answer.
 */
public final class EventReporter {
    public static void report(String event, String value, String extra) {
        send(event, "value", value, "extra", extra);
    }

    /**
     * keyValues: key, value, key, value, …
     */
    public static void send(String event, String... keyValues) {
        Map<String, String> params = ParamUtil.buildParams(SdkConfig.getInstance().getGameInfo());
        params.put("event", event);
        // Walks the array two entries at a time. An odd trailing key has no value and is dropped,
        // so (a, 1, b) sends only a=1. A later duplicate key overwrites an earlier one, including
        // event.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // With a null callback the reply is parsed and discarded, and failures go unnoticed.
        HttpRequest.post("/event", params, Map.class, null);
    }
}
