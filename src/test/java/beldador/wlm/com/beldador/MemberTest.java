/*
 * Tests the member screen, MemberActivity, against the shared store. A scanned code must open in
 * WebviewActivity; the info request must fetch the logged-in member's signature; an expired token
 * must log out. An edited profile must reach the server, show on return and come back after a
 * fresh login. Closing the followed-shops screen must leave no request threads. Host.loginFresh
 * returns the id of a new logged-in user whose entries the tests change under the store lock.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import beldador.wlm.com.Host;
import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.PrivateShardedPreference;
import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {
    @Test
    public void aScannedCodeOpensInTheWebView() {
        Host.loginFresh();
        MemberActivity member = Host.open(MemberActivity.class);
        // a scanned code (request 1, text result) opens in the in-app web view
        Intent scan = new Intent().putExtra("result_type", 1).putExtra("result_string", "http://m.backend.example/banner/1");
        // Request code 1 with result_type 1 marks a text scan; its string must become the
        // "extra.url" of the web view, and the member screen must stay open.
        shadowOf(member).callOnActivityResult(1, Activity.RESULT_OK, scan);
        Intent web = shadowOf(member).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.backend.example/banner/1", web.getStringExtra("extra.url"));
        assertFalse(member.isFinishing());
    }

    @Test
    public void thePersonalInfoRequestAsksForTheLoggedInMember() throws Exception {
        int uid = Host.loginFresh();
        synchronized (BackendStub.store().lock()) {
            // The signature is set on the server side only, so it can reach the screen only
            // through the request.
            BackendStub.store().users.get(uid).put("signature", "签名" + uid);
        }
        MemberActivity member = Host.open(MemberActivity.class);
        // getUserInfo is private, so it is called through reflection to send the request again.
        java.lang.reflect.Method info = MemberActivity.class.getDeclaredMethod("getUserInfo");
        info.setAccessible(true);
        info.invoke(member);
        TextView signature = Host.view(member, "tv_user_introduce");
        assertTrue(Host.until(() -> ("签名" + uid).equals(signature.getText().toString())));
    }

    @Test
    public void anExpiredTokenLogsOut() {
        // bcID saves user 10001 with a token the backend rejects; the member screen must finish,
        // start LoginActivity and empty the stored token.
        new BcUtils(RuntimeEnvironment.getApplication()).bcID("10001", "expired-token", "老王");
        MemberActivity member = Host.open(MemberActivity.class);
        assertTrue(Host.until(member::isFinishing));
        assertEquals(LoginActivity.class.getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", PrivateShardedPreference.getInstance(member).getString("token", ""));
    }

    @Test
    public void anEditedProfileReachesTheServerShowsOnReturnAndOutlivesTheNextLogin() throws Exception {
        int uid = Host.loginFresh();
        String phone = (String) BackendStub.store().users.get(uid).get("phone");
        // Saves a local profile whose nickname "阿飞" the edit screen must show first.
        new BcUtils(RuntimeEnvironment.getApplication()).userInfo("http://media.example/a.png", "阿飞", "", "男", "");
        MemberActivity member = Host.open(MemberActivity.class);
        Host.view(member, "il_user_head_appear").performClick();
        Activity edit = Host.follow(member);
        assertEquals("阿飞", ((EditText) Host.view(edit, "et_update_nickname")).getText().toString());
        ((EditText) Host.view(edit, "et_update_nickname")).setText("飞飞");
        ((EditText) Host.view(edit, "et_update_signature")).setText("新签名");
        // Saving must finish the edit screen and start a new member screen showing the edited
        // nickname and signature, and the store must hold the new nickname.
        Host.view(edit, "bt_update_save").performClick();
        assertTrue(Host.until(edit::isFinishing));
        Activity again = Host.follow(edit);
        assertEquals("飞飞", ((TextView) Host.view(again, "tv_user_name")).getText().toString());
        assertEquals("新签名", ((TextView) Host.view(again, "tv_user_introduce")).getText().toString());
        assertEquals("飞飞", BackendStub.store().users.get(uid).get("nickname"));

        // cleanData wipes the local profile, so after logging in again with the same phone the
        // edited values can only come from the server.
        PrivateShardedPreference.getInstance(again).cleanData();
        LoginActivity login = Host.open(LoginActivity.class);
        ((EditText) Host.view(login, "et_login_phone")).setText(phone);
        Host.view(login, "bt_login").performClick();
        assertTrue(Host.until(login::isFinishing));
        MemberActivity next = Host.open(MemberActivity.class);
        assertEquals("飞飞", ((TextView) Host.view(next, "tv_user_name")).getText().toString());
        assertEquals("新签名", ((TextView) Host.view(next, "tv_user_introduce")).getText().toString());
    }

    @Test
    public void followedShopsLeaveNoRequestThreadsOnceClosed() {
        Host.loginFresh();
        // Host.build does not run the lifecycle yet; the 100 ms run lets earlier work settle so
        // the baseline dispatcher count is not inflated.
        ActivityController<ScShopActivity> c = Host.build(ScShopActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScShopActivity.class));
        Host.run(100);
        long before = Host.dispatchers();
        c.setup();
        Host.run(500);
        c.pause().stop().destroy();
        // After pause, stop and destroy, the dispatcher count must fall back to the baseline or
        // below.
        assertTrue(Host.until(() -> Host.dispatchers() <= before));
    }
}
