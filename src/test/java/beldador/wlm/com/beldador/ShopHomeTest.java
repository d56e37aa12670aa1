package beldador.wlm.com.beldador;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import beldador.wlm.com.Host;
import beldador.wlm.com.javabean.GoodsData;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class ShopHomeTest {
    private static ListView list(Activity home) {
        return ((PullToRefreshListView) Host.view(home, "ptr_listview")).getRefreshableView();
    }

    /** Taps the picture of the feed row that shows goods id. */
    private static void tapGoods(Activity home, int id) {
        ListView lv = list(home);
        for (int k = 0; k < lv.getAdapter().getCount(); k++) {
            if (((GoodsData) lv.getAdapter().getItem(k)).getGoods_id() == id) {
                lv.getAdapter().getView(k, null, lv).findViewById(R.id.imageTitle).performClick();
                return;
            }
        }
        fail("goods " + id + " not in the feed");
    }

    @Test
    public void feedPagesByPullAndRowOpensGoods() {
        BackendStub.start();
        int sid = Host.newShop(Host.loginFresh(), "首页测试店", "30.5", "110.5");
        int last = 0;
        for (int k = 0; k < 11; k++) last = Host.newGoods(sid, "首页货" + k, 2, 0);
        Host.atLocation(30.5, 110.5);
        HomeActivity home = Host.open(HomeActivity.class);
        ListView lv = list(home);
        assertTrue(Host.until(() -> lv.getAdapter().getCount() == 10));
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("首页测试店", ((TextView) row.findViewById(R.id.textView113)).getText().toString());
        assertEquals("十串起售，现点现烤", ((TextView) row.findViewById(R.id.tv_project_details_info)).getText().toString());

        lv.setSelection(9);
        Host.run(200);
        Host.pull(Host.view(home, "ptr_listview"), false);
        assertTrue(Host.until(() -> lv.getAdapter().getCount() > 10));
        lv.setSelection(0);
        Host.run(200);
        Host.pull(Host.view(home, "ptr_listview"), true);
        assertTrue(Host.until(() -> lv.getAdapter().getCount() == 10));

        tapGoods(home, last);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PictureListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(last), next.getStringExtra("goods_id"));
        assertEquals("http://media.example/seed/g1.png", next.getStringExtra("goodslogo"));
        assertEquals("http://media.example/seed/s10001-label.png", next.getStringExtra("imglocus"));
        assertEquals("首页测试店", next.getStringExtra("videoName"));
        assertEquals("0", next.getStringExtra("actStatus"));
    }

    @Test
    public void goodsOpenByTypeOnlyWithThePermissions() {
        BackendStub.start();
        int video = Host.newGoods(Host.newShop(Host.loginFresh(), "视频店", "30.5", "110.5"), "视频货", 1, 7);
        HomeActivity home = Host.open(HomeActivity.class);
        assertTrue(Host.until(() -> list(home).getAdapter().getCount() > 0));
        tapGoods(home, video);
        assertEquals(PermissionsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请打开应用的相关权限！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        Host.atLocation(30.5, 110.5);
        tapGoods(home, video);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoplayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("actStatus"));
    }

    @Test
    public void loggedInGetsImTokenAndShowsUnreadDot() throws Exception {
        int uid = Host.loginFresh();
        HomeActivity home = Host.open(HomeActivity.class);
        Map<String, Object> user = BackendStub.store().users.get(uid);
        assertTrue(Host.until(() -> user.get("rong_token") != null));
        View dot = Host.view(home, "iv_bottom_info_point");
        assertEquals(View.GONE, dot.getVisibility());

        Field f = RongIM.class.getDeclaredField("receiveMessageListener");
        f.setAccessible(true);
        ((RongIMClient.OnReceiveMessageListener) f.get(null)).onReceived(new Message(), 0);
        assertTrue(Host.until(() -> dot.getVisibility() == View.VISIBLE));

        Host.view(home, "ll_bottom_bar_message").performClick();
        shadowOf(home).getNextStartedActivity();
        HomeActivity again = Host.open(HomeActivity.class);
        assertEquals(View.GONE, Host.view(again, "iv_bottom_info_point").getVisibility());
    }

    @Test
    public void bottomBarAndScanResult() {
        HomeActivity home = Host.open(HomeActivity.class);
        Host.view(home, "ll_bottom_bar_pay").performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Host.view(home, "ll_bottom_bar_shop").performClick();
        assertEquals(ShopListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Host.loginFresh();
        Host.view(home, "ll_bottom_bar_pay").performClick();
        Intent scan = shadowOf(home).getNextStartedActivity();
        assertEquals(TwoDimensionalCodeShootActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_type", 2).putExtra("result_string", ""));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "http://m.backend.example/store/pay?sid=10001"));
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.backend.example/store/pay?sid=10001", web.getStringExtra("extra.url"));
    }
}
