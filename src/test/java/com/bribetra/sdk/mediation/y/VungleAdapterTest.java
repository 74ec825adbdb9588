/*
 * Checks adapters b and e with the Vungle settings d under Robolectric, driving each through
 * VungleExample.run and comparing the event labels its Host recorded. The last log message under
 * the tag VunglePub shows which settings reached playAd. Further SDK events are sent through the
 * adapter's own listener, read by reflection, and each test calls e() on every adapter it made.
 */
package com.bribetra.sdk.mediation.y;

import static com.bribetra.sdk.mediation.y.VungleExample.run;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bribetra.sdk.mediation.g_2;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VungleAdapterTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Each test gets a fresh activity for the adapters to run on.
        activity = Robolectric.setupActivity(Activity.class);
    }

    /** The adapter's listener on the SDK, to send it events the stand-in never sends. */
    private static EventListener sdkListener(g_2 adapter) throws Exception {
        // Depends on the private field name vungleListener; renaming it in the adapters breaks
        // these tests.
        Field f = adapter.getClass().getDeclaredField("vungleListener");
        f.setAccessible(true);
        return (EventListener) f.get(adapter);
    }

    private static String played() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("VunglePub");
        // Takes the newest message for the tag; with none logged, get(-1) throws.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void interstitialLoadsAndPlaysWithSettings() {
        b ad = new b(new c(new d("app", true, true, d.a.MATCH_VIDEO)));
        assertEquals(asList("loaded", "started", "ended"), run(ad, activity, false).events);
        // Here soundOff true shows as soundEnabled=false, backButtonImmediately true as
        // backButtonImmediatelyEnabled=true, and MATCH_VIDEO as matchVideo.
        assertEquals("playAd incentivized=false orientation=matchVideo soundEnabled=false backButtonImmediatelyEnabled=true", played());
        ad.e();
    }

    @Test
    public void rewardedLoadsPlaysAndRewards() {
        e ad = new e(new c(new d("app", true, true, d.a.AUTO_ROTATE)));
        assertEquals(asList("loaded", "started", "reward", "ended"), run(ad, activity, false).events);
        assertEquals("playAd incentivized=true orientation=autoRotate soundEnabled=true backButtonImmediatelyEnabled=false", played());
        ad.e();
    }

    @Test
    public void endClickAndRewardOrderAndLostPlayabilityUnreported() throws Exception {
        b interstitial = new b(new c(new d("app", false, false, d.a.AUTO_ROTATE)));
        VungleExample.Host host = run(interstitial, activity, false);
        // The load and play events are cleared so only the injected events are compared.
        host.events.clear();
        sdkListener(interstitial).onAdEnd(true, true);
        sdkListener(interstitial).onAdPlayableChanged(false);
        // onAdEnd(true, true) yields clicked then ended, and onAdPlayableChanged(false) adds
        // nothing.
        assertEquals(asList("clicked", "ended"), host.events);
        interstitial.e();

        e rewarded = new e(new c(new d("app", false, false, d.a.AUTO_ROTATE)));
        host = run(rewarded, activity, false);
        host.events.clear();
        sdkListener(rewarded).onAdEnd(true, true);
        sdkListener(rewarded).onAdEnd(false, false);
        // For e, onAdEnd(true, true) yields reward, clicked and ended, while onAdEnd(false, false)
        // adds only ended.
        assertEquals(asList("reward", "clicked", "ended", "ended"), host.events);
        rewarded.e();
    }

    @Test
    public void loadWithoutAppIdFailsAndDetachedAdapterHearsNothing() {
        b ad = new b(new c(new d(null, false, false, d.a.AUTO_ROTATE)));
        // showAnyway forces g() even though d() is false, yet only the load error is recorded.
        VungleExample.Host host = run(ad, activity, true);
        assertEquals(asList("error NO_MORE_INVENTORY: no app id given to init"), host.events);
        ad.e();

        ad = new b(new c(new d("app", false, false, d.a.AUTO_ROTATE)));
        host = run(ad, activity, false);
        ad.e();
        VunglePub.getInstance().playAd(new AdConfig());
        // After e(), a playAd sent straight to the SDK adds nothing to the host's list.
        assertEquals(asList("loaded", "started", "ended"), host.events);
    }
}
