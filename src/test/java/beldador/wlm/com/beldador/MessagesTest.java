/*
 * Tests the system messages screen, System_messActivity. From the home screen's message icon, a
 * logged-in user must see every news item addressed to all users or to them, with the first stored
 * item on the last row. Destroying the screen must bring the count from Host.dispatchers back to
 * its value before setup.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import beldador.wlm.com.Host;
import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Test
    public void messageIconShowsSystemMessagesWhenLoggedIn() throws Exception {
        Host.loginAs(10004);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainsActivity.PERMISSIONS);
        MainsActivity home = Host.open(MainsActivity.class);
        Host.view(home, "ll_home_messages").performClick();
        System_messActivity messages = (System_messActivity) Host.follow(home);
        ListView list = ((PullToRefreshListView) Host.view(messages, "listview")).getRefreshableView();
        // News with uid "0" goes to every user, so the expected rows are those items plus the ones
        // for 10004.
        long mine = BackendStub.store().news.stream().filter(n -> "0".equals(String.valueOf(n.get("uid"))) || "10004".equals(String.valueOf(n.get("uid")))).count();
        // Header and footer views of the pull-to-refresh list are subtracted so only message rows
        // are counted.
        assertTrue(Host.until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == mine));
        Map<String, Object> seed = BackendStub.store().news.get(0);
        // The last message row, at header count + mine - 1, must show the first stored item's
        // title, so the list shows the store's items in reverse.
        TextView title = list.getAdapter().getView(list.getHeaderViewsCount() + (int) mine - 1, null, list).findViewById(R.id.item_system_title);
        assertEquals(seed.get("title"), title.getText().toString());
    }

    @Test
    public void closingTheMessagesStopsItsRequestThreads() {
        Host.loginAs(10004);
        ActivityController<System_messActivity> c = Host.build(System_messActivity.class, new Intent(RuntimeEnvironment.getApplication(), System_messActivity.class));
        long before = Host.dispatchers();
        c.setup();
        Host.run(200);
        c.destroy();
        assertTrue(Host.until(() -> Host.dispatchers() == before));
    }
}
