/*
 * Tests HomeActivity, the goods feed screen, against the backend stub. It checks that the feed
 * pages by pull and opens a goods row, and that a video goods row needs a location before it
 * opens. The opened page offers a red packet, following, navigation and taking the goods off sale.
 * It also covers the IM login and unread dot, update-download progress, and the bottom bar's
 * routes to shops and to the scanner. tapGoods finds a goods entry by id, so it works whatever the
 * feed order.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import beldador.wlm.com.Host;
import beldador.wlm.com.javabean.GoodsData;
import beldador.wlm.com.utils.BcUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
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
        // Scans every adapter entry and clicks the picture on a view that getView builds for that
        // entry, so the row need not be on screen. If the id is missing, fail ends the test.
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
        // Eleven goods make one full page plus one more; last keeps the id of the last one
        // created.
        for (int k = 0; k < 11; k++) last = Host.newGoods(sid, "首页货" + k, 2, 0);
        // The user is placed at the shop's own coordinates before the feed loads.
        Host.atLocation(30.5, 110.5);
        HomeActivity home = Host.open(HomeActivity.class);
        ListView lv = list(home);
        // The first page holds ten entries.
        assertTrue(Host.until(() -> lv.getAdapter().getCount() == 10));
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("首页测试店", ((TextView) row.findViewById(R.id.textView113)).getText().toString());
        assertEquals("十串起售，现点现烤", ((TextView) row.findViewById(R.id.tv_project_details_info)).getText().toString());

        // Selecting row 9, the last row of page one, lets the pull from the end load more. Pulling
        // from the top then reloads page one alone.
        lv.setSelection(9);
        Host.run(200);
        Host.pull(Host.view(home, "ptr_listview"), false);
        assertTrue(Host.until(() -> lv.getAdapter().getCount() > 10));
        lv.setSelection(0);
        Host.run(200);
        Host.pull(Host.view(home, "ptr_listview"), true);
        assertTrue(Host.until(() -> lv.getAdapter().getCount() == 10));

        // Tapping the row opens PictureListActivity, passing the goods id, images, shop name and
        // activity status as string extras.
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
    public void videoGoodsRowOpensWithThePermissionsAndGivesRedPacketFollowNavigationDownShelf() throws Exception {
        BackendStub.start();
        int owner = Host.loginFresh();
        int sid = Host.newShop(owner, "视频店", "31.25", "121.5");
        int video = Host.newGoods(sid, "视频货", 1, 9003);
        int uid = Host.loginFresh();
        HomeActivity home = Host.open(HomeActivity.class);
        assertTrue(Host.until(() -> list(home).getAdapter().getCount() > 0));
        // Without a location set, the tap opens PermissionsActivity with a toast and starts
        // nothing else.
        tapGoods(home, video);
        assertEquals(PermissionsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请打开应用的相关权限！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // A location near the shop lets the same tap open the video page.
        Host.atLocation(31.2, 121.4);
        tapGoods(home, video);
        // The intent is kept so the owner can later open the same page with it.
        Intent open = shadowOf(home).peekNextStartedActivity();
        VideoplayerActivity page = (VideoplayerActivity) Host.follow(home);
        ListView lv = Host.view(page, "lv_picture_list");
        // The row's player and title are filled asynchronously; the video URL is built from the
        // goods id.
        assertTrue(Host.until(() -> ("http://media.example/g" + video + ".mp4").equals(((JCVideoPlayerStandard) lv.findViewById(R.id.jc_videoplayer)).url)
                && "视频货".equals(((TextView) lv.findViewById(R.id.tv_picture_goodname)).getText().toString())));
        lv.findViewById(R.id.iv_pic_open_redpacket).performClick();
        // Opening the red packet credits the viewer's balance in the stub.
        assertTrue(Host.until(() -> BackendStub.store().money(uid) == 123L));
        Host.view(page, "guanzhu").performClick();
        // Follows are recorded as uid:sid.
        assertTrue(Host.until(() -> BackendStub.store().follows.contains(uid + ":" + sid)));
        Host.view(page, "ll_pic_navigation").performClick();
        assertEquals(GPSNavigationActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(31.25, GPSNavigationActivity.za, 1e-9);
        assertEquals(121.4, GPSNavigationActivity.qb, 1e-9);

        // bcID gets the owner's uid and stub token. After that call, the reopened page shows the
        // off-shelf control xiajia.
        new BcUtils(page).bcID(String.valueOf(owner), (String) BackendStub.store().users.get(owner).get("token"), "店主");
        VideoplayerActivity mine = Host.open(VideoplayerActivity.class, open);
        assertTrue(Host.until(() -> Host.view(mine, "xiajia").getVisibility() == View.VISIBLE));
        Host.view(mine, "xiajia").performClick();
        // Taking the goods down sets on_sale to 0 in the stub.
        assertTrue(Host.until(() -> Integer.valueOf(0).equals(BackendStub.store().goods.get(video).get("on_sale"))));
    }

    @Test
    public void loggedInGetsImTokenAndShowsUnreadDot() throws Exception {
        int uid = Host.loginFresh();
        HomeActivity home = Host.open(HomeActivity.class);
        Map<String, Object> user = BackendStub.store().users.get(uid);
        // Opening home as a logged-in user fetches an IM token, which the stub stores as
        // rong_token.
        assertTrue(Host.until(() -> user.get("rong_token") != null));
        View dot = Host.view(home, "iv_bottom_info_point");
        assertEquals(View.GONE, dot.getVisibility());

        // RongIM keeps its receive listener in a static field. Calling that listener with an empty
        // Message must make the dot visible.
        Field f = RongIM.class.getDeclaredField("receiveMessageListener");
        f.setAccessible(true);
        ((RongIMClient.OnReceiveMessageListener) f.get(null)).onReceived(new Message(), 0);
        assertTrue(Host.until(() -> dot.getVisibility() == View.VISIBLE));

        // Opening the messages tab clears the unread state, so a new home screen starts with the
        // dot hidden. getNextStartedActivity takes the started intent off the queue.
        Host.view(home, "ll_bottom_bar_message").performClick();
        shadowOf(home).getNextStartedActivity();
        HomeActivity again = Host.open(HomeActivity.class);
        assertEquals(View.GONE, Host.view(again, "iv_bottom_info_point").getVisibility());
    }

    @Test
    public void updateDownloadShowsItsProgressPastTwentyMegabytes() {
        BackendStub.start();
        // The stub reports version 1.1 while home opens, so an update is offered. The value is
        // then put back to 1.0 for later requests.
        BackendStub.store().splash.put("version", "1.1");
        HomeActivity home = Host.open(HomeActivity.class);
        BackendStub.store().splash.put("version", "1.0");
        // The update dialog's positive button starts the download through DownloadManager.
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(100);
        DownloadManager dm = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow of the newest download request is edited so it reports progress.
        ShadowDownloadManager.ShadowRequest r = Shadow.extract(shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1));
        // The download is set to 60 MiB total with 30 MiB done: 31,457,280 of 62,914,560 bytes,
        // which is 50 percent. 31,457,280 × 100 is 3,145,728,000, past the int maximum of
        // 2,147,483,647. Any byte count over about 20 MiB reaches that limit.
        r.setTotalSize(60L << 20);
        r.setBytesSoFar(30L << 20);
        // Progress is read after a change notice on the downloads URI.
        home.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        Host.run(300);
        assertEquals(50, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
    }

    @Test
    public void bottomBarAndScanResult() {
        HomeActivity home = Host.open(HomeActivity.class);
        // The shop tab opens ShopListActivity even before anyone logs in.
        Host.view(home, "ll_bottom_bar_shop").performClick();
        assertEquals(ShopListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Host.loginFresh();
        // After login, the pay tab opens the scanner.
        Host.view(home, "ll_bottom_bar_pay").performClick();
        Intent scan = shadowOf(home).getNextStartedActivity();
        assertEquals(TwoDimensionalCodeShootActivity.class.getName(), scan.getComponent().getClassName());
        // result_type 2 is a failed decode and only shows a toast.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_type", 2).putExtra("result_string", ""));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        // A pay link on the backend host opens WebviewActivity with the link as extra.url. In
        // PayStoreTest, a link on the other host opens PaymentActivity instead.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "http://m.backend.example/store/pay?sid=10001"));
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.backend.example/store/pay?sid=10001", web.getStringExtra("extra.url"));
    }
}
