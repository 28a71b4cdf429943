/*
 * Checks the real-name form against the platform server's /realname endpoints. A valid form
 * verifies the account once, while a failed query, a rejected number and empty fields each leave
 * it unverified without extra submits.
 */
package edu.a2233;

import static edu.a2233.StandInApplication.metaApp;
import static edu.a2233.StandInApplication.server;
import static org.junit.Assert.*;

import android.app.AlertDialog;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's real-name check: after a login whose controller needs no real name, Comm.realName runs.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    private static void login() {
        Comm.isRealNameDoing = false; // a form that an earlier test left open
        metaApp.signIn("玩家一");
        server.needRealName = false;
        UnityPlayerActivity game = Wait.game();
        Comm.unityInit(game);
    }

    @Test
    public void anUnverifiedPlayerFillsTheFormAndIsVerified() {
        login();
        Wait.forLog("====> 未实名,进行实名:0");
        // The number passes the server's check of 17 digits followed by a digit or X.
        Wait.realNameForm("张三", "110101199003070011");
        Wait.forLog("====> 实名认证成功 !");
        assertFalse(Comm.isRealNameDoing);

        // A second check on the now-verified account logs it as done and submits nothing new.
        Comm.realName();
        Wait.forLog("====> 已实名!");
        assertEquals(1, server.count("/realname/submit"));
    }

    @Test
    public void failuresAskAgainAndAnEmptyFieldSendsNothing() {
        server.failing = "/realname/query";
        login();
        Wait.until(() -> server.count("/realname/query") > 1); // a failed query is asked again
        server.failing = null;
        Wait.forLog("====> 未实名,进行实名:0");
        // Three digits fail the server's check, so it answers 400, the toast appears and a new
        // form replaces this one.
        AlertDialog rejected = Wait.realNameForm("张三", "123");
        Wait.until(() -> ShadowDialog.getLatestDialog() != rejected);
        assertEquals("实名认证失败或未认证!", ShadowToast.getTextOfLatestToast());

        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        // With both fields empty the button leaves the form open, and the submit count stays at
        // the rejected attempt's one.
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(form.isShowing());
        assertEquals(1, server.count("/realname/submit"));
    }
}
