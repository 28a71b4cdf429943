/*
 * Everything rests on until, which runs the main looper's due tasks and sleeps 5 ms in turn until
 * a condition holds or 10 s pass. forLog, game and dialogStartedBy are conditions built on top of
 * it. The finders search a view tree depth first for a TextView by text or hint. assertExits turns
 * System.exit into an exception the caller can check.
 */
package edu.a2233;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meta.android.mpg.account.internal.ui.dialog.MgsDialogActivity;

import com.unity3d.player.UnityPlayerActivity;

import java.security.Permission;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Waits for what the app does on the main looper and the stand-ins' answers on other threads.
 */
final class Wait {
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // The condition is checked before each idle, so one already true returns without
            // running the looper. On timeout the message holds every log line.
            assertTrue("timed out " + ShadowLog.getLogs().stream().map(i -> i.tag + ":" + i.msg).reduce("", (a, b) -> a + "\n" + b), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Matches a substring over all tags and the whole test's log, so a line from an earlier step
     * also counts.
     */
    static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    static void forLog(String text) {
        until(() -> logged(text));
    }

    /** The game's activity once the platform SDK is initialised. */
    static UnityPlayerActivity game() {
        forLog("initMetaSdk onInitializeSuccess");
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** The SDK's dialog activity that activity started. */
    static Activity dialogStartedBy(Activity activity) {
        // peek only looks, so the intent is consumed once, when the dialog activity is built from
        // it.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MgsDialogActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    static void click(Activity activity, String text) {
        text(activity.getWindow().getDecorView(), text).performClick();
    }

    static AlertDialog realNameForm(String name, String idNumber) {
        // Takes whatever dialog is latest, so it must be the form. The returned dialog lets
        // callers tell it apart from the next one.
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) hint(form.getWindow().getDecorView(), "真实姓名")).setText(name);
        ((EditText) hint(form.getWindow().getDecorView(), "身份证号")).setText(idNumber);
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return form;
    }

    /** The first view under root whose text is text, or null. */
    static View text(View root, String text) {
        return find(root, view -> text.equals(view.getText().toString()));
    }

    static View hint(View root, String hint) {
        // String.valueOf turns a missing hint into "null" rather than throwing.
        return find(root, view -> hint.equals(String.valueOf(view.getHint())));
    }

    /**
     * Searches in pre-order: a matching view is returned before later siblings' subtrees are
     * searched, and null comes back when nothing matches.
     */
    private static View find(View root, Predicate<TextView> match) {
        if (root instanceof TextView && match.test((TextView) root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void assertExits(Runnable action) {
        // checkPermission allows everything, which also lets the finally block remove this manager
        // again. Only exit is refused, as an exception carrying the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // fail throws an AssertionError, which the catch below does not take.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }
}
