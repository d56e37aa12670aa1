/*
 * Covers the store search screen Sousuo against the backend stub. It checks hot terms, keyword
 * results with paging, the local search history kept through LishiDao, and the handling of empty
 * or unmatched keywords. Helpers open the screen for a city, type a term and press the search
 * control, and count result rows without the list's header and footer views.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import beldador.wlm.com.Host;
import beldador.wlm.com.dao.LishiDao;
import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    static Sousuo openSearch(String city) {
        return Host.open(Sousuo.class, new Intent(RuntimeEnvironment.getApplication(), Sousuo.class).putExtra("city", city));
    }

    static void search(Sousuo s, String term) {
        ((EditText) Host.view(s, "editText2")).setText(term);
        Host.view(s, "ll_home_messages").performClick();
    }

    static ListView results(Sousuo s) {
        return ((PullToRefreshListView) Host.view(s, "zanshi")).getRefreshableView();
    }

    /**
     * ListView wraps its adapter when headers or footers exist, so they are subtracted: 12 entries
     * with one header and one footer give 10 rows. A value of -1 means no adapter has been set
     * yet, which differs from an empty result of 0.
     */
    static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a == null ? -1 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void searchShowsStoresAndKeepsHistory() {
        Sousuo s = openSearch("沈阳");
        GridView hot = Host.view(s, "sou_duo");
        // The hot-term grid fills asynchronously, with one cell per term in the stub.
        assertTrue(Host.until(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == BackendStub.store().hot.size()));
        // getView with a null convertView builds a fresh cell, so the term can be read without the
        // cell being on screen.
        View term = hot.getAdapter().getView(0, null, hot);
        assertEquals(BackendStub.store().hot.get(0), ((TextView) term.findViewById(R.id.btton14)).getText().toString());

        search(s, "烧烤");
        ListView list = results(s);
        assertTrue(Host.until(() -> rows(list) == 1));
        // The first data row sits after the header views.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("老王烧烤", ((TextView) row.findViewById(R.id.item_query_name)).getText().toString());

        // A new search screen lists the stored term. button34 clears the history, which hides the
        // list and leaves findAll returning null.
        Sousuo again = openSearch("沈阳");
        ListView history = Host.view(again, "my_lishi");
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("烧烤", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.textView96)).getText().toString());
        Host.view(again, "button34").performClick();
        assertEquals(View.INVISIBLE, history.getVisibility());
        assertNull(new LishiDao(again).findAll());
    }

    @Test
    public void hotTermSearchesTheCityAndPages() {
        // Eleven shops sharing a name prefix are enough for one full page of ten plus one more.
        for (int sid = 90001; sid <= 90011; sid++) Host.newShop(sid, "连锁店" + sid, "41.8", "123.4");
        synchronized (BackendStub.store().lock()) {
            // The term is only added if absent, so a repeated run against the same store does not
            // list it twice.
            if (!BackendStub.store().hot.contains("连锁店")) BackendStub.store().hot.add("连锁店");
        }
        Sousuo s = openSearch("沈阳");
        GridView hot = Host.view(s, "sou_duo");
        assertTrue(Host.until(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 0));
        // The term was appended last, so the grid's last cell is tapped; the tap fills the box and
        // runs the search.
        hot.getAdapter().getView(hot.getAdapter().getCount() - 1, null, hot).performClick();
        assertEquals("连锁店", ((EditText) Host.view(s, "editText2")).getText().toString());
        ListView list = results(s);
        PullToRefreshListView ptr = Host.view(s, "zanshi");
        // Results show ten rows, then eleven after pulling from the end, then ten again after
        // pulling from the top.
        assertTrue(Host.until(() -> rows(list) == 10));
        list.setSelection(list.getCount() - 1);
        Host.run(200);
        Host.pull(ptr, false);
        assertTrue(Host.until(() -> rows(list) == 11));
        list.setSelection(0);
        Host.run(200);
        Host.pull(ptr, true);
        assertTrue(Host.until(() -> rows(list) == 10));
    }

    @Test
    public void emptyKeywordIsNotSentAndNoMatchIsTold() {
        Sousuo s = openSearch("沈阳");
        // An empty keyword sends nothing: after 500 ms the results list has an adapter with zero
        // rows, and no history has been saved.
        search(s, "");
        Host.run(500);
        assertEquals(0, rows(results(s)));
        assertNull(new LishiDao(s).findAll());

        search(s, "没有这家店");
        // A term that matches no store gives a toast and still leaves zero rows.
        assertTrue(Host.until(() -> "未找到相关店铺...".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, rows(results(s)));
    }
}
