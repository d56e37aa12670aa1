/*
 * Robolectric tests of the first-run guide screens. They check that the start button appears only
 * on a late guide page, that tapping it saves key_guide and opens the main activity, and that a
 * wrapping gallery shows one picture twice in distinct views. They also check that the guidance
 * overlays, each clicked away in turn, lead to home and finish the screen.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import beldador.wlm.com.Host;
import beldador.wlm.com.adapter.GalleryAdapter;
import beldador.wlm.com.utils.PrivateShardedPreference;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    @Test
    public void lastGuidePageStartsHomeAndIsRemembered() {
        GuideActivity guide = Host.open(GuideActivity.class);
        Button start = Host.view(guide, "btn_guide_start");
        Gallery gallery = Host.view(guide, "guide_gallery");
        // The start button must be hidden at selection 1 and shown at selection 2.
        gallery.setSelection(1);
        Host.run(100);
        assertEquals(View.GONE, start.getVisibility());
        gallery.setSelection(2);
        Host.run(100);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        // The flag is written before the main activity starts and the guide finishes.
        assertTrue(PrivateShardedPreference.getInstance(guide).getBoolean("key_guide", false));
        assertEquals(MainsActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aWrappingGalleryScrollsOverARepeatedPicture() {
        GuideActivity guide = Host.open(GuideActivity.class);
        Gallery gallery = Host.view(guide, "guide_gallery");
        // With a single picture, the wrapping gallery shows guide01 at both positions 0 and 1.
        gallery.setAdapter(new GalleryAdapter(guide, new int[]{R.mipmap.guide01}));
        Host.run(100);
        long t = SystemClock.uptimeMillis();
        float w = gallery.getWidth(), y = gallery.getHeight() / 2f;
        // Down at 90% of the width, then five moves of 10% each, to 40%: a leftward drag of half
        // the width.
        gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int k = 1; k <= 5; k++) gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, w * (0.9f - k / 10f), y, 0));
        assertEquals(2, gallery.getChildCount()); // positions 0 and 1 show the same picture
        // The repeated picture must get two separate view instances, not one shared view.
        assertNotSame(gallery.getChildAt(0), gallery.getChildAt(1));
    }

    @Test
    public void guidanceOverlaysLeadToHome() {
        GuidanceActivity guidance = Host.open(GuidanceActivity.class);
        ShadowWindowManagerImpl wm = Shadow.extract(guidance.getWindowManager());
        // Two steps: each waits 1100, then clicks the newest window view, which must be an
        // application-type ImageView.
        for (int step = 0; step < 2; step++) {
            Host.run(1100);
            List<View> views = wm.getViews();
            View overlay = views.get(views.size() - 1);
            assertTrue(overlay instanceof ImageView);
            assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, ((WindowManager.LayoutParams) overlay.getLayoutParams()).type);
            overlay.performClick();
        }
        assertEquals(HomeActivity.class.getName(), shadowOf(guidance).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guidance.isFinishing());
    }
}
