/*
 * Tests for the nearby-shops list. It loads shops from the stub ten at a time, shows each shop's
 * distance from the current fix, and opens the shop page when a row's image is clicked. Pulling at
 * the end of the list, or calling httpCallonService directly with a page number, appends further
 * pages to the same adapter. The second test checks that two page requests in flight together each
 * add their own rows, with no row lost and none added twice.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import beldador.wlm.com.Host;
import beldador.wlm.com.javabean.ShopInfo;
import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class ShopListTest {

    @Test
    public void nearbyShopsPageAndRowOpensShopPage() {
        BackendStub.start();
        int near = Host.newShop(Host.loginFresh(), "最近的店", "29.123456", "108.654321");
        // The "29.2" + k concatenation gives latitudes 29.20 through 29.29, all farther from the
        // fix than the first shop.
        for (int k = 0; k < 10; k++) Host.newShop(Host.loginFresh(), "远一点的店" + k, "29.2" + k, "108.7");
        // The fix sits exactly on the first shop, so that shop sorts first and its distance
        // formats as "0.00 km".
        Host.atLocation(29.123456, 108.654321);

        ShopListActivity shops = Host.open(ShopListActivity.class);
        PullToRefreshListView ptr = Host.view(shops, "listview");
        ListView lv = ptr.getRefreshableView();
        // The first page holds ten rows even though more shops exist, which leaves rows for the
        // next page.
        assertTrue(Host.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10));
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("最近的店", ((TextView) row.findViewById(R.id.textView113)).getText().toString());
        assertEquals("0.00 km", ((TextView) row.findViewById(R.id.textView230)).getText().toString());

        // Selecting the last row and then pulling the list must load the next page, which shows as
        // more than ten rows.
        lv.setSelection(9);
        Host.run(200);
        Host.pull(ptr, false);
        assertTrue(Host.until(() -> lv.getAdapter().getCount() > 10));

        // The row image, not the whole row, opens the shop page; the intent carries the sid as a
        // string and the shop name as "storename".
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.imageTitle).performClick();
        Intent next = shadowOf(shops).getNextStartedActivity();
        assertEquals(ShopInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(near), next.getStringExtra("sid"));
        assertEquals("最近的店", next.getStringExtra("storename"));
    }

    @Test
    public void overlappingPageRequestsEachAddTheirOwnRows() throws Exception {
        BackendStub.start();
        // With the first page already loaded, pages 2 and 3 at ten rows each must bring the list
        // to exactly 30.
        for (int k = 0; k < 25; k++) Host.newShop(Host.loginFresh(), "并发店" + k, "30." + k, "110.1");
        Host.atLocation(30.123456, 110.654321);
        ShopListActivity shops = Host.open(ShopListActivity.class);
        ListView lv = ((PullToRefreshListView) Host.view(shops, "listview")).getRefreshableView();
        assertTrue(Host.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10));
        // Pages 2 and 3 are requested back to back with the same coordinates and empty other
        // arguments, so the two responses overlap.
        shops.httpCallonService(2, "", "", "30.123456", "110.654321");
        shops.httpCallonService(3, "", "", "30.123456", "110.654321");
        Thread.sleep(1000); // both answers are in before either is parsed
        assertTrue(Host.until(() -> lv.getAdapter().getCount() == 30));
        java.util.Set<String> sids = new java.util.HashSet<String>();
        for (int i = 0; i < 30; i++) sids.add(((ShopInfo) lv.getAdapter().getItem(i)).getSid());
        // Thirty distinct sids prove neither response overwrote the other or added its rows twice.
        assertEquals(30, sids.size());
    }
}
