/*
 * Drives the face-to-face store payment flow under Robolectric against the in-process backend
 * stub. A scanned pay link reaches MainsActivity as an activity result and leads to
 * PaymentActivity, whose amount field and pay button create an order in the stub store. Helpers
 * register a package named like WeChat, feed a scan result, and look up a user's order. Each test
 * logs in a fresh user first, so orders can be told apart by uid. The last test produces the
 * collection code itself, renders it into camera frames and lets the scanner screen decode it.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import beldador.wlm.com.Host;
import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.PrivateShardedPreference;
import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class PayStoreTest {
    /**
     * Scanned text is this prefix plus a store id; only the sid differs between the store 10001,
     * which the tests expect to resolve to a name, and 99999, which the backend refuses.
     */
    private static final String PAY_LINK = "http://m.mallco.example/store/pay?sid=";

    /**
     * Registers a package named com.tencent.mm in the shadow package manager so the payment screen
     * finds a WeChat app; without it the pay button only toasts, as the second test shows.
     */
    private static void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** The scanner's answer, as MainsActivity receives it. */
    private static PaymentActivity scan(String text) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainsActivity.PERMISSIONS);
        MainsActivity mains = Host.open(MainsActivity.class);
        // Request code 1 with result_type 1 and the text in result_string is a successful decode;
        // the bottom-bar test in ShopHomeTest shows that result_type 2 yields a decode-failure
        // toast instead.
        mains.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result_type", 1).putExtra("result_string", text));
        return (PaymentActivity) Host.follow(mains);
    }

    private static Map<String, Object> orderOf(int uid) {
        // Returns the first order whose uid matches, or null when the user has none. Because
        // equals is called on the boxed int, only a stored Integer matches; a uid kept as Long
        // would never be found.
        for (Map<String, Object> o : BackendStub.store().orders.values()) if (o.get("uid").equals(uid)) return o;
        return null;
    }

    @Test
    public void scannedStoreCodeCreatesTheOrderAndHandsItToWeChatUnpaid() throws Exception {
        int uid = Host.loginFresh();
        installWeChat();
        PaymentActivity pay = scan(PAY_LINK + "10001");
        TextView name = Host.view(pay, "tv_payment_merchants_name");
        // The store name comes back from a backend call, so the title is polled rather than read
        // once.
        assertTrue(Host.until(() -> "向『老王烧烤』付款".equals(name.getText().toString())));

        EditText amount = Host.view(pay, "editText22");
        // The field cuts input to two decimals rather than rounding, so 12.345 is kept as 12.34.
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
        Host.view(pay, "button33").performClick();
        BcUtils bc = new BcUtils(pay);
        // The order is only read once BcUtils reports the money type that the pay step saves, so
        // the backend call has finished.
        assertTrue(Host.until(() -> "xhongbao".equals(bc.getmoneyType())));
        Map<String, Object> o = orderOf(uid);
        assertEquals("facetoface", o.get("kind"));
        assertEquals(10001, o.get("sid"));
        // The stored total is the amount times 100, so 12.34 becomes 1234.
        assertEquals(1234L, o.get("total"));
        assertNotNull(o.get("prepay"));
        assertEquals("unpaid", o.get("status"));
        // The created order id is also kept in the local preferences under oid and must match the
        // stub's record.
        assertEquals(o.get("oid"), PrivateShardedPreference.getInstance(pay).getString("oid", ""));
    }

    @Test
    public void amountRulesAndRefusals() throws Exception {
        int uid = Host.loginFresh();
        PaymentActivity pay = scan(PAY_LINK + "10001");
        EditText amount = Host.view(pay, "editText22");
        Button button = Host.view(pay, "button33");
        amount.setText("5");
        // The button follows the field: it is enabled for any text and disabled again once the
        // field is emptied.
        assertTrue(button.isEnabled());
        amount.setText("");
        assertFalse(button.isEnabled());
        amount.setText("5");
        button.performClick();
        // With no WeChat package installed, the click only shows a toast.
        assertEquals("没有微信应用", ShadowToast.getTextOfLatestToast());

        installWeChat();
        amount.setText("1.99");
        button.performClick();
        // Amounts below the minimum of 2 are refused locally. A lone "." gets the same message
        // rather than failing to parse.
        assertEquals("输入金额必须大于等于2元", ShadowToast.getTextOfLatestToast());
        amount.setText(".");
        button.performClick();
        assertEquals("输入金额必须大于等于2元", ShadowToast.getTextOfLatestToast());
        // Half a second lets any request the refused clicks might have sent arrive, so a null
        // order proves that none was made.
        Host.run(500);
        assertNull(orderOf(uid));

        // An unknown sid still opens the payment screen; the refusal only comes once an amount is
        // submitted.
        PaymentActivity nowhere = scan(PAY_LINK + "99999");
        ((EditText) Host.view(nowhere, "editText22")).setText("20");
        Host.view(nowhere, "button33").performClick();
        assertTrue(Host.until(() -> "店铺不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(orderOf(uid));
    }

    @Test
    public void homeScanReadsAStoresCollectionCodeAndOpensItsPayment() throws Exception {
        int owner = Host.loginFresh();
        // The shop is created under the owner's uid and opened with that uid as its sid. Its code
        // screen holds the collection QR as a bitmap.
        Host.newShop(owner, "收款小店", "41.8", "123.4");
        Intent shop = new Intent(RuntimeEnvironment.getApplication(), ShopInfoActivity.class).putExtra("sid", String.valueOf(owner));
        ShopInfoActivity info = Host.open(ShopInfoActivity.class, shop);
        Host.view(info, "shoukuanma").performClick();
        Activity code = Host.follow(info);
        Bitmap qr = ((BitmapDrawable) ((ImageView) Host.view(code, "iv_two_dimensional_code_collection")).getDrawable()).getBitmap();

        // A second fresh login makes the payer someone other than the shop owner.
        Host.loginFresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainsActivity.PERMISSIONS);
        MainsActivity home = Host.open(MainsActivity.class);
        Host.view(home, "ll_home_scan").performClick();
        // The intent is peeked, not taken, so follow can still start the scanner and the same
        // intent can later be answered with receiveResult.
        Intent ask = shadowOf(home).peekNextStartedActivity();
        TwoDimensionalCodeShootActivity shoot = (TwoDimensionalCodeShootActivity) Host.follow(home);
        shoot.surfaceCreated(((SurfaceView) Host.view(shoot, "sv_qr_preview")).getHolder());
        // surfaceCreated opens the camera into the private field camera. That field is read by
        // reflection to reach the camera's shadow and its preview size.
        Field f = TwoDimensionalCodeShootActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(shoot);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // successive camera frames show the code at other sizes: a perfectly sharp code is now and
        // then misread by ZXing's detector, and the screen then takes the next frame
        for (double scale : new double[]{1, 0.5, 1.4}) {
            // This is a YUV 4:2:0 frame: width times height luminance bytes followed by half as
            // many chroma bytes. With every byte set to 255 it reads as white.
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            java.util.Arrays.fill(frame, (byte) 255);
            // The code's low colour byte is copied into the luminance plane at the top-left,
            // scaled by nearest neighbour. At scale 0.5, target pixel (10, 10) takes source pixel
            // (20, 20); at 1.4, pixel (14, 14) takes (10, 10).
            int n = (int) (qr.getWidth() * scale);
            for (int y = 0; y < n; y++)
                for (int x = 0; x < n; x++) frame[y * size.width + x] = (byte) (qr.getPixel((int) (x / scale), (int) (y / scale)) & 0xff);
            shadowOf(camera).invokePreviewCallback(frame);
            // Stops at the first frame the scanner decodes, since a decode finishes the screen.
            if (Host.until(shoot::isFinishing)) break;
        }
        assertTrue(shoot.isFinishing());

        // The scanner's result code and intent are handed back to home as the reply to its own
        // scan request.
        shadowOf(home).receiveResult(ask, shadowOf(shoot).getResultCode(), shadowOf(shoot).getResultIntent());
        PaymentActivity pay = (PaymentActivity) Host.follow(home);
        TextView name = Host.view(pay, "tv_payment_merchants_name");
        assertTrue(Host.until(() -> "向『收款小店』付款".equals(name.getText().toString())));
    }
}
