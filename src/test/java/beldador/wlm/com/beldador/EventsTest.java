/*
 * Robolectric tests of the events listing. They cover opening it from the member screen's bottom
 * bar, paging past the last page, pull-down reload, choosing a city, and the ActionsActivity tab
 * host with its located city. The list helper unwraps the pull-to-refresh view into the ListView
 * that holds the rows. Each test waits for the rows to load before it scrolls, pulls or clicks.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import beldador.wlm.com.Host;
import beldador.wlm.com.utils.CityPickerActivity;
import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    /**
     * Rows live in the inner refreshable view, not in the pull-to-refresh wrapper.
     */
    private static ListView list(Activity a) {
        return ((PullToRefreshListView) Host.view(a, "ptr_action_eight_listview_one")).getRefreshableView();
    }

    @Test
    public void bottomBarListsEventsAndARowOpensItsDetail() throws Exception {
        MemberActivity member = Host.open(MemberActivity.class);
        Host.view(member, "ll_bottom_bar_action").performClick();
        Activity events = Host.follow(member);
        ListView lv = list(events);
        // n is every event in the stub; the test expects them all on the first page.
        int n = BackendStub.store().events.size();
        assertTrue(Host.until(() -> lv.getAdapter().getCount() == n && lv.getChildCount() > 0));
        // The cast to TreeMap allows taking the largest key, the highest id, which must be the
        // first row. It throws ClassCastException if events is some other map.
        Map<String, Object> newest = BackendStub.store().events.get(((java.util.TreeMap<Integer, ?>) BackendStub.store().events).lastKey());
        assertEquals(newest.get("title"), ((TextView) lv.getChildAt(0).findViewById(R.id.item_travel_title)).getText().toString());
        lv.getChildAt(0).performClick();
        Activity detail = Host.follow(events);
        assertTrue(detail instanceof Incident_info);
        // The detail receives the event id as a string extra.
        assertEquals(String.valueOf(newest.get("id")), detail.getIntent().getStringExtra("id"));
        assertTrue(Host.until(() -> newest.get("title").equals(((TextView) Host.view(detail, "hname")).getText().toString())));
    }

    @Test
    public void pullUpPastTheLastPageOnlyTellsPullDownReloadsAndTheCityComesFromThePicker() throws Exception {
        ActionTabHostOneActivity events = Host.open(ActionTabHostOneActivity.class);
        ListView lv = list(events);
        int n = BackendStub.store().events.size();
        // Requiring n laid-out children ensures setSelection(n - 1) reaches the real last row.
        assertTrue(Host.until(() -> lv.getAdapter().getCount() == n && lv.getChildCount() == n));
        lv.setSelection(n - 1);
        Host.run(100);
        // In this test's order the false pull is the pull-up past the last page.
        Host.pull((View) Host.view(events, "ptr_action_eight_listview_one"), false);
        Host.run(1500);
        assertTrue(Host.until(() -> "已显示全部活动".equals(ShadowToast.getTextOfLatestToast())));
        // The count is unchanged, so the pull only showed a toast and appended nothing.
        assertEquals(n, lv.getAdapter().getCount());
        lv.setSelection(0);
        Host.run(100);
        Host.pull((View) Host.view(events, "ptr_action_eight_listview_one"), true);
        Host.run(2000);
        // The pull-down reload replaces the rows instead of adding to them, so the count stays n.
        assertEquals(n, lv.getAdapter().getCount());

        Host.view(events, "textView44").performClick();
        // The request intent is kept to route the picker's result back by hand.
        Intent pick = shadowOf(events).peekNextStartedActivityForResult().intent;
        CityPickerActivity picker = (CityPickerActivity) Host.follow(events);
        ListView cities = Host.view(picker, "lv_city_picker");
        // Position 2 picks the third city, which must be "广州".
        cities.performItemClick(null, 2, 2);
        // Robolectric does not return the picker's result on its own, so it is delivered manually.
        shadowOf(events).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("广州", ((TextView) Host.view(events, "textView44")).getText().toString());
    }

    @Test
    public void eventsTabsShowTheLocatedCity() {
        Host.atLocation(41.796767, 123.429096);
        Address a = new Address(Locale.CHINA);
        a.setLocality("沈阳市");
        // the device's Geocoder names the place (the location stand-in asks its own Geocoder)
        ActivityController<ActionsActivity> c = Host.build(ActionsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ActionsActivity.class)).create();
        ActionsActivity actions = c.get();
        Object client = ReflectionHelpers.getField(actions, "mlocationClient");
        shadowOf((Geocoder) ReflectionHelpers.getField(client, "geocoder")).setFromLocation(Collections.singletonList(a));
        c.start().resume().visible();
        // The locality "沈阳市" is shown as "沈阳", without its last character.
        assertTrue(Host.until(() -> "沈阳".equals(((TextView) Host.view(actions, "tv_action_location")).getText().toString())));
        TabHost tabs = actions.findViewById(android.R.id.tabhost);
        // Robolectric's TabHost keeps the tab specs (it does not embed the tab activities)
        ShadowTabHost sh = shadowOf(tabs);
        // The first tab, "one", is current by default.
        assertEquals("one", tabs.getCurrentTabTag());
        Class<?>[] content = {ActionTabHostOneActivity.class, ActionTabHostTwoActivity.class, ActionTabHostThreeActivity.class};
        String[] tags = {"one", "two", "three"};
        // Each of the three tags must map to its activity through the spec's content intent.
        for (int k = 0; k < 3; k++) {
            ShadowTabHost.ShadowTabSpec spec = Shadow.extract(sh.getSpecByTag(tags[k]));
            assertEquals(content[k].getName(), spec.getContentAsIntent().getComponent().getClassName());
        }
        Host.view(actions, "ll_bottom_bar_mine").performClick();
        assertEquals(MemberActivity.class.getName(), shadowOf(actions).getNextStartedActivity().getComponent().getClassName());
    }
}
