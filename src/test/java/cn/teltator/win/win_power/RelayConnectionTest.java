package cn.teltator.win.win_power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.teltator.win.win_power.fragment.ActualTimeFragment;
import cn.teltator.win.win_power.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import relay.Controller;
import relay.RelayServer;

@RunWith(RobolectricTestRunner.class)
public class RelayConnectionTest {
    /**
     * A relative path, resolved against the working directory the tests run in.
     */
    static final Path SAMPLE = Paths.get("stubs/controller-001.txt");

    /**
     * The sample controller with bytes of one block ("parameters" or "live") changed: pairs of a
     * frame index and its value.
     */
    static Controller sampleWith(String block, int... indexAndValue) throws Exception {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(SAMPLE, StandardCharsets.UTF_8)) {
            // Only lines that begin with the block name are rewritten; every other line is copied
            // unchanged.
            if (line.startsWith(block)) {
                // The hex bytes follow the '=' and are split on single spaces, so a double space
                // would create an empty entry and shift the indexes.
                String[] hex = line.substring(line.indexOf('=') + 1).trim().split(" ");
                for (int i = 0; i < indexAndValue.length; i += 2) {
                    // Frame indexes start at 8 for the first byte in the file: index 9 with value
                    // 0x11 sets hex[1] to "11". Values print as two uppercase hex digits, so they
                    // must be 0 to 255, and an index below 8 or past the block throws.
                    hex[indexAndValue[i] - 8] = String.format("%02X", indexAndValue[i + 1]);
                }
                // The rebuilt line always uses " = " around the sign, whatever spacing the
                // original had.
                line = block + " = " + String.join(" ", hex);
            }
            lines.add(line);
        }
        // Written to a temporary file that is deleted when the JVM exits, because Controller.load
        // reads from a path.
        File file = File.createTempFile("controller", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        return Controller.load(file.toPath());
    }

    static String text(FragmentActivity activity, int id) {
        // The id must belong to a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Starts the app pointed at the relay stand-in on this machine and selects the device.
     */
    static ActivityController<? extends FragmentActivity> startAndSelect(String id) {
        ActivityController<? extends FragmentActivity> app = TestApp.start();
        // Set after start and before selection, so the connection the selection triggers goes to
        // the local server.
        SharedPreferencesUtil.setPrefString("server_ip", "127.0.0.1");
        TestApp.selectDevice(app.get(), id);
        return app;
    }

    /**
     * Waits until live data for the given model is shown.
     */
    static void waitForLiveData(FragmentActivity activity, String model) throws Exception {
        // Both the state and the model name must match; the state alone would not show which
        // parameters were decoded.
        TestApp.waitFor("live data of " + model, 30, () -> text(activity, R.id.tv_communication_state).equals("正常")
                && text(activity, R.id.tv_devices_name).equals(model));
    }

    @Test
    public void acceptedDeviceShowsDecodedLiveData() throws Exception {
        try (RelayServer relay = new RelayServer(RelayServer.PORT, Controller.load(SAMPLE), "12345")) {
            ActivityController<? extends FragmentActivity> app = startAndSelect("GPRS12345");
            // The sample's live block with K code A1 (24 V, 10 A class), after the parameters
            TestApp.waitFor("live data", 30, () -> text(app.get(), R.id.tv_battery_voltage).equals("25.6V"));
            assertEquals("正常", text(app.get(), R.id.tv_communication_state));
            assertEquals("风光互补控制器", text(app.get(), R.id.tv_devices_name));
            assertEquals("36.4V", text(app.get(), R.id.tv_fan_voltage));
            assertEquals("3.2A", text(app.get(), R.id.tv_fan_current));
            assertEquals("120.0W", text(app.get(), R.id.tv_fan_power));
            assertEquals("31.2V", text(app.get(), R.id.tv_sun_voltage));
            assertEquals("80.0W", text(app.get(), R.id.tv_sun_power));
            assertEquals("123.456kWh", text(app.get(), R.id.tv_total_power));
            assertEquals("2.0A", text(app.get(), R.id.load1_A));
            app.pause().stop().destroy();
        }
    }

    @Test
    public void loadTwoSwitchedOffShowsOutputOffWhileLoadOneRuns() throws Exception {
        // Byte 9 keeps only load 1's bits; load 2 draws 0 A, load 1 still 2.0 A
        try (RelayServer relay = new RelayServer(RelayServer.PORT, sampleWith("live", 9, 0x11, 26, 0), "12345")) {
            ActivityController<? extends FragmentActivity> app = startAndSelect("GPRS12345");
            TestApp.waitFor("live data", 30, () -> text(app.get(), R.id.load1_A).equals("2.0A"));
            // With load 2 at 0 A the page shows the output-off text instead of a current.
            assertEquals("输出关断", text(app.get(), R.id.load2_A));
            app.pause().stop().destroy();
        }
    }

    /**
     * Checks every thread in the JVM; true if any live one is of the given type or a subclass of
     * it.
     */
    static boolean running(Class<? extends Thread> type) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (type.isInstance(thread) && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void closedConnectionEndsTheReaderAndClosingTheAppEndsThePolling() throws Exception {
        ActivityController<? extends FragmentActivity> app;
        ActualTimeFragment live;
        try (RelayServer relay = new RelayServer(RelayServer.PORT, Controller.load(SAMPLE), "12345")) {
            app = startAndSelect("GPRS12345");
            waitForLiveData(app.get(), "风光互补控制器");
            // Index 1 is the live page, the order AppStartTest checks.
            live = (ActualTimeFragment) app.get().getSupportFragmentManager().getFragments().get(1);
        }
        // The server has closed the connection: the reader sees the end of the stream and stops
        live.ct.join(10000);
        assertFalse("the reader still runs", live.ct.isAlive());
        // The polling thread outlives its reader; only closing the app ends it.
        assertTrue(running(ActualTimeFragment.NetworkThread.class));
        app.pause().stop().destroy();
        TestApp.waitFor("the polling to end", 10, () -> !running(ActualTimeFragment.NetworkThread.class));
    }

    @Test
    public void deviceThatFailedToConnectConnectsWhenTappedAgain() throws Exception {
        // No server listens yet, so the first connect fails
        ActivityController<? extends FragmentActivity> app = startAndSelect("GPRS12345");
        // Gives the first connect time to fail before any server exists.
        TestApp.runFor(1000);
        try (RelayServer relay = new RelayServer(RelayServer.PORT, Controller.load(SAMPLE), "12345")) {
            // Tapping the same id again must start a new connection; the earlier failure must not
            // block it.
            TestApp.tapDevice(app.get(), "GPRS12345");
            waitForLiveData(app.get(), "风光互补控制器");
            app.pause().stop().destroy();
        }
    }

    @Test
    public void refusedDeviceShowsTheLoginError() throws Exception {
        try (RelayServer relay = new RelayServer(RelayServer.PORT, Controller.load(SAMPLE), "12345")) {
            ActivityController<? extends FragmentActivity> app = startAndSelect("GPRS99999");
            // The expected text is the two resources joined by a comma.
            String refused = app.get().getString(R.string.AccountPassInCorrect) + ","
                    + app.get().getString(R.string.str_networkClickChangeDevice);
            TestApp.waitFor("the refusal", 10, () -> text(app.get(), R.id.tv_communication_state).equals(refused));
            app.pause().stop().destroy();
        }
    }

    @Test
    public void parametersChooseTheModelShown() throws Exception {
        // Parameter 29 non-zero: the wind controller / inverter all-in-one
        try (RelayServer relay = new RelayServer(RelayServer.PORT, sampleWith("parameters", 29, 1), "12345")) {
            ActivityController<? extends FragmentActivity> app = startAndSelect("GPRS12345");
            waitForLiveData(app.get(), "风机控制逆变一体机");
            // The inverter row is shown for this model.
            assertEquals(View.VISIBLE, app.get().findViewById(R.id.ll_Inverter).getVisibility());
            app.pause().stop().destroy();
        }
        // Both type bits (parameter 9 bit 6, parameter 39 bit 7): the inverter, without the fan row
        try (RelayServer relay = new RelayServer(RelayServer.PORT, sampleWith("parameters", 9, 0x61, 39, 0x80), "12345")) {
            ActivityController<? extends FragmentActivity> app = startAndSelect("GPRS12345");
            waitForLiveData(app.get(), "逆变器");
            // This model hides the fan row and the total energy row.
            assertEquals(View.GONE, app.get().findViewById(R.id.ll_fan).getVisibility());
            assertEquals(View.GONE, app.get().findViewById(R.id.ll_total_power).getVisibility());
            app.pause().stop().destroy();
        }
    }
}
