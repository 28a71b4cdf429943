/*
 * Prints a walkthrough of one player's start instead of asserting. It covers the logo and privacy
 * screens, the permissions asked, the game's start, the SDK's real-name tip and form, a second
 * unityInit after the MetaApp signs out, a payment the MetaApp answers unpaid, and a rewarded
 * video. Each step waits through Wait for the app's answer. printLog then shows the lines the
 * a2233 log gained since its previous call.
 */
package edu.a2233;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meta.android.mpg.account.internal.ui.dialog.MgsDialogActivity;

import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;

import edu.AdTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start: the app starts as Android starts it, then the example does the Unity
 * game's part and prints what the screens and the game's log show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Counts the a2233 log items printLog has already shown. It must go back to 0 whenever
     * ShadowLog is cleared, or subList would start past the end and throw.
     */
    private int printed;

    private void printLog() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("a2233").subList(printed, ShadowLog.getLogsForTag("a2233").size())) {
            System.out.println("  log: " + item.msg);
        }
        printed = ShadowLog.getLogsForTag("a2233").size();
    }

    /**
     * Walks the view tree depth first and prints every TextView that has text, which includes
     * buttons and edit fields.
     */
    private static void printTexts(String screen, View view) {
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(screen + ": " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(screen, ((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void start() {
        StandInApplication.metaApp.signIn("玩家一");
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        printTexts("logo", logo.getWindow().getDecorView());
        Dialog privacy = ShadowDialog.getLatestDialog();
        printTexts("privacy dialog", privacy.getWindow().getDecorView());
        privacy.findViewById(Comm.getResId("pri_alert_dialog_yes", "id", logo)).performClick();
        System.out.println("permissions asked: " + String.join(", ", shadowOf(logo).getLastRequestedPermission().requestedPermissions));
        logo.onRequestPermissionsResult(100, new String[0], new int[0]);
        // Drops the permission screen's intent so that the next one read is the game's.
        shadowOf(logo).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent started = shadowOf(logo).getNextStartedActivity();
        System.out.println("started: " + started.getComponent().getClassName() + ", logo finished: " + logo.isFinishing());
        printLog();

        UnityPlayerActivity game = Wait.game();
        System.out.println("game: Comm.unityInit");
        Comm.unityInit(game);
        // The SDK opens its real-name tip as a started activity, which Wait.dialogStartedBy
        // builds.
        Activity tip = Wait.dialogStartedBy(game);
        printTexts("real-name tip", tip.getWindow().getDecorView());
        Wait.click(tip, "实名认证");
        System.out.println("real-name form: 张三, 110101199003070011, 提交");
        Wait.realNameForm("张三", "110101199003070011");
        Wait.forLog("已实名");
        printLog();

        StandInApplication.metaApp.signIn(null);
        System.out.println("MetaApp signed out; game: Comm.unityInit again (returning player, silent login)");
        // Cleared so that forLog waits for a new 已实名 line from the silent login, instead of
        // finding the one already logged.
        ShadowLog.clear();
        printed = 0;
        Comm.unityInit(game);
        Wait.forLog("已实名");
        printLog();

        System.out.println("game: Comm.pay(\"gem\", 600, \"宝石\") in the MetaApp, which answers unpaid");
        Comm.pay("gem", 600, "宝石");
        // The null check is needed because no toast may have been shown yet.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("支付"));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        printLog();

        System.out.println("game: Comm.createTask(\"video\", task, null).callback()");
        Comm.createTask("video", new AdTask(() -> System.out.println("game: video reward received")), null).callback();
        // The ad API posts show, reward and close to the main looper, so idling runs them before
        // the log is printed.
        shadowOf(Looper.getMainLooper()).idle();
        printLog();
    }
}
