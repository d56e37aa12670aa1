package beldador.wlm.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric, its host here. Starts the backend stand-in, launches
 * the manifest's launcher activity (the real App and SplashActivity), lets time run, follows each
 * activity that a screen starts, prints each screen's name and visible texts and saves a
 * screenshot under target/. Taps a person would make are given as view id names in
 * -Dstart.taps=a,b (each is tapped on a screen that has it; "swipe" swipes the screen leftwards). Not a test: no assertions.
 * Run: mvn -B test -Dtest=Start -Dstart.taps=swipe,swipe,btn_guide_start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        stub.backend.BackendStub.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String taps = System.getProperty("start.taps", "");
        for (int screen = 1; next != null && screen <= 8; screen++) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, next).setup().visible().get();
            next = null;
            for (int t = 0; t < 60 && next == null; t++) {
                Host.run(100);
                next = shadowOf(activity).getNextStartedActivity();
                if (next == null && t == 30) {
                    for (String tap : taps.split(",")) {
                        int id = tap.isEmpty() ? 0 : activity.getResources().getIdentifier(tap, "id", activity.getPackageName());
                        View v = id == 0 ? null : activity.findViewById(id);
                        if ("swipe".equals(tap)) {
                            swipe(activity.getWindow().getDecorView());
                        } else if (v != null) {
                            System.out.println("tap " + tap);
                            v.performClick();
                        }
                        Host.run(500);
                    }
                    next = shadowOf(activity).getNextStartedActivity();
                }
            }
            show(screen, activity);
            if (next != null && next.getComponent() == null) {
                System.out.println("-> leaves the app: " + next);
                next = null;
            }
        }
    }

    /** A person's swipe from right to left across the middle of the screen. */
    private static void swipe(View root) {
        int w = root.getWidth(), y = root.getHeight() / 2;
        long t0 = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + i * 10, MotionEvent.ACTION_MOVE, w * (0.8f - i * 0.12f), y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 60, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
        System.out.println("swipe");
    }

    private static void show(int screen, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + screen + ": " + name);
        View root = activity.getWindow().getDecorView();
        texts(root);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            File f = new File("target/start-" + screen + "-" + name + ".png");
            try (FileOutputStream o = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            System.out.println("   screenshot " + f);
        }
    }

    private static void texts(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("   " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
