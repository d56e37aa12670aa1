/*
 * Tests for the store page Featureactivity, using the stub's seeded stores 10001 and 10002. The
 * page is reached either from a search result or by opening it directly with a "sid" extra. The
 * first test checks the fields shown, the recommendations and the comments. The second posts
 * comments through the empty-text and blank-text checks and toggles following, verifying each step
 * in the stub's store. The third covers the call confirmation dialog, the share toast and the
 * "more stores" list, which is filtered by city.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import beldador.wlm.com.Host;
import stub.backend.BackendStub;
import stub.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * openStore waits until the title is filled, so callers can read the loaded fields and click
     * at once.
     */
    private static Featureactivity openStore(String sid) {
        Featureactivity f = Host.open(Featureactivity.class, new Intent(RuntimeEnvironment.getApplication(), Featureactivity.class).putExtra("sid", sid));
        assertTrue(Host.until(() -> ((TextView) Host.view(f, "title")).getText().length() > 0));
        return f;
    }

    private static String text(Featureactivity f, String id) {
        return ((TextView) Host.view(f, id)).getText().toString();
    }

    @Test
    public void searchRowOpensTheStorePage() throws Exception {
        Sousuo s = SearchTest.openSearch("沈阳");
        SearchTest.search(s, "烧烤");
        ListView list = SearchTest.results(s);
        assertTrue(Host.until(() -> SearchTest.rows(list) == 1));
        // The row index skips the list's header views, so the click lands on the single real
        // result.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        Featureactivity f = (Featureactivity) Host.follow(s);
        assertTrue(Host.until(() -> "老王烧烤".equals(text(f, "title"))));
        assertEquals("店铺:老王烧烤", text(f, "titleB"));
        assertEquals("联系方式:024-23450001", text(f, "phoneNum"));
        assertEquals("营业时间:17:00-02:00", text(f, "textView13"));
        ListView reco = Host.view(f, "tjHorlistview");
        // The recommendation strip must hold every store in the stub except one.
        assertEquals(BackendStub.store().stores.size() - 1, reco.getAdapter().getCount());
        ListView comments = Host.view(f, "pingListview");
        assertTrue(comments.getAdapter().getCount() >= 1);
        assertEquals("味道不错，下次还来", ((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.pinfo)).getText().toString());
    }

    @Test
    public void commentAndFollowReachTheServer() {
        Store st = BackendStub.store();
        Featureactivity f = openStore("10002");
        // The login happens after the page is already open, so the comment and the follow must use
        // whichever user is logged in at click time.
        String uid = String.valueOf(Host.loginFresh());
        // The comment count is taken first because the stub may already hold comments for 10002;
        // all later checks are relative to it.
        int before = st.commentsOn("store", 10002).size();
        // The two refusals differ. An empty field is refused at once with a prompt, checked
        // without waiting. A whitespace-only text is refused with another message only after
        // waiting, and it must add no row.
        Host.view(f, "imageView28").performClick();
        assertEquals("请输入评论内容...", ShadowToast.getTextOfLatestToast());
        ListView comments = Host.view(f, "pingListview");
        ((EditText) Host.view(f, "pinglunEd")).setText("  ");
        Host.view(f, "imageView28").performClick();
        assertTrue(Host.until(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before, comments.getAdapter().getCount());
        ((EditText) Host.view(f, "pinglunEd")).setText("咖啡很香");
        Host.view(f, "imageView28").performClick();
        assertTrue(Host.until(() -> st.commentsOn("store", 10002).size() == before + 1));
        // The new comment is appended to the stub's list for store 10002, so it sits at index
        // before.
        assertEquals("咖啡很香", st.commentsOn("store", 10002).get(before).get("content"));
        assertTrue(Host.until(() -> 1 + before == comments.getAdapter().getCount()));

        // imageView23 toggles following: the first click adds "uid:10002" and shows a success
        // toast, and the second click removes it.
        Host.view(f, "imageView23").performClick();
        assertTrue(Host.until(() -> st.follows.contains(uid + ":10002")));
        assertTrue(Host.until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
        Host.view(f, "imageView23").performClick();
        assertTrue(Host.until(() -> !st.follows.contains(uid + ":10002")));
    }

    @Test
    public void callShareAndMoreStores() throws Exception {
        Featureactivity f = openStore("10001");
        Host.view(f, "daphone").performClick();
        // The call button first opens a confirmation dialog titled with the store, and only its
        // positive button leads to the dial intent.
        AlertDialog call = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("店铺:老王烧烤", shadowOf(call).getTitle().toString());
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(50);
        Intent dial = shadowOf(f).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:024-23450001", dial.getDataString());

        // Share only shows a toast on this screen.
        Host.view(f, "imageView14").performClick();
        assertEquals("分享", ShadowToast.getTextOfLatestToast());

        Host.view(f, "textView17").performClick();
        FoodlistActivity more = (FoodlistActivity) Host.follow(f);
        // The expected count is computed from the stub as the number of stores whose city matches,
        // so the "more stores" list must show exactly that city's stores.
        long shenyang = BackendStub.store().stores.values().stream().filter(s -> "沈阳".equals(s.get("city"))).count();
        ListView list = Host.view(more, "listview");
        assertTrue(Host.until(() -> list.getAdapter().getCount() == shenyang));
    }
}
