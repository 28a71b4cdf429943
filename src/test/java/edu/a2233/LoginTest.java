/*
 * Walks Comm's login under Robolectric against the test's platform server and MetaApp. It covers a
 * first login through the MetaApp followed by silent auto-login, a fallback after an expired
 * session, maintenance notices, bans, request failures, a skipped real-name check, visitors and
 * the real-name form. Each login clears the log and calls unityInit, so every Wait.forLog sees
 * only the latest attempt.
 */
package edu.a2233;

import static edu.a2233.StandInApplication.metaApp;
import static edu.a2233.StandInApplication.server;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.meta.android.mpg.account.internal.ui.login.AccountWatcher;
import com.meta.android.mpg.common.config.SdkConfig;
import com.meta.android.mpg.core.internal.user.UserManager;
import com.meta.android.mpg.foundation.internal.state.LoginFlowState;
import com.unity3d.player.UnityPlayerActivity;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private UnityPlayerActivity game;

    private void login() {
        // The game activity is created once and reused by later logins in the same test.
        if (game == null) {
            game = Wait.game();
        }
        // Clearing first stops an earlier attempt's log lines from satisfying the next wait.
        ShadowLog.clear();
        Comm.unityInit(game);
    }

    /** The newest dialog showing message. */
    private static AlertDialog dialogWith(String message) {
        // Dialogs match by exact message. reduce keeps the last match, so the newest dialog wins
        // when a message repeats.
        Predicate<Dialog> shows = d -> d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
        Wait.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(shows));
        return (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(shows).reduce((a, b) -> b).get();
    }

    @Test
    public void newUserLogsInThroughTheMetaAppThenSilently() {
        PlatformServer.Account account = metaApp.signIn("玩家一");
        server.needRealName = false;
        login();
        // A first login with no stored user goes through the MetaApp and sends no /login/auto.
        Wait.forLog("====> loginSuccess!" + account.uuid + ",玩家一");
        assertEquals(account.uuid, UserManager.getInstance().getUuid());
        assertEquals(0, server.count("/login/auto"));

        // The MetaApp now has no account, so the second success must come from the saved uuid and
        // sessionId through one /login/auto request.
        metaApp.signIn(null);
        login();
        Wait.forLog("====> loginSuccess!" + account.uuid + ",玩家一");
        assertEquals(1, server.count("/login/auto"));
    }

    @Test
    public void anExpiredSessionFallsBackToTheMetaAppWhichHasNoAccount() {
        game = Wait.game();
        // A stored but expired session tries /login/auto once, then falls back to the MetaApp,
        // which has no account, giving code 1.
        UserManager.getInstance().saveUser("u1", "expired", "old", "");
        login();
        Wait.forLog("====> loginFail:1,MetaApp not signed in");
        assertEquals(1, server.count("/login/auto"));
    }

    @Test
    public void maintenanceStopsTheLoginUntilLiftedAndConfirmingExits() {
        metaApp.signIn("玩家一");
        server.needRealName = false;
        server.maintenance = "今晚停服维护";
        login();
        AlertDialog notice = dialogWith("今晚停服维护");
        // The notice dialog and the maintenance toast appear together, and the login doesn't
        // succeed.
        assertEquals("需要停服维护", ShadowToast.getTextOfLatestToast());

        // Lifting maintenance lets the next login succeed and closes the earlier notice.
        server.maintenance = null;
        login();
        Wait.forLog("====> loginSuccess!");
        assertFalse(notice.isShowing());

        server.maintenance = "再次维护";
        login();
        AlertDialog again = dialogWith("再次维护");
        // Confirming the second notice must exit the game.
        Wait.assertExits(() -> {
            again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        });
    }

    @Test
    public void aBannedAccountSeesTheServersMessageAndFails() {
        // The server's ban text appears as a dialog, and the login fails with 18.
        metaApp.signIn("玩家一").banMessage = "账号已被封禁";
        login();
        dialogWith("账号已被封禁").dismiss();
        Wait.forLog("====> loginFail:18,login fail account banned");
    }

    @Test
    public void failedRequestsGive17AndOtherAnswers18() {
        metaApp.signIn("玩家一");
        // A failed request at the maintenance step or at the controller step gives 17. After the
        // controller failure the account watcher is still listening.
        server.failing = "/login/maintain";
        login();
        Wait.forLog("====> loginFail:17,login fail request fail");

        server.failing = "/login/controller";
        login();
        Wait.forLog("====> loginFail:17,login fail request fail");
        assertTrue(AccountWatcher.getInstance().isListening());

        server.failing = null;
        // An unknown app key makes the server answer with an auth error, which is 18 rather than
        // 17.
        SdkConfig.getInstance().init(game, "unknown");
        login();
        Wait.forLog("====> loginFail:18,login fail login auth error");
    }

    @Test
    public void skippedCheckPassesWithoutTheController() {
        metaApp.signIn("玩家一");
        game = Wait.game();
        // With skipCheck set, login succeeds without any /login/controller request.
        LoginFlowState.getInstance().update(true, true);
        login();
        Wait.forLog("====> loginSuccess!");
        assertEquals(0, server.count("/login/controller"));
    }

    @Test
    public void aVisitorQuitsOrLogsOutAndLogsInAgainOnResume() {
        metaApp.signIn("游客").visitor = true;
        login();
        // Choosing quit in the visitor dialog fails with 20 and shows the mpg_quit_by_float_view
        // toast.
        Wait.click(Wait.dialogStartedBy(game), "退出");
        Wait.forLog("====> loginFail:20,need login metaApp");
        assertEquals(game.getString(game.getResources().getIdentifier("mpg_quit_by_float_view", "string", game.getPackageName())),
                ShadowToast.getTextOfLatestToast());

        login();
        // Choosing log out stops the account watcher. Setting up a new game activity then logs in
        // the new verified account and starts listening again.
        Wait.click(Wait.dialogStartedBy(game), "注销");
        assertFalse(AccountWatcher.getInstance().isListening());
        PlatformServer.Account account = metaApp.signIn("正式玩家");
        account.verified = true;
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Wait.forLog("====> loginSuccess!" + account.uuid + ",正式玩家");
        assertTrue(AccountWatcher.getInstance().isListening());
    }

    @Test
    public void anUnverifiedUserPassesOnlyThroughTheRealNameForm() {
        metaApp.signIn("玩家一");
        login();
        Activity tip = Wait.dialogStartedBy(game);
        Wait.click(tip, "实名认证");
        // An invalid ID number fails the form with 19, and a well-formed 18-character one lets the
        // next login succeed.
        Wait.realNameForm("张三", "123");
        Wait.forLog("====> loginFail:19,need real name");

        login();
        Wait.click(Wait.dialogStartedBy(game), "实名认证");
        Wait.realNameForm("张三", "110101199003070011");
        Wait.forLog("====> loginSuccess!");
    }
}
