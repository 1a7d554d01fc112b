package cn.teltator.win.win_power;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts the app as the launcher does, and runs its main looper while its threads work.
 */
public class TestApp {

    @SuppressWarnings("unchecked")
    public static ActivityController<? extends FragmentActivity> start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.teltator.win.win_power");
        try {
            Class<? extends FragmentActivity> type = (Class<? extends FragmentActivity>)
                    Class.forName(launch.getComponent().getClassName());
            ActivityController<? extends FragmentActivity> app = Robolectric.buildActivity(type, launch).setup();
            idle();
            return app;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Runs the main looper until the condition holds, failing after the given seconds.
     */
    public static void waitFor(String what, int seconds, Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
    }

    /**
     * Runs the main looper for the given real time.
     */
    public static void runFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
    }
}
