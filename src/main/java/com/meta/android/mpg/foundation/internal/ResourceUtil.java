/*
 * Looks up a string resource by name in the context's own package and returns its text. An unknown
 * name gives id 0, which getString rejects by throwing.
 */
package com.meta.android.mpg.foundation.internal;

import android.content.Context;

public final class ResourceUtil {
    public static String getString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
