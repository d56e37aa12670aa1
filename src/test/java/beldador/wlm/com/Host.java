package beldador.wlm.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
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

    /** Starts the backend stand-in and a screen, as the system would. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        BackendStub.start();
        T activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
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
}
