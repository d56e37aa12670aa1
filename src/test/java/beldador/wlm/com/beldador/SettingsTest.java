/*
 * Tests the settings screen reached from MemberActivity and the about screen behind it. It covers
 * the cache size shown and cleared, the version text, logging out, the help page, and dialling the
 * service line. settings taps the settings icon on the member screen and returns the screen that
 * tap starts. Each test logs in a fresh user first.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import beldador.wlm.com.Host;
import beldador.wlm.com.utils.PrivateShardedPreference;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    static Activity settings(MemberActivity member) throws Exception {
        Host.view(member, "iv_sliding_setup").performClick();
        return Host.follow(member);
    }

    @Test
    public void cacheIsShownAndClearedAndLogoutGoesHome() throws Exception {
        Host.loginFresh();
        MemberActivity member = Host.open(MemberActivity.class);
        // Writes 300 KB into the cache plus two small files in the public Downloads folder.
        // Cleaning must delete the apk named after the app and leave the photo.
        File junk = new File(member.getCacheDir(), "junk.bin");
        Files.write(junk.toPath(), new byte[300 * 1024]);
        File downloads = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        File apk = new File(downloads, "beldador.apk"), photo = new File(downloads, "photo.jpg");
        Files.write(apk.toPath(), new byte[10]);
        Files.write(photo.toPath(), new byte[10]);
        Activity s = settings(member);
        // The size text ends in KB, since the cache holds about 300 KB.
        assertTrue(((TextView) Host.view(s, "tv_cache_num")).getText().toString().endsWith("KB"));
        String version = s.getPackageManager().getPackageInfo(s.getPackageName(), 0).versionName;
        assertEquals("当前版本：  v " + version, ((TextView) Host.view(s, "tv_version_info")).getText().toString());
        // One click clears everything at once. Afterwards the cache file and the apk are gone and
        // the size reads 0B.
        Host.view(s, "rl_install_clean_cache").performClick();
        assertFalse(junk.exists());
        assertFalse(apk.exists());
        assertTrue(photo.exists()); // the user's own downloads stay
        assertEquals("0B", ((TextView) Host.view(s, "tv_cache_num")).getText().toString());

        Host.view(s, "bt_install_unlogin").performClick();
        // Logging out clears uid and token. The empty default makes a missing key and an empty
        // value read the same.
        assertEquals("", PrivateShardedPreference.getInstance(s).getString("uid", ""));
        assertEquals("", PrivateShardedPreference.getInstance(s).getString("token", ""));
        // Logout starts HomeActivity and finishes both the member and the settings screens.
        Intent home = shadowOf(s).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(member.isFinishing());
        assertTrue(s.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionHelpAndDials() throws Exception {
        Host.loginFresh();
        Activity s = settings(Host.open(MemberActivity.class));
        Host.view(s, "rl_about_us").performClick();
        Activity about = Host.follow(s);
        String version = s.getPackageManager().getPackageInfo(s.getPackageName(), 0).versionName;
        // The about title is the app name text followed by versionName from the package manager.
        assertEquals("晒卖" + version, ((TextView) Host.view(about, "textView26")).getText().toString());
        Host.view(about, "textView186").performClick();
        Activity help = Host.follow(about);
        assertTrue(help instanceof HelpWebActivity);
        // The help URL is checked twice: the web view loaded it, and the stub answers it with 200
        // and a page containing the help-centre title.
        assertEquals("http://m.backend.example/help", shadowOf((WebView) Host.view(help, "wv_webview")).getLastLoadedUrl());
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL("http://m.backend.example/help").openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("帮助中心"));
        Host.view(about, "boda").performClick();
        AlertDialog dial = ShadowAlertDialog.getLatestAlertDialog();
        // The call starts only after the dialog is confirmed. It uses ACTION_CALL with a tel: URI
        // rather than just opening the dialler.
        dial.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.run(100);
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }
}
