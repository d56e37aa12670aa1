package beldador.wlm.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import beldador.wlm.com.utils.BcUtils;
import stub.backend.BackendStub;

import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start share: time on the main looper, screens, the backend stand-in. */
public class Host {
    /**
     * Lets time pass on the main looper in 10 ms frames, waiting real time for network answers.
     * Tasks run one by one, at most 50 a frame, so a view that reposts itself at once (a
     * Gallery's fling) still lets the clock move on.
     */
    public static void run(long millis) {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        for (long t = 0; t < millis; t += 10) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            for (int n = 0; n < 50 && !looper.isIdle(); n++) {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
    }

    /** Runs the looper until the condition holds (at most 10 s); returns whether it held. */
    public static boolean until(Callable<Boolean> condition) {
        try {
            for (int t = 0; t < 200; t++) {
                if (condition.call()) {
                    return true;
                }
                run(50);
            }
            return condition.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The screens built in the current test (of application screensOf), destroyed when the next test builds one. */
    private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
    private static Object screensOf;

    /**
     * Builds a screen, first destroying those an earlier test left open: their timers and
     * threads (the home carousel's) would otherwise post to this test's main looper.
     */
    public static <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) {
        if (screensOf != RuntimeEnvironment.getApplication()) {
            for (ActivityController<?> old : screens) {
                try {
                    old.destroy();
                } catch (RuntimeException e) {
                    // a screen that can't be destroyed in a later test is left as it is
                }
            }
            screens.clear();
            screensOf = RuntimeEnvironment.getApplication();
        }
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        screens.add(c);
        return c;
    }

    /** Live Volley request threads (each request queue starts its own). */
    public static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher && t.isAlive()).count();
    }

    /** Starts the backend stand-in and a screen, as the system would. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        BackendStub.start();
        T activity = build(cls, intent).setup().visible().get();
        run(100);
        return activity;
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Opens the screen that the activity started last (and consumes it). */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** A view by its id name. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return (V) activity.findViewById(id);
    }

    /** Logs a seed user in the way LoginActivity saves it (uid, token, name). */
    public static void loginAs(int uid) {
        BackendStub.start();
        new BcUtils(RuntimeEnvironment.getApplication()).bcID(String.valueOf(uid), "seed-token-" + uid, "seed" + uid);
    }

    /** A fresh user (a new 139 phone), logged in the way LoginActivity saves it; returns its uid. */
    public static int loginFresh() {
        BackendStub.start();
        java.util.Map<String, Object> u;
        synchronized (BackendStub.store().lock()) {
            u = BackendStub.store().login(String.format("139%08d", System.nanoTime() % 100000000L));
        }
        new BcUtils(RuntimeEnvironment.getApplication()).bcID(String.valueOf(u.get("uid")), (String) u.get("token"), (String) u.get("nickname"));
        return (Integer) u.get("uid");
    }

    /** A shop named name at lat/lon, owned by the user uid (else like seed shop 10001); returns its sid. */
    @SuppressWarnings("unchecked")
    public static int newShop(int uid, String name, String lat, String lon) {
        BackendStub.start();
        stub.backend.Store st = BackendStub.store();
        synchronized (st.lock()) {
            java.util.Map<String, Object> s = new java.util.LinkedHashMap<String, Object>(st.stores.get(10001));
            s.put("sid", uid);
            s.put("name", name);
            s.put("lat", lat);
            s.put("lon", lon);
            s.put("address", name + "街1号");
            st.stores.put(uid, s);
        }
        return uid;
    }

    /** Goods on sale in shop sid (else like seed goods 1: two pictures, a red packet when aid > 0); returns goods_id. */
    public static int newGoods(int sid, String name, int itemTypes, int aid) {
        stub.backend.Store st = BackendStub.store();
        synchronized (st.lock()) {
            java.util.Map<String, Object> g = new java.util.LinkedHashMap<String, Object>(st.goods.get(1));
            int id = ((java.util.TreeMap<Integer, ?>) st.goods).lastKey() + 1;
            g.put("goods_id", id);
            g.put("sid", sid);
            g.put("goods_name", name);
            g.put("item_types", itemTypes);
            g.put("video", itemTypes == 1 ? "http://media.example/g" + id + ".mp4" : "");
            g.put("aid", aid);
            g.put("red_left", aid > 0 ? 5 : 0);
            g.put("red_price", "1.23");
            g.put("on_sale", 1);
            st.goods.put(id, g);
            return id;
        }
    }

    /** Grants the permissions the app asks for (camera, audio, location, storage) and sets the device's GPS fix. */
    public static void atLocation(double lat, double lon) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, here);
    }


    /** The newest post, by uid: a picture post ("2") with these picture URLs, or a video post ("1") when none; returns its iid. */
    @SuppressWarnings("unchecked")
    public static int newPost(int uid, String content, String... pics) {
        stub.backend.Store st = BackendStub.store();
        synchronized (st.lock()) {
            int iid = ((java.util.TreeMap<Integer, ?>) st.posts).lastKey() + 1;
            java.util.Map<String, Object> p = new java.util.LinkedHashMap<String, Object>();
            java.util.List<Object> pl = new java.util.ArrayList<Object>();
            for (String u : pics) {
                java.util.Map<String, Object> pic = new java.util.LinkedHashMap<String, Object>();
                for (String k : new String[]{"key", "origin", "icon", "small", "middle", "big"}) pic.put(k, k.equals("key") ? "k" + iid : u);
                pl.add(pic);
            }
            java.util.Map<String, Object> v = new java.util.LinkedHashMap<String, Object>();
            v.put("key", "v" + iid);
            v.put("origin", "http://media.example/v" + iid + ".mp4");
            v.put("cover", "http://media.example/v" + iid + ".png");
            v.put("content", content);
            Object[] kv = {"iid", iid, "uid", uid, "title", "t" + iid, "content", content, "types", pics.length > 0 ? "2" : "1",
                    "hits", 3, "shareNum", 0, "lon", "123.43", "lat", "41.80", "created", "2018-08-01 10:00:00"};
            for (int k = 0; k < kv.length; k += 2) p.put((String) kv[k], kv[k + 1]);
            if (pics.length > 0) p.put("picture", pl); else p.put("video", v);
            st.posts.put(iid, p);
            return iid;
        }
    }

    /** Drags a finger down (or up) across a pull-to-refresh list far enough to refresh it. */
    public static void pull(View v, boolean down) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = down ? v.getHeight() / 4f : v.getHeight() * 3 / 4f, dy = (down ? 1 : -1) * v.getHeight() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + k * 10, android.view.MotionEvent.ACTION_MOVE, x, y + dy * k / 10, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
