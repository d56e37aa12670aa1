/*
 * Robolectric tests for the shop detail screen, each starting a fresh backend stub and creating
 * its shop through Host.newShop. Most tests then log in a second fresh user so the screen is seen
 * by a visitor, set a location fix, and open ShopInfoActivity with the shop id passed as a string
 * extra. Shop fields load asynchronously, so each test first waits for the name and only then
 * reads the other views or clicks. The tests cover the visitor's view with following, calling and
 * handing off to GPS navigation, the owner's view, and two cases where navigation must not start:
 * a shop at 0,0 and a failed location fix.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import beldador.wlm.com.Host;
import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class ShopInfoTest {

    /**
     * The screen reads "sid" as a decimal string rather than an int, and receives an empty
     * "storename".
     */
    private static ShopInfoActivity open(int sid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopInfoActivity.class).putExtra("sid", String.valueOf(sid)).putExtra("storename", "");
        return Host.open(ShopInfoActivity.class, i);
    }

    private static String text(ShopInfoActivity a, String id) {
        return ((TextView) Host.view(a, id)).getText().toString();
    }

    @Test
    public void visitorSeesShopFollowsCallsAndNavigates() throws Exception {
        BackendStub.start();
        // The shop belongs to the first fresh login, and the next line logs in a different user,
        // so the screen opens for a visitor and the follow record checked below is keyed to that
        // second uid.
        int sid = Host.newShop(Host.loginFresh(), "详情测试店", "31.25", "121.5");
        int uid = Host.loginFresh();
        // This fix later appears as the navigation start point, and the shop's own coordinates
        // appear as the end point.
        Host.atLocation(31.2, 121.4);
        ShopInfoActivity shop = open(sid);
        assertTrue(Host.until(() -> text(shop, "dname").equals("详情测试店")));
        // The expected address begins with the shop's name, and the description is fixed, so both
        // come from what the stub stores for a new shop.
        assertEquals("详情测试店街1号", text(shop, "dcity"));
        assertEquals("主营烤串、烤鱼，夜宵好去处", text(shop, "dinfo"));
        assertEquals("0 粉丝", text(shop, "textView16"));
        assertEquals("+关注", text(shop, "textView120"));
        // The owner-only panel stays hidden for a visitor, which is the opposite of what
        // ownerGetsTheOwnerEntries checks.
        assertEquals(View.GONE, Host.view(shop, "myUi").getVisibility());

        Host.view(shop, "textView120").performClick();
        assertTrue(Host.until(() -> text(shop, "textView120").equals("已关注")));
        // The stub keeps follows as "uid:sid" strings, so this proves the follow reached the
        // server and not just that the label changed.
        assertTrue(BackendStub.store().follows.contains(uid + ":" + sid));

        Host.view(shop, "photoShangjia").performClick();
        // getNextStartedActivity removes the call intent from the queue, so the next intent read
        // belongs to navigation.
        Intent call = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());

        Host.view(shop, "goGps").performClick();
        // Navigation starts only after an asynchronous step, so the test peeks without consuming
        // until an intent is queued, and Host.follow then opens it.
        assertTrue(Host.until(() -> shadowOf(shop).peekNextStartedActivity() != null));
        GPSNavigationActivity nav = (GPSNavigationActivity) Host.follow(shop);
        assertEquals("起点：31.2,121.4", ((TextView) Host.view(nav, "tv_gps_start")).getText().toString());
        assertEquals("终点：31.25,121.5", ((TextView) Host.view(nav, "tv_gps_end")).getText().toString());
    }

    @Test
    public void ownerGetsTheOwnerEntries() {
        BackendStub.start();
        // There is only one login, so the creator is still the current user: the owner panel
        // shows, and both the follow button and the "merchant" view are hidden.
        int sid = Host.newShop(Host.loginFresh(), "我的店", "31.25", "121.5");
        ShopInfoActivity shop = open(sid);
        assertEquals(View.VISIBLE, Host.view(shop, "myUi").getVisibility());
        assertEquals(View.GONE, Host.view(shop, "merchant").getVisibility());
        assertEquals(View.GONE, Host.view(shop, "textView120").getVisibility());
    }

    @Test
    public void navigationNeedsTheShopsPlace() {
        BackendStub.start();
        // A shop created at 0,0 must be treated as having no place: the navigation click may only
        // show a toast.
        int sid = Host.newShop(Host.loginFresh(), "无坐标店", "0", "0");
        // With the mobile number blanked, the call button must dial a different number stored for
        // the shop.
        BackendStub.store().stores.get(sid).put("mobile", "");
        Host.loginFresh();
        Host.atLocation(31.2, 121.4);
        ShopInfoActivity shop = open(sid);
        assertTrue(Host.until(() -> text(shop, "dname").equals("无坐标店")));

        Host.view(shop, "goGps").performClick();
        assertTrue(Host.until(() -> "未获取到该店铺的位置信息...".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(shop).getNextStartedActivity());
        Host.view(shop, "photoShangjia").performClick();
        assertEquals("tel:024-23450001", shadowOf(shop).getNextStartedActivity().getDataString());
    }

    @Test
    public void failedFixOpensNoNavigation() {
        BackendStub.start();
        int sid = Host.newShop(Host.loginFresh(), "定位失败店", "31.25", "121.5");
        // No Host.atLocation call is made here, so locating fails; the toast only has to start
        // with the failure text.
        Host.loginFresh();
        ShopInfoActivity shop = open(sid);
        assertTrue(Host.until(() -> text(shop, "dname").equals("定位失败店")));
        Host.view(shop, "goGps").performClick();
        assertTrue(Host.until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("定位失败")));
        // The most recent dialog must be closed once the failure is reported, so the screen is not
        // left blocked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(shop).getNextStartedActivity());
    }
}
