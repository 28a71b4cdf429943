/*
 * Checks Comm's init, exit and resource lookup under Robolectric. A known app key connects the
 * maintenance notice to a toast, and an unknown key logs the init failure with code 401. exit
 * needs unityInit first, and getResId resolves names against the package set in config.
 */
package edu.a2233;

import static org.junit.Assert.*;

import com.meta.android.mpg.account.internal.ui.maintenance.MaintenanceManager;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import edu.SdkUtil;

@RunWith(RobolectricTestRunner.class)
public class CommTest {

    @Test
    public void initWithAKnownKeyRegistersTheServerStopListener() {
        UnityPlayerActivity game = Wait.game();
        // Showing maintenance on the game activity must toast the fixed notice text.
        MaintenanceManager.getInstance().showMaintenance(game, "停服");
        assertEquals("需要停服维护", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initWithAnUnknownKeyFails() {
        Wait.forLog("initMetaSdk onInitializeSuccess");
        // The first init must finish before the key changes, so this second appInit is what fails.
        SdkUtil.config.setProperty("a2233_appKey", "unknown");
        Comm.appInit(RuntimeEnvironment.getApplication());
        Wait.forLog("initMetaSdk onInitializeFail401,unknown appKey");
    }

    @Test
    public void exitNeedsUnityInit() {
        Wait.forLog("initMetaSdk onInitializeSuccess");
        Comm.exit();
        // Before unityInit, exit logs that it isn't ready.
        assertTrue(Wait.logged("[exit]unityInit not finished."));

        UnityPlayerActivity game = Wait.game();
        Comm.unityInit(game);
        // After unityInit, exit goes through and the game activity is finishing.
        Wait.assertExits(Comm::exit);
        assertTrue(game.isFinishing());
    }

    @Test
    public void getResIdFindsByTheConfigsPackage() {
        UnityPlayerActivity game = Wait.game();
        assertNotEquals(0, Comm.getResId("priv_alert", "layout", game));
        // An unknown name returns 0 rather than throwing.
        assertEquals(0, Comm.getResId("no_such_layout", "layout", game));
        // getResId uses the package key from config, not the activity's package, so pointing it at
        // another package finds nothing.
        SdkUtil.config.setProperty("package", "other.game");
        assertEquals(0, Comm.getResId("priv_alert", "layout", game));
    }
}
