/*
 * Runs for each test's Application: SdkUtil is set up, the server and MetaApp go into the static
 * fields the tests read, and only then GameApplication.onCreate runs.
 */
package edu.a2233;

import com.meta.android.mpg.foundation.internal.ResourceUtil;

import java.io.IOException;

import edu.SdkUtil;
import standin.MetaApp;
import standin.PlatformServer;

/**
 * The app as a device with the platform starts it: the platform's server and the MetaApp are up
 * before the game's Application runs.
 */
public class StandInApplication extends GameApplication {
    public static PlatformServer server;
    public static MetaApp metaApp;

    @Override
    public void onCreate() {
        SdkUtil.init(this);
        try {
            server = PlatformServer.start(ResourceUtil.getString(this, "mpg_server_url"), SdkUtil.config.getProperty("a2233_appKey"));
        } catch (IOException e) {
            // onCreate cannot throw IOException, so a failed server start is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        metaApp = MetaApp.install(this, server);
        super.onCreate();
    }
}
