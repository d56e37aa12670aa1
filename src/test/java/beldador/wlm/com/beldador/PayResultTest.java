/*
 * Tests what happens after the pay SDK reports a result to WXPayEntryActivity. The result is built
 * here from the SDK's bundle keys, and storeOrder sets up the order id and money type that the
 * entry reads. A paid store payment must open the red-packet screen, whose price comes from the
 * member's wallet in the store. A cancelled or failed payment must show a toast, and an unpaid
 * order must give no red packet.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.constants.ConstantsAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Map;

import beldador.wlm.com.Host;
import beldador.wlm.com.beldador.wxapi.WXPayEntryActivity;
import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.PrivateShardedPreference;
import beldador.wlm.com.utils.Tools;
import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class PayResultTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** What WeChat hands the pay-result entry (made here: the stand-in never reports a payment). */
    private WXPayEntryActivity wechatAnswers(int errCode) {
        Bundle b = new Bundle();
        // The SDK rebuilds its pay response from these two keys: the pay command type and the
        // error code under test.
        b.putInt("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);
        b.putInt("_wxapi_baseresp_errcode", errCode);
        return Host.open(WXPayEntryActivity.class, new Intent(app, WXPayEntryActivity.class).putExtras(b));
    }

    /** A store payment order of this user, as PaymentActivity leaves it (pref oid, money type). */
    private String storeOrder(int uid) {
        String oid;
        synchronized (BackendStub.store().lock()) {
            // A face-to-face order of 2000 with a reduction of 10, leaving 1990 to pay; the order
            // id is read from the new entry.
            Map<String, Object> o = BackendStub.store().newOrder("facetoface", uid, 2000);
            o.put("sid", 10001);
            o.put("real", 1990L);
            o.put("reduction", 10L);
            oid = (String) o.get("oid");
        }
        PrivateShardedPreference.getInstance(app).putString("oid", oid);
        // The oid preference and the "xhongbao" money type are what mark the answer as a store
        // payment.
        new BcUtils(app).moneyType("xhongbao");
        return oid;
    }

    @Test
    public void paidStorePaymentOpensTheRedPacketThatGoesToTheWallet() throws Exception {
        int uid = Host.loginFresh();
        // The store marks the order paid before the success answer arrives, so the red packet has
        // something to pay out.
        BackendStub.store().pay(storeOrder(uid));
        new BcUtils(app).autonym("yes"); // the member page saves the real-name flag meanwhile
        WXPayEntryActivity entry = wechatAnswers(BaseResp.ErrCode.ERR_OK);
        Activity red = Host.follow(entry);
        assertTrue(red instanceof GetRedPacketsActivity);
        // Routing to the red packet must empty the saved money type.
        assertEquals("", new BcUtils(app).getmoneyType());

        Host.view(red, "activity_red_packets").performClick();
        TextView price = Host.view(red, "tv_price");
        assertTrue(Host.until(() -> price.getVisibility() == View.VISIBLE));
        // The wallet amount is in hundredths: BigDecimal.valueOf(1990, 2) prints "19.90", which
        // must match the shown price.
        assertEquals(BigDecimal.valueOf(BackendStub.store().money(uid), 2).toPlainString(), price.getText().toString());
        Host.view(red, "activity_red_packets_share").performClick();
        // Sharing starts a chooser; the actual share intent rides inside it as EXTRA_INTENT.
        Intent share = shadowOf(red).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).contains(price.getText() + "元红包"));
    }

    @Test
    public void cancelledStorePaymentLeavesTheNextPaidCouponItsSuccessScreen() throws Exception {
        int uid = Host.loginFresh();
        storeOrder(uid);
        WXPayEntryActivity entry = wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        // A cancelled payment must start no screen.
        assertNull(shadowOf(entry).getNextStartedActivity());
        storeOrder(uid);
        wechatAnswers(BaseResp.ErrCode.ERR_COMM);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // Tools.moneys is a static field the success screen reads; "￥45" must show as "￥45元".
        Tools.moneys = "￥45";
        // No storeOrder precedes this answer, and the test expects the success to open
        // PaymentOkActivityy rather than the red packet.
        Activity ok = Host.follow(wechatAnswers(BaseResp.ErrCode.ERR_OK));
        assertTrue(ok instanceof PaymentOkActivityy);
        assertEquals("￥45元", ((TextView) Host.view(ok, "textView18")).getText().toString());
    }

    @Test
    public void unpaidOrderGivesNoRedPacket() {
        int uid = Host.loginFresh();
        storeOrder(uid);
        GetRedPacketsActivity red = Host.open(GetRedPacketsActivity.class);
        red.findViewById(R.id.activity_red_packets).performClick();
        // 1500 ms lets the tap's request finish; an unpaid order must leave the price hidden and
        // the wallet at 0.
        Host.run(1500);
        assertEquals(View.GONE, red.findViewById(R.id.tv_price).getVisibility());
        assertEquals(0, BackendStub.store().money(uid));
        red.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        red.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A full back-key press must not close the red-packet screen.
        assertFalse(red.isFinishing());
    }
}
