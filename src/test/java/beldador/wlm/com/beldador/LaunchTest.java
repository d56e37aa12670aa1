/*
 * Tests the launch screen, SplashActivity. A first run must store the start-page picture and
 * carousel data from the backend and then go to the guide; a tap without a stored start-page link
 * must open nothing; once the guide has been seen, launch goes home. The waits of 2100 ms let the
 * splash delay run out before the next started activity is read.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import beldador.wlm.com.Host;
import beldador.wlm.com.utils.PrivateShardedPreference;
import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void firstRunStoresLaunchDataAndOpensTheGuide() {
        SplashActivity splash = Host.open(SplashActivity.class);
        PrivateShardedPreference p = PrivateShardedPreference.getInstance(splash);
        // Waits until both the carousel pictures and the start-page picture are saved, so the
        // asserts below compare finished data.
        assertTrue(Host.until(() -> p.getSharedPreference("picArr").length > 0 && !p.getString("startPagePic", "").isEmpty()));
        Host.run(2100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(BackendStub.store().splash.get("pics"), p.getString("startPagePic", ""));
        // Index 1 checks that pictures and links are saved in carousel order, matching the store's
        // second entry.
        assertEquals(BackendStub.store().carousel.get(1).get("pic"), p.getSharedPreference("picArr")[1]);
        assertEquals(BackendStub.store().carousel.get(1).get("url"), p.getSharedPreference("picArrUrl")[1]);
    }

    @Test
    public void aTapBeforeAnyStartPageLinkIsStoredOpensNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SplashActivity splash = Host.open(SplashActivity.class);
        // The link is removed after opening, so only the tap's own handling of a missing link is
        // tested.
        PrivateShardedPreference.getInstance(splash).remove("startPageUrl");
        Host.view(splash, "iv_activity_splash").performClick();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void laterLaunchGoesHome() {
        // key_guide set to true marks the guide as already seen, so the splash goes to
        // MainsActivity instead.
        PrivateShardedPreference.getInstance(RuntimeEnvironment.getApplication()).putBoolean("key_guide", true);
        SplashActivity splash = Host.open(SplashActivity.class);
        Host.run(2100);
        assertEquals(MainsActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
