/*
 * Tests logging in with a phone number. A guarded action on the member screen sends a logged-out
 * user to LoginActivity; a successful login must save the user's id, token, names, pictures and
 * phone, after which the same action opens its real screen. An empty phone must show a toast, send
 * nothing and keep the login screen open.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import beldador.wlm.com.Host;
import beldador.wlm.com.utils.PrivateShardedPreference;
import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void aGuardedActionAsksForLoginAndGoesThroughAfterIt() throws Exception {
        MemberActivity member = Host.open(MemberActivity.class);
        assertEquals("未登录", ((TextView) Host.view(member, "tv_user_name")).getText().toString());
        Host.view(member, "rl_sliding_action").performClick();
        Activity login = Host.follow(member);
        assertTrue(login instanceof LoginActivity);

        // "137" plus eight digits of nanoTime, zero padded: 123456789012 % 100000000 is 56789012,
        // giving "13756789012", so runs most likely use a number new to the store.
        String phone = String.format("137%08d", System.nanoTime() % 100000000L);
        ((EditText) Host.view(login, "et_login_phone")).setText(phone);
        Host.view(login, "bt_login").performClick();
        assertTrue(Host.until(login::isFinishing));
        Map<String, Object> u;
        synchronized (BackendStub.store().lock()) {
            // Reads, under the store's lock, the user the backend holds for this phone, to compare
            // every saved preference with it.
            u = BackendStub.store().login(phone);
        }
        PrivateShardedPreference p = PrivateShardedPreference.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(String.valueOf(u.get("uid")), p.getString("uid", ""));
        assertEquals(u.get("token"), p.getString("token", ""));
        assertEquals(u.get("nickname"), p.getString("uname", ""));
        assertEquals(u.get("nickname"), p.getString("nickname", ""));
        assertEquals(u.get("avatar"), p.getString("avatar", ""));
        assertEquals(u.get("bg"), p.getString("bg", ""));
        assertEquals(phone, p.getString("info", ""));

        // Once logged in, the same row must open MyTheActvty instead of asking for login.
        Host.view(member, "rl_sliding_action").performClick();
        assertEquals(MyTheActvty.class.getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyPhoneIsToldNotSent() {
        LoginActivity login = Host.open(LoginActivity.class);
        int users = BackendStub.store().users.size();
        Host.view(login, "bt_login").performClick();
        Host.run(300);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // An unchanged user count shows that no login request reached the backend.
        assertEquals(users, BackendStub.store().users.size());
        assertFalse(login.isFinishing());
    }
}
