/*
 * Tests for the wallet and withdrawal screens. Balances are stored in the stub in cents and shown
 * in yuan. userWith logs in a fresh user and credits cents to that user, while withdrawalsOf
 * counts the stub's withdrawal records for a uid. The tests reach the cash screen from the member
 * wallet and from a shop's income page, withdraw a full balance, and check two refusals. In both
 * refusals the shown balance and the server-side balance must stay unchanged.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import beldador.wlm.com.Host;
import beldador.wlm.com.utils.BcUtils;
import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * The credit is made while holding the stub's lock; 1250 cents shows as "12.50" and 3080 cents
     * as "30.80".
     */
    private static int userWith(long cents) {
        int uid = Host.loginFresh();
        synchronized (BackendStub.store().lock()) {
            BackendStub.store().credit(uid, cents);
        }
        return uid;
    }

    private static int withdrawalsOf(int uid) {
        int n = 0;
        // uid is boxed to an Integer for equals, so a record matches only if the stub stores its
        // uid as an Integer of the same value.
        for (Map<String, Object> w : BackendStub.store().withdrawals) if (w.get("uid").equals(uid)) n++;
        return n;
    }

    @Test
    public void walletShowsTheBalanceAndWithdrawsItAll() throws Exception {
        int uid = userWith(1250);
        MemberActivity member = Host.open(MemberActivity.class);
        Host.view(member, "ll_sliding_money").performClick();
        Activity wallet = Host.follow(member);
        TextView money = Host.view(wallet, "tv_my_wallet_money");
        // The wallet loads its balance asynchronously, so the test waits for the two-decimal text.
        assertTrue(Host.until(() -> "12.50".equals(money.getText().toString())));

        Host.view(wallet, "bt_my_wallet_cash").performClick();
        Activity cash = Host.follow(wallet);
        TextView balance = Host.view(cash, "tv_cash_balance");
        // The cash screen shows the balance it was handed with a "￥" prefix, right away and
        // without waiting.
        assertEquals("￥12.50", balance.getText().toString());
        Host.view(cash, "bt_withdraw_cash_ok").performClick();
        // The test expects this exact text after withdrawing; the stub must then hold 0 cents and
        // exactly one withdrawal for the user.
        assertTrue(Host.until(() -> "￥0.0".equals(balance.getText().toString())));
        assertEquals(0, BackendStub.store().money(uid));
        assertEquals(1, withdrawalsOf(uid));
    }

    @Test
    public void shopIncomeShowsTheOwnersBalance() throws Exception {
        int uid = userWith(3080);
        Host.newShop(uid, "收入小店", "41.8", "123.4");
        // The shop page is opened with the owner's uid as "sid" and no "storename" extra.
        Intent shop = new Intent(RuntimeEnvironment.getApplication(), ShopInfoActivity.class).putExtra("sid", String.valueOf(uid));
        ShopInfoActivity info = Host.open(ShopInfoActivity.class, shop);
        Host.view(info, "dpshouru").performClick();
        Activity income = Host.follow(info);
        TextView balance = Host.view(income, "tv_income_balance");
        // The income page shows 3080 cents as "30.80", and the cash screen opened from it must
        // show the same amount with "￥".
        assertTrue(Host.until(() -> "30.80".equals(balance.getText().toString())));
        Host.view(income, "tixian").performClick();
        Activity cash = Host.follow(income);
        assertEquals("￥30.80", ((TextView) Host.view(cash, "tv_cash_balance")).getText().toString());
    }

    @Test
    public void withdrawalOfOneYuanOrLessIsRefusedWithTheServersText() {
        int uid = userWith(100);
        // The screen gets "1.00" as its extra while the stub holds 100 cents; the server refuses,
        // and its text must appear as the toast.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WithdrawCashActivity.class).putExtra("walletMoney", "1.00");
        WithdrawCashActivity cash = Host.open(WithdrawCashActivity.class, in);
        Host.view(cash, "bt_withdraw_cash_ok").performClick();
        assertTrue(Host.until(() -> "零钱大于一元的时候才可以转入微信零钱哦".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("￥1.00", ((TextView) Host.view(cash, "tv_cash_balance")).getText().toString());
        assertEquals(100, BackendStub.store().money(uid));
        // A refused withdrawal must leave the money and the withdrawal count unchanged.
        assertEquals(0, withdrawalsOf(uid));
    }

    @Test
    public void withdrawalRefusedForAnExpiredLoginKeepsTheBalanceAndTheButton() {
        int uid = userWith(500);
        // bcID is given this uid with the token "expired-token"; the refusal checked below is the
        // login prompt.
        new BcUtils(RuntimeEnvironment.getApplication()).bcID(String.valueOf(uid), "expired-token", "x");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WithdrawCashActivity.class).putExtra("walletMoney", "5.00");
        WithdrawCashActivity cash = Host.open(WithdrawCashActivity.class, in);
        Host.view(cash, "bt_withdraw_cash_ok").performClick();
        assertTrue(Host.until(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("￥5.00", ((TextView) Host.view(cash, "tv_cash_balance")).getText().toString());
        // The button stays enabled after the refusal, so the user can try again once logged in.
        assertTrue(Host.view(cash, "bt_withdraw_cash_ok").isEnabled());
        assertEquals(500, BackendStub.store().money(uid));
    }
}
