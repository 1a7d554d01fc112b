package cn.teltator.win.win_power;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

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

    /**
     * Types the id into the device page's field and taps its add button.
     */
    public static void addDevice(FragmentActivity activity, String id) {
        ((EditText) activity.findViewById(R.id.et_device_id)).setText(id);
        activity.findViewById(R.id.btn_add_device).performClick();
        idle();
    }

    /**
     * Adds the id on the device page and taps its row, as a user selects a device.
     */
    public static void selectDevice(FragmentActivity activity, String id) {
        addDevice(activity, id);
        tapDevice(activity, id);
    }

    /**
     * Taps the first row that shows the id.
     */
    public static void tapDevice(FragmentActivity activity, String id) {
        RecyclerView rows = activity.findViewById(R.id.rv_devices);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(id)) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + id);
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
