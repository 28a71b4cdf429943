/*
 * Loads the game config before Comm.appInit runs, because appInit reads settings such as the app
 * key from it.
 */
package edu.a2233;

import android.app.Application;

import edu.SdkUtil;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SdkUtil.init(this);
        Comm.appInit(this);
    }
}
