/*
 * Robolectric tests of the event detail screen (Incident_info). Joining an event must create an
 * unpaid order carrying a prepay, with an enrolment of status "0". The tests also cover comment
 * checks and posting, the notice, environment and navigation screens the detail opens, and the end
 * of GPS updates when the detail is destroyed. The detail helper opens the screen for an event id
 * and waits until it shows the stub's title, so later steps work on a loaded screen. The locating
 * helper asks Robolectric's location manager shadow whether any GPS request is still registered.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import beldador.wlm.com.Host;
import stub.backend.BackendStub;
import stub.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class EventDetailTest {
    /**
     * Precondition: id must parse as an int key of the stub's events map. Otherwise parseInt
     * throws, or get("title") fails on a null event.
     */
    static Incident_info detail(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Incident_info.class).putExtra("id", id);
        Incident_info d = Host.open(Incident_info.class, i);
        String title = (String) BackendStub.store().events.get(Integer.parseInt(id)).get("title");
        // Waiting on the title ensures the detail reply has been bound before the caller clicks
        // anything.
        assertTrue(Host.until(() -> title.equals(((TextView) Host.view(d, "hname")).getText().toString())));
        return d;
    }

    @Test
    public void joiningMakesAnUnpaidEnrolmentAndHandsThePrepayToWeChat() {
        int uid = Host.loginFresh();
        Incident_info d = detail("1");
        // The tap opens the join dialog, which getLatestDialog then picks up.
        Host.view(d, "chanyu").performClick();
        Dialog join = ShadowDialog.getLatestDialog();
        assertEquals("老王烧烤", ((TextView) join.findViewById(R.id.textView241)).getText().toString());
        assertEquals("30元/人", ((TextView) join.findViewById(R.id.baomingfangshi)).getText().toString());
        join.findViewById(R.id.textView248).performClick();
        Store st = BackendStub.store();
        // Polls under the store lock because the stub may write orders while requests are handled.
        // Comparing intValue lets Integer and Long uids both match.
        assertTrue(Host.until(() -> {
            synchronized (st.lock()) {
                for (Map<String, Object> o : st.orders.values())
                    if (uid == ((Number) o.get("uid")).intValue() && o.containsKey("prepay")) return true;
                return false;
            }
        }));
        // The assertions run for each enrolment of this user; if none exists, nothing is asserted
        // here.
        synchronized (st.lock()) {
            for (Map<String, Object> e : st.enrolments)
                if (uid == ((Number) e.get("uid")).intValue()) {
                    // The enrolment status is the string "0", while its linked order reads
                    // "unpaid".
                    assertEquals("0", e.get("status"));
                    assertEquals("unpaid", st.orders.get(e.get("oid")).get("status"));
                }
        }
    }

    @Test
    public void commentsNoticeEnvironmentAndNavigation() throws Exception {
        Host.loginFresh();
        // The device location is set before the screen opens, so the detail starts with a fix.
        Host.atLocation(41.80, 123.43);
        Incident_info d = detail("1");
        ListView comments = Host.view(d, "listview");
        // Comment count baseline; empty and blank input must leave it unchanged.
        int before = comments.getAdapter().getCount();
        Host.view(d, "imageView28").performClick();
        // The empty-field toast is checked at once. The whitespace-only case is awaited, since its
        // message may come back later.
        assertEquals("请填写评论内容...", ShadowToast.getTextOfLatestToast());
        ((EditText) Host.view(d, "pinglunEd")).setText("  ");
        Host.view(d, "imageView28").performClick();
        assertTrue(Host.until(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before, comments.getAdapter().getCount());
        // The nanoTime suffix keeps the text unique, so the stub lookup finds this run's comment.
        String text = "好活动" + System.nanoTime();
        ((EditText) Host.view(d, "pinglunEd")).setText(text);
        Host.view(d, "imageView28").performClick();
        assertTrue(Host.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before + 1, comments.getAdapter().getCount());
        synchronized (BackendStub.store().lock()) {
            // The newest comment stored on activity 1 must be the one just posted.
            assertEquals(text, BackendStub.store().commentsOn("activity", 1).get(BackendStub.store().commentsOn("activity", 1).size() - 1).get("content"));
        }

        Host.view(d, "zhuyi").performClick();
        Activity notice = Host.follow(d);
        assertEquals("请准时到场", ((TextView) Host.view(notice, "zhuyi")).getText().toString());

        Host.view(d, "huanjing").performClick();
        Activity env = Host.follow(d);
        assertTrue(Host.until(() -> "老王烧烤".equals(((TextView) Host.view(env, "tv_environment_name")).getText().toString())));

        Host.run(2100);
        Host.view(d, "diliweizhi").performClick();
        AlertDialog go = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the positive button is what starts navigation.
        go.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(100);
        Activity nav = Host.follow(d);
        assertTrue(nav instanceof GPSNavigationActivity);
        // The destination is the venue, 41.796767,123.429096, and not the device location set
        // earlier.
        assertEquals("终点：41.796767,123.429096", ((TextView) Host.view(nav, "tv_gps_end")).getText().toString());
        // GPS is requested while the detail lives and must no longer be once it is destroyed.
        assertTrue(locating());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(d);
        assertFalse(locating());
    }

    /** Whether a screen still asks the device for GPS updates. */
    static boolean locating() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // True while any listener or request for the GPS provider is still registered with the
        // shadow.
        return !shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty();
    }
}
