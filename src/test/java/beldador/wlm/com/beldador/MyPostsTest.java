/*
 * Tests the member's own posts (MyRelease) and collected posts (Mycollect). Own posts list newest
 * first and are deleted only after the confirm dialog's positive button; two dialogs opened one
 * after another must each delete their post. Collections are read from the store's "uid:iid"
 * entries. Failed loads must close the loading dialog, and cancelling the confirm keeps the post.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import beldador.wlm.com.Host;
import beldador.wlm.com.javabean.ProductBean;
import beldador.wlm.com.utils.BcUtils;
import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class MyPostsTest {
    /**
     * Both post screens hold their rows in a pull-to-refresh view named "listview"; tests work on
     * the inner ListView.
     */
    static ListView list(android.app.Activity a) {
        return ((PullToRefreshListView) Host.view(a, "listview")).getRefreshableView();
    }

    /**
     * Waits until row 0 exists, taps its delete button and checks that a dialog shows; the caller
     * picks the button, so the same helper serves confirm and cancel.
     */
    static AlertDialog confirmDeleteOfFirstRow(ListView lv) {
        assertTrue(Host.until(() -> lv.getCount() > 0 && PostsTest.row(lv, 0) != null));
        PostsTest.row(lv, 0).findViewById(R.id.rl_item_baskin_delete).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return (AlertDialog) d;
    }

    @Test
    public void myPostsListsMineAndDeletesOneAfterConfirming() throws Exception {
        int me = Host.loginFresh();
        int older = Host.newPost(me, "my older post", "http://media.example/m1.png");
        int newer = Host.newPost(me, "my newer post");
        MemberActivity member = Host.open(MemberActivity.class);
        Host.view(member, "rl_sliding_jokes").performClick();
        MyRelease mine = (MyRelease) Host.follow(member);
        ListView lv = list(mine);
        assertTrue(Host.until(() -> lv.getCount() == 2));
        // Two posts by the same user: the one added later must come first.
        assertEquals("my newer post", ((ProductBean) lv.getItemAtPosition(0)).getContent());

        confirmDeleteOfFirstRow(lv).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.until(() -> lv.getCount() == 1));
        // Only the newer post may leave the store; the older one must stay, and now fills row 0.
        assertFalse(BackendStub.store().posts.containsKey(newer));
        assertTrue(BackendStub.store().posts.containsKey(older));
        assertEquals("my older post", ((ProductBean) lv.getItemAtPosition(0)).getContent());
    }

    @Test
    public void twoDeletesConfirmedInARowRemoveBothPosts() throws Exception {
        int me = Host.loginFresh();
        int first = Host.newPost(me, "first to go", "http://media.example/d1.png");
        int second = Host.newPost(me, "second to go", "http://media.example/d2.png");
        ListView lv = list(Host.open(MyRelease.class));
        AlertDialog top = confirmDeleteOfFirstRow(lv);
        // The second dialog is opened before the first is confirmed, so both are showing at once;
        // the test requires each to delete the post it was opened for.
        lv.getChildAt(1).findViewById(R.id.rl_item_baskin_delete).performClick();
        AlertDialog next = (AlertDialog) ShadowDialog.getLatestDialog();
        top.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.until(() -> lv.getCount() == 0));
        assertFalse(BackendStub.store().posts.containsKey(first) || BackendStub.store().posts.containsKey(second));
    }

    @Test
    public void collectedPostsListTheCollectionsOfTheUser() throws Exception {
        // One fresh user writes the post and a second fresh user collects it through a "uid:iid"
        // entry, so the post shows only as a collection.
        int iid = Host.newPost(Host.loginFresh(), "worth keeping", "http://media.example/k1.png");
        int me = Host.loginFresh();
        synchronized (BackendStub.store().lock()) {
            BackendStub.store().collections.add(me + ":" + iid);
        }
        MemberActivity member = Host.open(MemberActivity.class);
        Host.view(member, "rl_sliding_sc").performClick();
        Mycollect kept = (Mycollect) Host.follow(member);
        ListView lv = list(kept);
        assertTrue(Host.until(() -> lv.getCount() == 1));
        assertEquals("worth keeping", ((ProductBean) lv.getItemAtPosition(0)).getContent());
    }

    @Test
    public void failedLoadsCloseTheLoadingDialog() {
        Host.open(Mycollect.class); // logged out: the request can't be sent
        // The latest dialog right after opening is the loading dialog, which must close even
        // though the request fails.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(Host.until(() -> !loading.isShowing()));
        // With a token the backend rejects, the own-posts load must also close its dialog and show
        // the login toast.
        new BcUtils(RuntimeEnvironment.getApplication()).bcID("10001", "expired-token", "seed10001");
        Host.open(MyRelease.class);
        Dialog loading2 = ShadowDialog.getLatestDialog();
        assertTrue(Host.until(() -> !loading2.isShowing()));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingTheConfirmKeepsThePost() throws Exception {
        int me = Host.loginFresh();
        int iid = Host.newPost(me, "keep me", "http://media.example/c1.png");
        MyRelease mine = Host.open(MyRelease.class);
        ListView lv = list(mine);
        confirmDeleteOfFirstRow(lv).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // 500 ms gives any request time to run, so an unchanged store and a single row show that
        // cancelling sent nothing.
        Host.run(500);
        assertTrue(BackendStub.store().posts.containsKey(iid));
        assertEquals(1, lv.getCount());
    }
}
