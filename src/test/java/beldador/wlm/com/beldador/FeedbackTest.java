/*
 * Robolectric tests of the feedback screen, reached from settings. Valid text with a valid phone
 * must be stored by the stub and close the screen. A 199-prefixed number must be accepted, while
 * empty text or a malformed phone gets a toast and sends nothing. The feedback helper logs in,
 * opens settings through SettingsTest.settings and taps rl_yijian. The stored helper checks the
 * stub for a message, and withText finds the unlabelled submit button by its text.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import beldador.wlm.com.Host;
import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /** The view showing this text (the submit button has no id; its XML onClick is tijiao). */
    static View withText(View v, String text) {
        // This is a depth-first, pre-order search: a matching TextView, Buttons included, is
        // returned before its children are searched. The first match in child order wins, and null
        // means no view shows the text.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = withText(((ViewGroup) v).getChildAt(k), text);
                if (f != null) return f;
            }
        return null;
    }

    static Activity feedback() throws Exception {
        Host.loginFresh();
        Activity s = SettingsTest.settings(Host.open(MemberActivity.class));
        Host.view(s, "rl_yijian").performClick();
        return Host.follow(s);
    }

    /**
     * Exact match on "message", read under the store lock.
     */
    static boolean stored(String message) {
        synchronized (BackendStub.store().lock()) {
            for (Map<String, Object> f : BackendStub.store().feedback) if (message.equals(f.get("message"))) return true;
            return false;
        }
    }

    @Test
    public void feedbackFromTheSettingsReachesTheServer() throws Exception {
        Activity f = feedback();
        // The nanoTime suffix keeps the text unique, so stored cannot match feedback left by
        // another test.
        String text = "希望多些活动" + System.nanoTime();
        ((EditText) Host.view(f, "shuruinfo")).setText(text);
        ((EditText) Host.view(f, "xinxi")).setText("13912345678");
        withText(f.getWindow().getDecorView(), "提交").performClick();
        assertTrue(Host.until(() -> stored(text)));
        // A successful submit finishes the screen.
        assertTrue(Host.until(f::isFinishing));
        assertEquals("反馈成功，我们会尽快处理。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerMobileNumbersAreAccepted() throws Exception {
        Activity f = feedback();
        String text = "新号段" + System.nanoTime();
        ((EditText) Host.view(f, "shuruinfo")).setText(text);
        ((EditText) Host.view(f, "xinxi")).setText("19912345678");
        withText(f.getWindow().getDecorView(), "提交").performClick();
        assertTrue(Host.until(() -> stored(text)));
    }

    @Test
    public void emptyTextAndBadPhonesAreToldNotSent() throws Exception {
        Activity f = feedback();
        View submit = withText(f.getWindow().getDecorView(), "提交");
        ((EditText) Host.view(f, "xinxi")).setText("13912345678");
        submit.performClick();
        assertEquals("请输入建议!", ShadowToast.getTextOfLatestToast());
        String text = "坏号码" + System.nanoTime();
        ((EditText) Host.view(f, "shuruinfo")).setText(text);
        // Three bad phones: second digit 2, only ten digits, and empty. Each must get the same
        // toast.
        for (String phone : new String[]{"12912345678", "1391234567", ""}) {
            ((EditText) Host.view(f, "xinxi")).setText(phone);
            // Resetting makes each iteration's toast its own, so a toast from a previous tap
            // cannot pass the check.
            ShadowToast.reset();
            submit.performClick();
            // The phone is the assertion message, naming the case that failed.
            assertEquals(phone, "手机号码输入有误！", ShadowToast.getTextOfLatestToast());
        }
        // Leaves time for any stray request before proving nothing was stored.
        Host.run(500);
        assertFalse(stored(text));
        assertFalse(f.isFinishing());
    }
}
