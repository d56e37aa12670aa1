/*
 * Robolectric tests of the home screen, MainsActivity, run against the shared in-process store
 * behind BackendStub. They cover the carousel tap, paging of the store list by pulling, the login
 * check, the city taken from location and from the picker, bottom-bar navigation, permission
 * prompts, a failed store list and chat profile lookup. Most tests call openHome, which seeds the
 * carousel pictures and links in PrivateShardedPreference and grants permissions before the
 * activity opens. The tests then find views by id name through Host.view and assert on the intent
 * the activity starts next.
 */
package beldador.wlm.com.beldador;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

import beldador.wlm.com.Host;
import io.rong.imkit.RongIM;
import beldador.wlm.com.utils.BcUtils;
import beldador.wlm.com.utils.CityPickerActivity;
import beldador.wlm.com.utils.PrivateShardedPreference;
import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * PICS and URLS are parallel: URLS[i] is the link expected when carousel picture i is tapped,
     * so tapping the first page must open URLS[0].
     */
    private static final String[] PICS = {"http://media.example/seed/banner1.png", "http://media.example/seed/banner2.png"};
    private static final String[] URLS = {"http://m.backend.example/banner/1", "http://m.backend.example/banner/2"};

    /**
     * Granting MainsActivity.PERMISSIONS before opening keeps the home screen from diverting to
     * PermissionsActivity; the permissions test skips this step and sees that diversion.
     */
    private MainsActivity openHome() {
        PrivateShardedPreference p = PrivateShardedPreference.getInstance(RuntimeEnvironment.getApplication());
        p.putSharedPreference("picArr", PICS);
        p.putSharedPreference("picArrUrl", URLS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainsActivity.PERMISSIONS);
        return Host.open(MainsActivity.class);
    }

    /**
     * Only for intents with an explicit component, since getComponent is dereferenced; it also
     * takes the intent off the queue, so each call sees the following start.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsCarouselAndStoresPagedByPulling() {
        // Eleven shops, 90001 to 90011, ensure the list holds more than one page of ten; total is
        // read afterwards, so it counts the existing shops plus these.
        for (int sid = 90001; sid <= 90011; sid++) Host.newShop(sid, "连锁店" + sid, "41.8", "123.4");
        int total = BackendStub.store().stores.size();
        MainsActivity home = openHome();
        PullToRefreshListView ptr = Host.view(home, "ptr_eight_listview");
        ListView list = ptr.getRefreshableView();
        // A full first page gives an adapter count of ten plus one; position 0 is not a store, so
        // the first store is read at position 1.
        assertTrue(Host.until(() -> list.getAdapter().getCount() == 1 + 10));
        TextView owner = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_item_user_name);
        assertEquals("老王", owner.getText().toString()); // store 10001's owner comes first

        // instantiateItem for the current item returns the fragment of the visible carousel page,
        // whose image click should start an intent carrying URLS[0] as data.
        Fragment page = (Fragment) home.pager.getAdapter().instantiateItem(home.pager, home.pager.getCurrentItem());
        page.getView().findViewById(R.id.gallery_image).performClick();
        assertEquals(URLS[0], shadowOf(home).getNextStartedActivity().getDataString());

        // Scrolling to the last row and letting 200 ms pass puts the list at its end before the
        // pull; pulling from the end (false) adds the next page, capped by the store size, e.g.
        // total 25 gives 1 + 20 = 21 and total 15 gives 16.
        list.setSelection(list.getCount() - 1);
        Host.run(200);
        Host.pull(ptr, false);
        assertTrue(Host.until(() -> list.getAdapter().getCount() == 1 + Math.min(20, total)));
        list.setSelection(0);
        Host.run(200);
        // Pulling from the top (true) reloads from the first page, so the count drops back to 1 +
        // 10.
        Host.pull(ptr, true);
        assertTrue(Host.until(() -> list.getAdapter().getCount() == 1 + 10));
    }

    @Test
    public void aCarouselPictureWithoutALinkIgnoresTheTap() {
        PrivateShardedPreference p = PrivateShardedPreference.getInstance(RuntimeEnvironment.getApplication());
        p.putSharedPreference("picArr", PICS);
        // Empty strings as links: the picture still shows but has nowhere to go, so the tap must
        // start nothing.
        p.putSharedPreference("picArrUrl", new String[]{"", ""});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainsActivity.PERMISSIONS);
        MainsActivity home = Host.open(MainsActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Fragment page = (Fragment) home.pager.getAdapter().instantiateItem(home.pager, home.pager.getCurrentItem());
        page.getView().findViewById(R.id.gallery_image).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void userCheckKeepsAValidLoginAndDropsAnExpiredOne() {
        Host.loginAs(10003);
        openHome();
        PrivateShardedPreference p = PrivateShardedPreference.getInstance(RuntimeEnvironment.getApplication());
        // With the seeded token for user 10003 accepted, the check writes "userYZ" and leaves the
        // token in place.
        assertTrue(Host.until(() -> "userYZ".equals(p.getString("userYZ", ""))));
        assertEquals("seed-token-10003", p.getString("token", ""));

        p.putString("userYZ", "no");
        // bcID saves user 10003 with a token the backend rejects; after the home screen checks it,
        // userYZ reads "no" and the stored token is emptied.
        new BcUtils(RuntimeEnvironment.getApplication()).bcID("10003", "expired-token", "seed10003");
        openHome();
        assertTrue(Host.until(() -> "no".equals(p.getString("userYZ", ""))));
        assertEquals("", p.getString("token", ""));
    }

    @Test
    public void cityComesFromTheLocationAndThePicker() throws Exception {
        Host.atLocation(40.67, 122.24);
        BackendStub.start();
        // Only create runs here, so the geocoder inside the location client can be primed before
        // start and resume begin locating.
        ActivityController<MainsActivity> c = Host.build(MainsActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainsActivity.class)).create();
        // Robolectric's Geocoder names a place only when told, per instance: tell the client's one.
        Address place = new Address(Locale.CHINA);
        place.setLocality("营口市");
        // Reaches the private mlocationClient of the activity, then the private geocoder of
        // AMapLocationClient, and makes it answer with the locality above.
        shadowOf((Geocoder) field(field(c.get(), MainsActivity.class, "mlocationClient"), AMapLocationClient.class, "geocoder")).setFromLocation(Collections.singletonList(place));
        MainsActivity home = c.start().postCreate(null).resume().visible().get();
        TextView city = Host.view(home, "tv_fl_sort_location");
        // The label shows the locality without its last character: "营口市" becomes "营口".
        assertTrue(Host.until(() -> "营口".equals(city.getText().toString())));

        Host.view(home, "editText2").performClick();
        // The search field passes the city now shown as the "city" extra.
        assertEquals("营口", shadowOf(home).getNextStartedActivity().getStringExtra("city"));

        Host.view(home, "ll_fl_sort_location").performClick();
        // The request intent is peeked, not taken, and kept so the picker's result can be
        // delivered against it later.
        Intent ask = shadowOf(home).peekNextStartedActivityForResult().intent;
        CityPickerActivity picker = (CityPickerActivity) Host.follow(home);
        ListView cities = Host.view(picker, "lv_city_picker");
        assertEquals("杭州", cities.getAdapter().getItem(4));
        // Row 4 is "杭州"; clicking it must finish the picker with a result, which receiveResult
        // then hands back to the home screen to update the label.
        cities.performItemClick(null, 4, 4);
        assertTrue(picker.isFinishing());
        shadowOf(home).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("杭州", city.getText().toString());
    }

    @Test
    public void bottomBarOpensItsScreens() {
        MainsActivity home = openHome();
        Host.view(home, "ll_bottom_bar_action").performClick();
        // Each tap must start exactly its screen; next takes each intent off the queue, so the
        // following assertion sees only the next tap's start.
        assertEquals(ActionTabHostOneActivity.class.getName(), next(home));
        Host.view(home, "ll_bottom_bar_baskin").performClick();
        assertEquals(ShaishaiActivity.class.getName(), next(home));
        Host.view(home, "ll_bottom_bar_mine").performClick();
        assertEquals(MemberActivity.class.getName(), next(home));
    }

    @Test
    public void missingPermissionsAreAskedForOnOpeningAndByTheCamera() {
        Host.loginAs(10001);
        // No permissions are granted in this test, so opening the screen and tapping the camera
        // must both start PermissionsActivity.
        MainsActivity home = Host.open(MainsActivity.class);
        assertEquals(PermissionsActivity.class.getName(), next(home));
        Host.view(home, "ll_bottom_bar_camera").performClick();
        assertEquals(PermissionsActivity.class.getName(), next(home));
    }

    @Test
    public void aFailedStoreListClosesTheLoadingDialogAndSaysSo() {
        int sid = Host.newShop(1, "无视频店", "41.8", "123.4");
        // The shared store is changed under its lock, like the other writes to it in these tests.
        synchronized (BackendStub.store().lock()) {
            BackendStub.store().stores.get(sid).remove("video"); // the stand-in answers 500
        }
        try {
            openHome();
            // The failure must show the network toast and leave the loading dialog closed.
            assertTrue(Host.until(() -> "网络不好！！！".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            synchronized (BackendStub.store().lock()) {
                BackendStub.store().stores.remove(sid);
            }
        }
    }

    @Test
    public void chatProfilesAreEachUsersOwnAndShareTheScreensQueue() {
        Host.loginAs(10001);
        // Both HomeActivity and MainsActivity serve chat profiles; each must return the store's
        // nickname for users 10002 and 10003 once loaded, and lookups must leave the count from
        // Host.dispatchers unchanged.
        for (RongIM.UserInfoProvider screen : new RongIM.UserInfoProvider[]{Host.open(HomeActivity.class), openHome()}) {
            long dispatchers = Host.dispatchers();
            for (String uid : new String[]{"10002", "10003"}) {
                assertTrue(Host.until(() -> screen.getUserInfo(uid) != null));
                assertEquals(BackendStub.store().users.get(Integer.valueOf(uid)).get("nickname"), screen.getUserInfo(uid).getName());
            }
            assertEquals(dispatchers, Host.dispatchers());
        }
    }

    /**
     * getDeclaredField only finds fields declared on c itself, so the class that declares the
     * field must be passed, not a subclass.
     */
    private static Object field(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
