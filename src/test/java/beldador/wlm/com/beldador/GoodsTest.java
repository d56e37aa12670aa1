/*
 * Robolectric tests of the picture goods screen. They cover detail text, claiming a red packet,
 * following the shop, sharing and navigation. They also check falling back to the mobile number
 * when there is no landline, and that location listeners stop on close. Further tests cover red
 * packet refusals and an owner taking goods off sale. Each test builds the shop and goods in the
 * stub through Host, chooses the viewer by which user logged in last, and opens the screen with
 * the extras from intent. In these tests actStatus "1" allows claiming, while "0" brings the gone
 * toast.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import beldador.wlm.com.Host;
import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    /** The five extras a feed row gives a goods screen. */
    private static Intent intent(Class<?> cls, int id, String actStatus) {
        // goods_id is passed as a string.
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("goods_id", String.valueOf(id))
                .putExtra("goodslogo", "http://media.example/seed/g1.png").putExtra("imglocus", "http://media.example/seed/s10001-label.png")
                .putExtra("videoName", "货店").putExtra("actStatus", actStatus);
    }

    private static <T extends Activity> T open(Class<T> cls, int id, String actStatus) {
        return Host.open(cls, intent(cls, id, actStatus));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void pictureGoodsShowDetailGiveRedPacketAndFollowShop() {
        BackendStub.start();
        // The shop is created by one fresh login, and the second loginFresh switches to another
        // user. The viewer is therefore not the owner, who would see xiajia instead of guanzhu.
        int sid = Host.newShop(Host.loginFresh(), "货店", "31.25", "121.5");
        int id = Host.newGoods(sid, "红包货", 2, 9001);
        int uid = Host.loginFresh();
        // The viewer stands at 31.2,121.4, away from the shop at 31.25,121.5.
        Host.atLocation(31.2, 121.4);
        PictureListActivity goods = open(PictureListActivity.class, id, "1");
        ListView lv = Host.view(goods, "lv_picture_list");
        assertTrue(Host.until(() -> text(lv.findViewById(R.id.tv_picture_goodname)).equals("红包货")));
        assertEquals("十串起售，现点现烤", text(lv.findViewById(R.id.tv_picture_info)));
        // The list holds two rows more than the 2 passed to newGoods.
        assertEquals(2 + 2, lv.getAdapter().getCount());
        assertEquals("货店", text(Host.view(goods, "tv_video_name")));

        lv.findViewById(R.id.iv_pic_open_redpacket).performClick();
        assertTrue(Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("￥1.23", text(popup.getContentView().findViewById(R.id.tv_open_red_packet)));
        // The balance is kept in hundredths: 123 is shown as ￥1.23.
        assertEquals(123L, BackendStub.store().money(uid));

        Host.view(goods, "guanzhu").performClick();
        assertTrue(Host.until(() -> BackendStub.store().follows.contains(uid + ":" + sid)));

        Host.view(goods, "fenxiang").performClick();
        // The share goes through a chooser, and the inner EXTRA_INTENT holds text ending in the
        // goods link with this id.
        Intent share = shadowOf(goods).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("goodsdetaile?id=" + id));

        Host.view(goods, "ll_pic_navigation").performClick();
        assertEquals(GPSNavigationActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
        assertEquals(31.25, GPSNavigationActivity.za, 1e-9);
        assertEquals(121.4, GPSNavigationActivity.qb, 1e-9);
    }

    @Test
    public void withoutLandlineOrFixTheMobileIsCalledNavigationWaitsAndLocatingStopsOnClose() {
        int sid = Host.newShop(Host.loginFresh(), "手机店", "31.25", "121.5");
        synchronized (BackendStub.store().lock()) {
            // Blanking the landline forces the consult tap onto the mobile number.
            BackendStub.store().stores.get(sid).put("phone", "");
        }
        int id = Host.newGoods(sid, "只留手机", 2, 0);
        // Granting fine location lets the screen register for updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // The controller is kept so the lifecycle can later be driven to destroy.
        ActivityController<PictureListActivity> c = Host.build(PictureListActivity.class, intent(PictureListActivity.class, id, "0")).setup();
        PictureListActivity goods = c.get();
        assertTrue(Host.until(() -> Host.view(goods, "xiajia").getVisibility() == View.VISIBLE));
        Host.view(goods, "ll_pic_consult").performClick();
        assertEquals("tel:13800000001", shadowOf(goods).getNextStartedActivity().getDataString());
        Host.view(goods, "ll_pic_navigation").performClick();
        // Without a fix, navigation only toasts and starts no activity.
        assertEquals("未获取到该店铺的位置信息...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(goods).getNextStartedActivity());

        LocationManager lm = (LocationManager) goods.getSystemService(Context.LOCATION_SERVICE);
        // A listener must be registered while the screen lives and removed by destroy.
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        c.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void redPacketRules() {
        BackendStub.start();
        int id = Host.newGoods(Host.newShop(Host.loginFresh(), "货店", "31.25", "121.5"), "红包货", 2, 9002);
        Host.loginFresh();
        Host.atLocation(31.2, 121.4);
        // With actStatus "0", the gone toast is shown as the screen opens.
        PictureListActivity gone = open(PictureListActivity.class, id, "0");
        assertEquals("来晚一步，红包已经被抢光了！！！", ShadowToast.getTextOfLatestToast());
        ListView lv0 = Host.view(gone, "lv_picture_list");
        assertTrue(Host.until(() -> lv0.getAdapter() != null));
        lv0.findViewById(R.id.iv_pic_open_redpacket).performClick();
        Host.run(500);
        // red_left stays at 5, since tapping a gone packet claims nothing.
        assertEquals(5, BackendStub.store().goods.get(id).get("red_left"));

        PictureListActivity goods = open(PictureListActivity.class, id, "1");
        ListView lv = Host.view(goods, "lv_picture_list");
        assertTrue(Host.until(() -> lv.getAdapter() != null));
        lv.findViewById(R.id.iv_pic_open_redpacket).performClick();
        assertTrue(Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        // A second tap by the same user is refused once the packet has been opened.
        lv.findViewById(R.id.iv_pic_open_redpacket).performClick();
        assertTrue(Host.until(() -> "您已经领过这个红包了".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void ownerTakesGoodsDownShelf() {
        BackendStub.start();
        // Only one loginFresh runs here, so the viewer is the shop's owner.
        int id = Host.newGoods(Host.newShop(Host.loginFresh(), "我的货店", "31.25", "121.5"), "要下架的货", 2, 0);
        PictureListActivity goods = open(PictureListActivity.class, id, "0");
        assertTrue(Host.until(() -> Host.view(goods, "xiajia").getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, Host.view(goods, "guanzhu").getVisibility());
        Host.view(goods, "xiajia").performClick();
        assertTrue(Host.until(() -> "商品已下架".equals(ShadowToast.getTextOfLatestToast())));
        // on_sale drops to 0, and the screen then starts the home activity.
        assertEquals(0, BackendStub.store().goods.get(id).get("on_sale"));
        assertEquals(HomeActivity.class.getName(), shadowOf(goods).getNextStartedActivity().getComponent().getClassName());
    }
}
