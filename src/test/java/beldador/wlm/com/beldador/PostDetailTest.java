/*
 * Opens a post's detail screen from the first row of the posts list. It checks what the screen
 * shows and what its comment, collect and report controls write into the backend stub. The static
 * image and post lists of the viewer and detail classes are emptied before each test, since
 * statics outlive a single test. In the first test one fresh user writes the post and another
 * views it, so the stub's records can be checked for the viewer.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import beldador.wlm.com.Host;
import beldador.wlm.com.fragment.Amessages;
import stub.backend.BackendStub;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {
    @Before
    public void clearViewer() {
        PhotoviewActivity.listImg.clear();
        BaskInInfoActivity.baskList.clear();
    }

    /** Opens the newest post's detail from its row in the posts list. */
    static BaskInInfoActivity detail() throws Exception {
        ShaishaiActivity a = Host.open(ShaishaiActivity.class);
        // The newest post is row 0; clicking its thumbs area opens the detail screen, which follow
        // returns.
        ListView lv = PostsTest.tab(a, Amessages.class).getRefreshableView();
        assertTrue(Host.until(() -> lv.getCount() > 0 && PostsTest.row(lv, 0) != null));
        PostsTest.row(lv, 0).findViewById(R.id.re_item_baskin_thumbs).performClick();
        return (BaskInInfoActivity) Host.follow(a);
    }

    static String text(BaskInInfoActivity d, String id) {
        return ((TextView) Host.view(d, id)).getText().toString();
    }

    static int comments(int iid) {
        // Counts item comments on post iid while holding the store lock. Comparing through
        // String.valueOf matches a target stored either as a number or as text.
        synchronized (BackendStub.store().lock()) {
            int n = 0;
            for (Map<String, Object> c : BackendStub.store().comments) if ("item".equals(c.get("kind")) && String.valueOf(iid).equals(String.valueOf(c.get("target")))) n++;
            return n;
        }
    }

    @Test
    public void detailShowsThePostTakesACommentAndCollects() throws Exception {
        int author = Host.loginFresh();
        int iid = Host.newPost(author, "detail post", "http://media.example/d1.png");
        int me = Host.loginFresh();
        BaskInInfoActivity d = detail();
        assertEquals("detail post", text(d, "txt_wz"));
        // The play counter is filled in after the detail loads, so it is polled.
        assertTrue(Host.until(() -> text(d, "startNum").equals("4次播放")));
        assertEquals(BackendStub.store().users.get(author).get("nickname"), text(d, "textView37"));

        ((EditText) Host.view(d, "pinglun")).setText("好吃");
        Host.view(d, "imageView28").performClick();
        // After sending, the comment reaches the store, the comment list shows one entry and the
        // input box is emptied.
        assertTrue(Host.until(() -> comments(iid) == 1));
        assertTrue(Host.until(() -> ((ListView) Host.view(d, "commlistview")).getCount() == 1));
        assertEquals("", text(d, "pinglun"));

        // The dispatcher count must be the same before and after collecting, so the collect
        // request leaves no extra dispatcher behind.
        long threads = Host.dispatchers();
        Host.view(d, "imageView23").performClick();
        assertTrue(Host.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        // Collections are keyed as viewer uid, a colon, then the post id.
        assertTrue(BackendStub.store().collections.contains(me + ":" + iid));
        assertEquals(threads, Host.dispatchers());
    }

    @Test
    public void anEmptyCommentIsRefusedAndTheReportDialogSendsTheReport() throws Exception {
        int iid = Host.newPost(Host.loginFresh(), "quiet post", "http://media.example/q1.png");
        BaskInInfoActivity d = detail();
        // With the box empty the click only shows a toast; after 500 ms there is still no comment
        // on the post.
        Host.view(d, "imageView28").performClick();
        assertEquals("请填写评论内容...", ShadowToast.getTextOfLatestToast());
        Host.run(500);
        assertEquals(0, comments(iid));

        Host.view(d, "imageView21").performClick();
        PopupWindow report = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(report.isShowing());
        // Button b in the popup's content view sends the report and closes the popup.
        report.getContentView().findViewById(R.id.b).performClick();
        assertFalse(report.isShowing());
        assertEquals("举报成功，我们会尽快处理...", ShadowToast.getTextOfLatestToast());
        // The newest report, which is last in the list, must name this post.
        assertTrue(Host.until(() -> BackendStub.store().reports.size() > 0 && BackendStub.store().reports.get(BackendStub.store().reports.size() - 1).get("iid").equals(iid)));
    }
}
