/*
 * Loads assets/config.properties once in init into a shared Properties object and derives two ad
 * flags from it. The class also offers logging under the a2233 tag, toasts on the app context, a
 * one-button alert, and calls through to Comm. init must run first, because toast uses the context
 * it stores.
 */
package edu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import edu.a2233.Comm;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The game's config (assets/config.properties), logging, toasts and the checks the platform code
 * asks for.
 */
public class SdkUtil {
    private static final String TAG = "a2233";

    /**
     * Public and mutable, so tests change keys such as a2233_appKey and package directly.
     */
    public static final Properties config = new Properties();
    public static boolean AD_OPEN; //广告开启时不登录
    public static int skipAdCheck; //非0时不限制广告间隔和次数

    private static Context appContext;

    public static void init(Application app) {
        appContext = app;
        // A missing or unreadable file is only logged. config stays empty and the two flags below
        // take their defaults.
        try (Reader reader = new InputStreamReader(app.getAssets().open("config.properties"), StandardCharsets.UTF_8)) {
            config.load(reader);
        } catch (IOException e) {
            loge("====> config.properties: " + e);
        }
        // parseBoolean gives false for a missing key or any text other than "true" in any case.
        AD_OPEN = Boolean.parseBoolean(config.getProperty("ad_open"));
        // A missing key parses as "0", so by default the ad interval and count limits apply.
        skipAdCheck = Integer.parseInt(config.getProperty("skip_ad_check", "0"));
    }

    public static void logi(String msg) {
        Log.i(TAG, msg);
    }

    public static void loge(String msg) {
        Log.e(TAG, msg);
    }

    public static void toast(String msg) {
        Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void alert(Activity activity, String msg) {
        new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton("确定", null).show();
    }

    public static void exit() {
        Comm.exit();
    }

    public static boolean isGoMain() {
        return Comm.isGoMain();
    }

    // 只在主进程中执行
    public static boolean isMain(Context context) {
        // In the main process the process name equals the package name; a secondary process such
        // as pkg:remote has a different name.
        return context.getPackageName().equals(Application.getProcessName());
    }
}
