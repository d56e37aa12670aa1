/*
 * Exercises the tabbed posts screen ShaishaiActivity against the backend stub. It covers paging by
 * pull, liking, keeping rows across lifecycle and tab changes, overlapping page fetches, a
 * malformed post, per-type tabs, and the picture viewer and share action from a row. Its helpers
 * are shared with PostDetailTest. tab finds a tab fragment's pull-to-refresh list, row maps an
 * adapter position to its on-screen child after letting the looper run, and text reads a row's
 * TextView by resource name. Each test seeds its own posts; lists show ten a page, newest first.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import beldador.wlm.com.Host;
import beldador.wlm.com.fragment.Amessages;
import beldador.wlm.com.fragment.Bmessages;
import beldador.wlm.com.fragment.Cmessages;
import beldador.wlm.com.javabean.ProductBean;
import beldador.wlm.com.widget.MyGridView;
import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class PostsTest {
    @Before
    public void clearViewer() {
        PhotoviewActivity.listImg.clear();
        BaskInInfoActivity.baskList.clear();
    }

    /**
     * Only a fragment of the requested class whose view already exists counts. A tab not yet shown
     * gives null, which is why tests click its tab and run the looper first.
     */
    static PullToRefreshListView tab(ShaishaiActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null) return (PullToRefreshListView) f.getView().findViewById(R.id.listview);
        }
        return null;
    }

    static View row(ListView lv, int position) {
        // Lets 100 ms of pending work run so the list has laid out its rows.
        Host.run(100);
        // Children exist only for visible rows, so the position is shifted by the first visible
        // one. For example, position 10 with first visible 8 is child 2, and an off-screen
        // position gives null.
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    static String text(View row, String id) {
        // The id is resolved by name at runtime, so callers can pass plain strings.
        return ((TextView) row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName()))).getText().toString();
    }

    @Test
    public void postListPagesByPullingAndALikeCountsOnce() {
        int author = Host.loginFresh();
        // Eleven posts fill one page of ten plus one post on the next page.
        for (int k = 1; k <= 11; k++) Host.newPost(author, "page post " + k, "http://media.example/pp" + k + ".png");
        int me = Host.loginFresh();
        ShaishaiActivity a = Host.open(ShaishaiActivity.class);
        PullToRefreshListView p = tab(a, Amessages.class);
        ListView lv = p.getRefreshableView();
        assertTrue(Host.until(() -> lv.getCount() == 10));
        // The list is newest first, so the last post created heads it.
        assertEquals("page post 11", text(row(lv, 0), "tv_item_baskin_info"));

        String iid = ((ProductBean) lv.getItemAtPosition(0)).getIid();
        row(lv, 0).findViewById(R.id.ll_item_baskin_thumbs).performClick();
        // Liking updates the row's count and records me:iid in the stub.
        assertTrue(Host.until(() -> "1".equals(text(row(lv, 0), "tv_item_baskin_thumbs"))));
        assertTrue(BackendStub.store().likes.contains(me + ":" + iid));

        // The list is scrolled to its last row before pulling from the end, which asks for the
        // next page.
        lv.setSelection(lv.getCount() - 1);
        Host.run(200);
        Host.pull(p, false);
        assertTrue(Host.until(() -> lv.getCount() > 10));
        // The extra page puts the oldest post at position 10.
        assertEquals("page post 1", ((ProductBean) lv.getItemAtPosition(10)).getContent());
        lv.setSelection(0);
        // The like count survives the page load, and a second click on the same row takes the like
        // back.
        assertEquals("1", text(row(lv, 0), "tv_item_baskin_thumbs"));
        row(lv, 0).findViewById(R.id.ll_item_baskin_thumbs).performClick();
        assertTrue(Host.until(() -> "0".equals(text(row(lv, 0), "tv_item_baskin_thumbs"))));
        assertFalse(BackendStub.store().likes.contains(me + ":" + iid));

        // Pulling from the top reloads the first page, dropping back to ten rows.
        Host.pull(p, true);
        assertTrue(Host.until(() -> lv.getCount() == 10));
        assertEquals("page post 11", text(row(lv, 0), "tv_item_baskin_info"));
    }

    @Test
    public void comingBackToThePostsKeepsTheirRows() {
        int author = Host.loginFresh();
        for (int k = 1; k <= 11; k++) Host.newPost(author, "back post " + k, "http://media.example/bp" + k + ".png");
        // The screen is built through an ActivityController so the test can drive the lifecycle
        // itself.
        ActivityController<ShaishaiActivity> c = Host.build(ShaishaiActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShaishaiActivity.class)).setup().visible();
        ShaishaiActivity a = c.get();
        assertTrue(Host.until(() -> tab(a, Amessages.class).getRefreshableView().getCount() == 10));
        // Runs a full stop-and-restart cycle; afterwards the count must still be ten, neither
        // emptied nor doubled by a reload.
        c.pause().stop().restart().start().resume();
        Host.run(1000);
        assertEquals(10, tab(a, Amessages.class).getRefreshableView().getCount());
        // Switching to the cs tab and back to as also keeps the ten rows.
        Host.view(a, "cs").performClick();
        Host.run(300);
        Host.view(a, "as").performClick();
        Host.run(1000);
        assertEquals(10, tab(a, Amessages.class).getRefreshableView().getCount());
    }

    @Test
    public void overlappingFetchesEachAppendTheirOwnPage() throws Exception {
        int author = Host.loginFresh();
        // With 21 posts, pages 1 and 2 hold ten each and page 3 holds the last one.
        for (int k = 1; k <= 21; k++) Host.newPost(author, "overlap " + k, "http://media.example/ov" + k + ".png");
        ShaishaiActivity a = Host.open(ShaishaiActivity.class);
        ListView lv = tab(a, Amessages.class).getRefreshableView();
        assertTrue(Host.until(() -> lv.getCount() == 10));
        // Pages 2 and 3 are requested back to back on the first tab's fragment, so both requests
        // are in flight at once.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof Amessages) {
                ((Amessages) f).httpCallonService(2);
                ((Amessages) f).httpCallonService(3);
            }
        }
        Thread.sleep(1500); // both answers are in before either is shown
        Host.run(300);
        java.util.Set<String> iids = new java.util.HashSet<String>();
        // Every iid is collected. More than 20 distinct ids shows both pages were appended (10 +
        // 10 + 1), and a count equal to the list size shows no row was added twice.
        for (int k = 0; k < lv.getCount(); k++) iids.add(((ProductBean) lv.getItemAtPosition(k)).getIid());
        assertTrue(iids.size() > 20);
        assertEquals(lv.getCount(), iids.size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPostMissingAFieldEndsItsPageWithoutACrash() {
        int author = Host.loginFresh();
        int bad = Host.newPost(author, "no icon", "http://media.example/ni.png");
        // Removes icon from the bad post's first picture, holding the store's lock as the other
        // direct edits of the store do.
        synchronized (BackendStub.store().lock()) {
            ((java.util.List<java.util.Map<String, Object>>) BackendStub.store().posts.get(bad).get("picture")).get(0).remove("icon");
        }
        // This post is created after the bad one, so it is newer and comes first in the picture
        // tab.
        Host.newPost(author, "whole picture", "http://media.example/wp.png");
        ShaishaiActivity a = Host.open(ShaishaiActivity.class);
        Host.view(a, "cs").performClick();
        Host.run(300);
        ListView c = tab(a, Cmessages.class).getRefreshableView();
        // The picture tab shows only the whole post. The bad post, next in line, ends the page
        // without appearing, and the screen keeps running.
        assertTrue(Host.until(() -> c.getCount() == 1));
        assertEquals("whole picture", ((ProductBean) c.getItemAtPosition(0)).getContent());
        // The broken post is removed from the store so that later tests do not load it.
        BackendStub.store().posts.remove(bad);
    }

    @Test
    public void videoAndPictureTabsHoldOnlyTheirType() {
        int me = Host.loginFresh();
        // A post with no picture URL ends up as type 1 in the video tab, and one with a picture
        // URL as type 2 in the picture tab.
        Host.newPost(me, "a video");
        Host.newPost(me, "a picture", "http://media.example/tp.png");
        ShaishaiActivity a = Host.open(ShaishaiActivity.class);
        // bs opens the second tab and cs the third. The looper runs after each click so the
        // fragment's view exists before tab looks for it.
        Host.view(a, "bs").performClick();
        Host.run(300);
        ListView b = tab(a, Bmessages.class).getRefreshableView();
        assertTrue(Host.until(() -> b.getCount() > 0));
        Host.view(a, "cs").performClick();
        Host.run(300);
        ListView c = tab(a, Cmessages.class).getRefreshableView();
        assertTrue(Host.until(() -> c.getCount() > 0));
        assertEquals("a video", ((ProductBean) b.getItemAtPosition(0)).getContent());
        assertEquals("a picture", ((ProductBean) c.getItemAtPosition(0)).getContent());
        for (int k = 0; k < b.getCount(); k++) assertEquals("1", ((ProductBean) b.getItemAtPosition(k)).getTypes());
        for (int k = 0; k < c.getCount(); k++) assertEquals("2", ((ProductBean) c.getItemAtPosition(k)).getTypes());
    }

    @Test
    public void tappedPictureOpensTheViewerThereAndShareSendsThePostLink() throws Exception {
        int iid = Host.newPost(Host.loginFresh(), "three pictures", "http://media.example/g1.png", "http://media.example/g2.png", "http://media.example/g3.png");
        ShaishaiActivity a = Host.open(ShaishaiActivity.class);
        ListView lv = tab(a, Amessages.class).getRefreshableView();
        assertTrue(Host.until(() -> lv.getCount() > 0 && row(lv, 0) != null));
        MyGridView grid = (MyGridView) row(lv, 0).findViewById(R.id.item_baskin_mygridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Clicking grid position 1 opens the viewer on the second of three pictures, shown 1-based
        // as 2/3.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        PhotoviewActivity viewer = (PhotoviewActivity) Host.follow(a);
        assertEquals("2/3", ((TextView) Host.view(viewer, "tv_photoview_index")).getText().toString());

        row(lv, 0).findViewById(R.id.ll_item_baskin_share).performClick();
        // Share starts an intent that carries the send intent under EXTRA_INTENT, as a chooser
        // intent does.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with the post's itemdetail link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("itemdetail?iid=" + iid));
    }
}
