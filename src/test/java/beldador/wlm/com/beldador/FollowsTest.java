/*
 * Tests of followed shops in the member centre. One test pages through twelve follows ten at a
 * time and reloads; the other unfollows two rows from the care list. The followTwo helper logs in
 * a fresh user and makes follows to shops 10001 and 10002 in the stub under its lock, returning
 * the user's id.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import beldador.wlm.com.Host;
import stub.backend.BackendStub;
import stub.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class FollowsTest {
    static int followTwo() {
        int uid = Host.loginFresh();
        Store st = BackendStub.store();
        synchronized (st.lock()) {
            // On a fresh user these calls create the follows that the lists later show.
            st.toggleFollow(uid, 10001);
            st.toggleFollow(uid, 10002);
        }
        return uid;
    }

    @Test
    public void followedShopsListFromTheMemberCentrePageByPage() throws Exception {
        int uid = Host.loginFresh();
        // Twelve shops, 97001 to 97012, which is two more than the first page of 10.
        for (int sid = 97001; sid <= 97012; sid++) Host.newShop(sid, "关注店" + sid, "41.8", "123.4");
        synchronized (BackendStub.store().lock()) {
            for (int sid = 97001; sid <= 97012; sid++) BackendStub.store().toggleFollow(uid, sid);
        }
        MemberActivity member = Host.open(MemberActivity.class);
        Host.view(member, "rl_sliding_collection").performClick();
        Activity shops = Host.follow(member);
        PullToRefreshListView ptr = Host.view(shops, "listview");
        ListView lv = ptr.getRefreshableView();
        // 10 on the first page, 12 after the pull-up adds the rest, and back to 10 after the
        // pull-down reload.
        assertTrue(Host.until(() -> lv.getAdapter().getCount() == 10));
        lv.setSelection(9);
        Host.run(200);
        Host.pull((View) ptr, false);
        assertTrue(Host.until(() -> lv.getAdapter().getCount() == 12));
        lv.setSelection(0);
        Host.run(200);
        Host.pull((View) ptr, true);
        Host.run(1500);
        assertTrue(Host.until(() -> lv.getAdapter().getCount() == 10));
    }

    @Test
    public void unfollowRemovesTheRowAndTheFollow() throws Exception {
        int uid = followTwo();
        synchronized (BackendStub.store().lock()) {
            // Following 10004 last makes it the newest follow and so the first row.
            BackendStub.store().toggleFollow(uid, 10004);
        }
        MemberActivity member = Host.open(MemberActivity.class);
        Host.view(member, "rl_sliding_care").performClick();
        Activity care = Host.follow(member);
        ListView lv = Host.view(care, "lv_my_care");
        assertTrue(Host.until(() -> lv.getChildCount() == 3));
        // newest follow first; two rows unfollowed in a row, before either reply
        assertEquals("李记咖啡", ((TextView) lv.getChildAt(1).findViewById(R.id.dname)).getText().toString());
        // Taps row 0 (the 10004 follow) and row 1 (李记咖啡) without waiting between them.
        lv.getChildAt(0).findViewById(R.id.tv_item_care).performClick();
        lv.getChildAt(1).findViewById(R.id.tv_item_care).performClick();
        assertTrue(Host.until(() -> lv.getAdapter().getCount() == 1));
        Host.run(100);
        // Only 老王烧烤, the 10001 follow, is left.
        assertEquals("老王烧烤", ((TextView) lv.getChildAt(0).findViewById(R.id.dname)).getText().toString());
        synchronized (BackendStub.store().lock()) {
            // The stub keys follows as "uid:sid"; both unfollows must have reached it.
            assertFalse(BackendStub.store().follows.contains(uid + ":10002"));
            assertFalse(BackendStub.store().follows.contains(uid + ":10004"));
            assertTrue(BackendStub.store().follows.contains(uid + ":10001"));
        }
    }
}
