/*
 * Robolectric tests drive the coupon screens against the backend stub: buying a coupon from a
 * store row, refusing a logged-out buyer, listing and opening a paid coupon, the logged-out coupon
 * list, and request threads after the buy screen is destroyed. Each test first sets the login
 * state, either with Host.loginFresh or by clearing the preference store. It then opens an
 * activity through Host and waits with Host.until for the asynchronous work. Finally it checks
 * views, toasts and the orders and coupons held in the stub's store, which the tests read
 * directly, sometimes under its lock.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import beldador.wlm.com.Host;
import beldador.wlm.com.utils.PrivateShardedPreference;
import beldador.wlm.com.utils.Tools;
import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    /**
     * Scans every stored order and returns the first whose "uid" equals the given id, or null if
     * none does. The int is boxed to Integer, so only Integer-valued "uid" entries can match. It
     * reads the map without taking the store lock.
     */
    private static Map<String, Object> orderOf(int uid) {
        for (Map<String, Object> o : BackendStub.store().orders.values()) if (o.get("uid").equals(uid)) return o;
        return null;
    }

    /**
     * Finds the view by its resource id name through Host.view and returns its text. A
     * non-TextView view fails with ClassCastException.
     */
    private static String text(Activity a, String id) {
        return ((TextView) Host.view(a, id)).getText().toString();
    }

    @Test
    public void couponFromAStoreRowIsOrderedAndHandedToWeChatUnpaid() throws Exception {
        // The new user's id is kept to find the order this test creates.
        int uid = Host.loginFresh();
        // The string "sid" extra chooses the store whose coupon rows fill dInfolistview.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Featureactivity.class).putExtra("sid", "10001");
        Featureactivity store = Host.open(Featureactivity.class, in);
        ListView rows = Host.view(store, "dInfolistview");
        // Rows appear only after the store's data arrives; clicking earlier would find no child at
        // index 0.
        assertTrue(Host.until(() -> rows.getChildCount() > 0));
        rows.getChildAt(0).performClick();
        // Host.follow yields the activity the store screen started, here the coupon detail.
        Activity coupon = Host.follow(store);
        assertEquals("50元代金券", text(coupon, "yname"));
        assertEquals("￥45", text(coupon, "xiaoji"));

        Host.view(coupon, "goumai").performClick();
        // The wait ends only when the order exists and also carries a prepay value. The first
        // orderOf call keeps the second from being made on a null order.
        assertTrue(Host.until(() -> orderOf(uid) != null && orderOf(uid).get("prepay") != null));
        Map<String, Object> o = orderOf(uid);
        assertEquals(1, o.get("cid"));
        // The stored total is a hundredfold of the displayed price: ￥45 shows, and 45 × 100 = 4500
        // is stored.
        assertEquals(4500L, o.get("total"));
        // The order stays unpaid, because the test checks the hand-off to WeChat and not a
        // completed payment.
        assertEquals("unpaid", o.get("status"));
        // Tools.moneys is a static field, so it is polled for the display price instead of read
        // once.
        assertTrue(Host.until(() -> "￥45".equals(Tools.moneys)));
    }

    @Test
    public void buyingLoggedOutIsRefused() {
        // Clearing the preference store leaves no logged-in user when the screen opens.
        PrivateShardedPreference.getInstance(RuntimeEnvironment.getApplication()).cleanData();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), DiscountsInfo.class)
                .putExtra("desc", "满100可用").putExtra("id", "1").putExtra("name", "50元代金券").putExtra("nowPrice", "45").putExtra("pics", "");
        DiscountsInfo coupon = Host.open(DiscountsInfo.class, in);
        // The order count is snapshotted so the last assertion can prove the refused tap created
        // no order.
        int orders = BackendStub.store().orders.size();
        coupon.findViewById(R.id.goumai).performClick();
        assertTrue(Host.until(() -> "请登录！！！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(orders, BackendStub.store().orders.size());
    }

    @Test
    public void myPaidCouponOpensItsDetail() throws Exception {
        int uid = Host.loginFresh();
        String oid;
        // The order is made and filled under the store lock, so cid, sid and sum are in place
        // before any reader sees it.
        synchronized (BackendStub.store().lock()) {
            Map<String, Object> o = BackendStub.store().newOrder("coupon", uid, 4990);
            o.put("cid", 2);
            o.put("sid", 10002);
            o.put("sum", 1);
            oid = (String) o.get("oid");
        }
        BackendStub.store().pay(oid);
        String couponNo = null;
        // If several coupons match, the last one wins; if none matches, couponNo stays null and
        // the later check compares against "券码：null".
        for (Map<String, Object> c : BackendStub.store().userCoupons) if (c.get("uid").equals(uid)) couponNo = (String) c.get("couponNo");

        MemberActivity member = Host.open(MemberActivity.class);
        Host.view(member, "rl_sliding_mycoupon").performClick();
        Activity mine = Host.follow(member);
        ListView list = Host.view(mine, "acitivity_my_coupon_list");
        // Exactly one row is expected because the fresh user owns only this coupon.
        assertTrue(Host.until(() -> list.getChildCount() == 1));
        View row = list.getChildAt(0);
        assertEquals("李记咖啡", ((TextView) row.findViewById(R.id.item_my_coupon_shop_name)).getText().toString());
        // A stored 4990 is shown as "49.9", which is divided by 100 with the trailing zero
        // dropped.
        assertEquals("49.9", ((TextView) row.findViewById(R.id.item_my_coupon_price)).getText().toString());
        row.findViewById(R.id.rl_item_my_coupon).performClick();
        Activity detail = Host.follow(mine);
        assertEquals("李记咖啡", text(detail, "tv_coupon_detail_shop"));
        assertEquals("两杯手冲加一份甜点", text(detail, "tv_coupon_detail_desc"));
        assertEquals("券码：" + couponNo, text(detail, "tv_coupon_detail_no"));
    }

    @Test
    public void myCouponsRefusedCloseTheLoadingDialogWithTheServersText() {
        // Logging out first makes the list request come back refused.
        PrivateShardedPreference.getInstance(RuntimeEnvironment.getApplication()).cleanData();
        Host.open(MyCouponListActivity.class);
        assertTrue(Host.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        // The latest dialog is the screen's loading dialog, and it must be dismissed once the
        // refusal arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void buyTapsLeaveNoRequestThreadsOnceTheScreenIsGone() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), DiscountsInfo.class)
                .putExtra("desc", "满100可用").putExtra("id", "1").putExtra("name", "50元代金券").putExtra("nowPrice", "45").putExtra("pics", "");
        // The controller is built but not set up. This lets the stub start and the thread baseline
        // be taken before the screen exists.
        ActivityController<DiscountsInfo> c = Host.build(DiscountsInfo.class, in);
        BackendStub.start();
        Host.run(100);
        // Baseline dispatcher count; after teardown the count must fall back to this or below.
        long before = Host.dispatchers();
        DiscountsInfo coupon = c.setup().get();
        // Two taps in a row start two buy requests that may still be running when the screen goes.
        coupon.findViewById(R.id.goumai).performClick();
        coupon.findViewById(R.id.goumai).performClick();
        Host.run(500);
        // Full lifecycle teardown, after which any request threads the screen started must end.
        c.pause().stop().destroy();
        assertTrue(Host.until(() -> Host.dispatchers() <= before));
    }
}
