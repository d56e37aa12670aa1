/*
 * Robolectric tests of a shop owner's advertising pages. Each test starts from the owner's own
 * ShopInfoActivity, which ownShop builds for a freshly logged-in user with a new shop and a chosen
 * number of goods. Host opens each screen, follows the activity that a click starts and runs the
 * main looper so backend replies arrive. The tests cover the ad editor's gold limits and voucher
 * centre, paging of released goods by pulling, and the empty picture shown when nothing has been
 * released.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import beldador.wlm.com.Host;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /** The owner's own shop page (owner mode), as a fresh shop-owning user. */
    private static ShopInfoActivity ownShop(int goods) {
        int uid = Host.loginFresh();
        // newShop uses the uid as the sid, so the sid passed below is the user's own shop.
        Host.newShop(uid, "广告小店", "41.8", "123.4");
        for (int k = 1; k <= goods; k++) Host.newGoods(uid, "商品" + k, 2, 0);
        return Host.open(ShopInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopInfoActivity.class).putExtra("sid", String.valueOf(uid)));
    }

    @Test
    public void adEditorRefusesMoreGoldThanHeldAndOpensTheVoucherCenter() throws Exception {
        ShopInfoActivity shop = ownShop(0);
        Host.view(shop, "tl_shop_advertisement").performClick();
        Activity editor = Host.follow(shop);
        TextView total = Host.view(editor, "tv_input_gold_num");
        EditText each = Host.view(editor, "et_everyone_gold_num");
        assertEquals("0", ((TextView) Host.view(editor, "tv_gold_sum")).getText().toString());
        ((EditText) Host.view(editor, "et_coverage_num")).setText("20");
        assertEquals("0", total.getText().toString());
        each.setText("5");
        // With no gold held, 5 per person is refused with a toast and reset to 0, and the total
        // stays at 0.
        assertEquals("输入的金币数不能大于总金币数量", ShadowToast.getTextOfLatestToast());
        assertEquals("0", each.getText().toString());
        assertEquals("0", total.getText().toString());
        EditText cover = Host.view(editor, "et_coverage_num");
        // The field typed last is the one reset: after clearing coverage, 5 per person stands, and
        // the later coverage of 20 goes back to 0.
        cover.setText("");
        each.setText("5");
        cover.setText("20");
        assertEquals("0", cover.getText().toString());
        assertEquals("5", each.getText().toString());

        Host.view(editor, "tv_voucher_center").performClick();
        Activity vouchers = Host.follow(editor);
        ImageView fifty = Host.view(vouchers, "iv_voucher_enter_50");
        fifty.performClick();
        // Tapping the 50 voucher swaps in its highlighted picture, which the test checks through
        // the resource the drawable was created from.
        assertEquals(R.mipmap.show_5000_highlighted, shadowOf(fifty.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void releasedGoodsArePagedByPulling() throws Exception {
        ShopInfoActivity shop = ownShop(12);
        Host.view(shop, "yifabu").performClick();
        Activity released = Host.follow(shop);
        PullToRefreshListView ptr = Host.view(released, "listview");
        ListView list = ptr.getRefreshableView();
        // The first page holds 10 of the 12 goods, newest first, so row 0 is 商品12.
        assertTrue(Host.until(() -> list.getAdapter().getCount() == 10));
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.textView113);
        assertEquals("商品12", name.getText().toString());

        // Scrolling to the end before pulling up loads the next page, 10 + 2 = 12. Pulling down
        // from the top then reloads only the first 10.
        list.setSelection(list.getCount() - 1);
        Host.run(200);
        Host.pull(ptr, false);
        assertTrue(Host.until(() -> list.getAdapter().getCount() == 12));
        list.setSelection(0);
        Host.run(200);
        Host.pull(ptr, true);
        assertTrue(Host.until(() -> list.getAdapter().getCount() == 10));
    }

    @Test
    public void noReleasedGoodsShowsTheEmptyPicture() throws Exception {
        ShopInfoActivity shop = ownShop(0);
        Host.view(shop, "yifabu").performClick();
        Activity released = Host.follow(shop);
        assertTrue(Host.until(() -> Host.view(released, "noshuju").getVisibility() == android.view.View.VISIBLE));
    }
}
