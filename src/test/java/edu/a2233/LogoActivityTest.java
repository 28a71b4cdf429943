package edu.a2233;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import edu.SdkUtil;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

    private static TextView find(Dialog dialog, String id) {
        return dialog.findViewById(Comm.getResId(id, "id", dialog.getOwnerActivity()));
    }

    /**
     * commit returns only after the write, so the key is in place before the activity's setup
     * reads it and skips the dialog.
     */
    private static void storeConsent() {
        RuntimeEnvironment.getApplication().getSharedPreferences("private", 0).edit()
                .putString(LogoActivity.PRIVATECHECK, "true").commit();
    }

    @Test
    public void consentThenPermissionsThenGameAfterThreeSeconds() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertNotNull(Wait.text(logo.getWindow().getDecorView(), "著作权人：示例工作室\n登记号：2000SR0000000"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.setOwnerActivity(logo);
        assertTrue(find(dialog, "pri_alert_dialog_message").getText().toString().startsWith("欢迎您进入《Security》"));
        // No permission is requested while the dialog still waits for an answer.
        assertNull(shadowOf(logo).getLastRequestedPermission());
        find(dialog, "pri_alert_dialog_yes").performClick();

        assertEquals("true", LogoActivity.getSp(LogoActivity.PRIVATECHECK));
        ShadowActivity.PermissionsRequest request = shadowOf(logo).getLastRequestedPermission();
        // Both permissions go out in a single request, in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        // a denial does not stop the game
        logo.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        shadowOf(logo).getNextStartedActivity(); // the permission screen
        // Worked timing: after 2900 ms of looper time nothing has started, and after 100 ms more
        // the game's intent is there. The delay after the permission answer is therefore above
        // 2900 ms and at most 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(logo).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent started = shadowOf(logo).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(logo.isFinishing());
    }

    @Test
    public void storedConsentSkipsTheDialog() {
        storeConsent();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // With consent already stored there is no dialog, and the permission request comes at
        // once.
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(shadowOf(logo).getLastRequestedPermission());
    }

    @Test
    public void disagreeingExits() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.setOwnerActivity(logo);
        // The disagree button ends the process with status 0, which Wait.assertExits traps. getSp
        // then gives an empty string, not null, for the key that was never written.
        Wait.assertExits(() -> find(dialog, "pri_alert_dialog_pri").performClick());
        assertEquals("", LogoActivity.getSp(LogoActivity.PRIVATECHECK));
    }

    @Test
    public void privacyFromTheGameOpensLinksAndAsksNoPermission() {
        storeConsent();
        Robolectric.buildActivity(LogoActivity.class).setup();
        UnityPlayerActivity game = Wait.game();
        Comm.unityInit(game);
        Comm.alertPrivate();
        // Idling runs whatever alertPrivate posted to the main looper before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.setOwnerActivity(game);
        TextView message = find(dialog, "pri_alert_dialog_message");
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        // The first clickable span in the message opens a second dialog holding the priv_web
        // WebView. That view loads the configured private_url with "2" appended.
        links[0].onClick(message);
        WebView web = ShadowDialog.getLatestDialog().findViewById(Comm.getResId("priv_web", "id", game));
        assertEquals(SdkUtil.config.get("private_url") + "2", shadowOf(web).getLastLoadedUrl());

        find(dialog, "pri_alert_dialog_yes").performClick();
        assertFalse(dialog.isShowing());
        // Agreeing from the game closes the dialog and, unlike the logo path, requests no
        // permission.
        assertNull(shadowOf(game).getLastRequestedPermission());
    }
}
