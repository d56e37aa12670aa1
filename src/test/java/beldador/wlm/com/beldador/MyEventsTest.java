/*
 * Tests the member's own events, from the member screen's events row through the event detail to
 * the navigation screen. It seeds one enrolment of a fresh user in event 2 and one comment on that
 * event, then expects the row's title and number, the detail's name, address and comment, and the
 * end point passed to navigation. Locating must be on while the detail is open and off once it is
 * destroyed.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import beldador.wlm.com.Host;
import beldador.wlm.com.javabean.CommentBen;
import stub.backend.BackendStub;
import stub.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MyEventsTest {
    @Test
    public void myEventsFromTheMemberCentreOpenTheirDetailAndNavigation() throws Exception {
        int uid = Host.loginFresh();
        Store st = BackendStub.store();
        synchronized (st.lock()) {
            Map<String, Object> en = new HashMap<String, Object>();
            // kv holds keys at even and values at odd indexes; the loop below turns them into the
            // enrolment map. Its number "HD" + uid is the one the row must show.
            Object[] kv = {"id", st.enrolments.size() + 1, "uid", uid, "aid", 2, "oid", "t" + uid, "activityNo", "HD" + uid, "status", "1", "created", "2018-08-01 10:00:00"};
            for (int k = 0; k < kv.length; k += 2) en.put((String) kv[k], kv[k + 1]);
            st.enrolments.add(en);
            Map<String, Object> c = new HashMap<String, Object>();
            // A comment of kind "activity" on target 2, the same event as the enrolment, so the
            // detail's comment list shows it.
            Object[] ck = {"kind", "activity", "target", 2, "uid", uid, "content", "值得一去", "created", "2018-08-02 10:00:00"};
            for (int k = 0; k < ck.length; k += 2) c.put((String) ck[k], ck[k + 1]);
            st.comments.add(c);
        }
        // The location is set before opening, so the detail and navigation screens have a position
        // to work from.
        Host.atLocation(41.80, 123.44);
        MemberActivity member = Host.open(MemberActivity.class);
        Host.view(member, "rl_sliding_action").performClick();
        Activity mine = Host.follow(member);
        ListView lv = Host.view(mine, "listview");
        assertTrue(Host.until(() -> lv.getChildCount() == 1));
        assertEquals("咖啡品鉴会", ((TextView) lv.getChildAt(0).findViewById(R.id.item_mythe_title)).getText().toString());
        assertEquals("编号：HD" + uid, ((TextView) lv.getChildAt(0).findViewById(R.id.item_mythe_no)).getText().toString());

        lv.getChildAt(0).performClick();
        Activity detail = Host.follow(mine);
        assertTrue(detail instanceof Incident_infoMy);
        assertTrue(Host.until(() -> "咖啡品鉴会".equals(((TextView) Host.view(detail, "hname")).getText().toString())));
        assertEquals("沈阳市沈河区青年大街12号", ((TextView) Host.view(detail, "hcity")).getText().toString());
        ListView comments = Host.view(detail, "listview");
        assertEquals("值得一去", ((CommentBen) comments.getAdapter().getItem(0)).getContent());
        Host.run(2100);
        Host.view(detail, "diliweizhi").performClick();
        // Confirming the location dialog must open the navigation screen with the event's
        // coordinates as its end point.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(100);
        Activity nav = Host.follow(detail);
        assertEquals("终点：41.800512,123.440123", ((TextView) Host.view(nav, "tv_gps_end")).getText().toString());
        assertTrue(EventDetailTest.locating());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(detail);
        // EventDetailTest.locating() must turn false once the detail is destroyed.
        assertFalse(EventDetailTest.locating());
    }
}
