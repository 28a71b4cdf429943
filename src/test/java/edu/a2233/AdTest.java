/*
 * Checks Comm's ad tasks under Robolectric by counting log lines under the a2233 tag. A video task
 * runs the game's done callback and an unknown type gives no task. Interstitial and banner shows
 * obey a version gate, a one-minute interval and a banner limit, unless skipAdCheck is set. Time
 * moves only when the main looper is idled.
 */
package edu.a2233;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meta.android.mpg.cm.MetaAdApi;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import edu.AdTask;
import edu.SdkUtil;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    /**
     * The message must match exactly, and callers compare the count before and after a call.
     */
    private static long count(String log) {
        return ShadowLog.getLogsForTag("a2233").stream().filter(item -> item.msg.equals(log)).count();
    }

    /** Runs the task, lets the ad close, and says whether it showed. */
    private static boolean shows(String type) {
        long before = count("====> " + type + " onAdShow");
        // Comm takes the type "interstitial", while its log lines say "inter".
        Comm.createTask(type.equals("inter") ? "interstitial" : type, new AdTask(() -> { }), null).callback();
        // Idling runs the posted work, so the show and the ad close finish before the count is
        // taken.
        shadowOf(Looper.getMainLooper()).idle();
        return count("====> " + type + " onAdShow") > before;
    }

    private static void oneMinuteLater() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }

    @Test
    public void aRewardedVideoRunsTheGamesDoneCallback() {
        AtomicInteger done = new AtomicInteger();
        Comm.createTask("video", new AdTask(done::incrementAndGet), null).callback();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, done.get());
    }

    @Test
    public void anUnknownTypeGivesNoTask() {
        assertNull(Comm.createTask("splash", new AdTask(() -> { }), null));
        assertEquals(1, count("===> [ERR!!!!!!]kdInitsPara ERROR!"));
    }

    @Test
    public void intervalsAndTheBannerCap() {
        // appAdVersion 2 blocks the interstitial and version 3 lets it show.
        MetaAdApi.get().appAdVersion = 2;
        assertFalse(shows("inter"));
        MetaAdApi.get().appAdVersion = 3;
        assertTrue(shows("inter"));
        // A second show straight away is refused until a minute has passed.
        assertFalse(shows("inter"));
        oneMinuteLater();
        assertTrue(shows("inter"));

        // Six rounds, with i from 0 to 5. Each round shows once, is refused at once, then waits a
        // minute. The seventh try fails even after the wait and logs the limit once.
        for (int i = 0; i <= 5; i++) {
            assertTrue(shows("banner"));
            assertFalse(shows("banner"));
            oneMinuteLater();
        }
        assertFalse(shows("banner"));
        assertEquals(1, count("==== banner超过次数上限:5"));

        // A non-zero skipAdCheck lifts both the limit and the interval, so back-to-back shows
        // succeed.
        SdkUtil.skipAdCheck = 1;
        assertTrue(shows("banner"));
        assertTrue(shows("inter"));
        assertTrue(shows("inter"));
    }
}
