/*
 * Robolectric tests of the settings page against a local RelayServer and the sample controller:
 * the values shown after connecting, the checks that block saving, and a save followed by a
 * restore whose bytes are read back from the controller. connect waits until the first parameter
 * field has text, so each test begins only after the parameters have arrived. type sets a field's
 * text directly, without key events.
 */
package cn.teltator.win.win_power;

import static cn.teltator.win.win_power.RelayConnectionTest.SAMPLE;
import static cn.teltator.win.win_power.RelayConnectionTest.startAndSelect;
import static cn.teltator.win.win_power.RelayConnectionTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import cn.teltator.win.win_power.fragment.ActualTimeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import relay.Controller;
import relay.RelayServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Starts the app on the relay stand-in and waits until the settings page shows its parameters.
     */
    private static ActivityController<? extends FragmentActivity> connect() throws Exception {
        ActivityController<? extends FragmentActivity> app = startAndSelect("GPRS12345");
        // An empty field means the parameters have not been shown yet.
        TestApp.waitFor("the parameters", 30, () -> text(app.get(), R.id.et_fan_uploading_voltage).length() > 0);
        return app;
    }

    private static void type(FragmentActivity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    @Test
    public void settingsPageShowsTheControllerParametersScaledByK() throws Exception {
        try (RelayServer relay = new RelayServer(RelayServer.PORT, Controller.load(SAMPLE), "12345")) {
            ActivityController<? extends FragmentActivity> app = connect();
            FragmentActivity activity = app.get();
            // K code A1: voltages step 0.2 V, currents 0.4 A
            assertEquals("28.8", text(activity, R.id.et_fan_uploading_voltage));
            assertEquals("20.0", text(activity, R.id.et_fan_uploading_current));
            assertEquals("20.0", text(activity, R.id.et_fan_start_voltage));
            assertEquals("21.6", text(activity, R.id.et_short_voltage));
            assertEquals("5.0", text(activity, R.id.et_daybreak_voltage));
            assertEquals("1000", text(activity, R.id.et_fan_stop_speed));
            assertEquals("MPPT", text(activity, R.id.et_daonazhi));
            assertEquals("4", text(activity, R.id.et_half_time_start_time));
            // The spinner position and the run radio button are also set from the parameters.
            assertEquals(3, ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItemPosition());
            assertTrue(((RadioButton) activity.findViewById(R.id.rb_run)).isChecked());
            app.pause().stop().destroy();
        }
    }

    @Test
    public void saveRefusesEmptyFieldsAndAnUndervoltageNotBelowOvervoltage() throws Exception {
        try (RelayServer relay = new RelayServer(RelayServer.PORT, Controller.load(SAMPLE), "12345")) {
            ActivityController<? extends FragmentActivity> app = connect();
            FragmentActivity activity = app.get();
            // An empty start voltage gets its own message, checked before any number parsing.
            type(activity, R.id.et_fan_start_voltage, "");
            activity.findViewById(R.id.ll_save).performClick();
            // The message is compared as a literal, not through a string resource.
            assertEquals("\u98ce\u673a\u8d77\u59cb\u7535\u538b\u4e0d\u80fd\u4e3a\u7a7a", ShadowToast.getTextOfLatestToast());

            type(activity, R.id.et_fan_start_voltage, "20.0");
            String notANumber = activity.getString(R.string.ValueMustBeANumber);
            // An empty daybreak voltage gets the generic not-a-number message instead.
            type(activity, R.id.et_daybreak_voltage, "");
            activity.findViewById(R.id.ll_save).performClick();
            assertEquals(notANumber, ShadowToast.getTextOfLatestToast());
            type(activity, R.id.et_daybreak_voltage, "5.0");
            // Load 1's mode (08) uses the half-power start time
            type(activity, R.id.et_half_time_start_time, "");
            // The expected message equals the previous toast's, so without this reset a stale
            // toast would pass the assertion.
            ShadowToast.reset();
            activity.findViewById(R.id.ll_save).performClick();
            assertEquals(notANumber, ShadowToast.getTextOfLatestToast());
            type(activity, R.id.et_half_time_start_time, "4");

            // 30.0 is high enough to trip the check that undervoltage must stay below overvoltage.
            type(activity, R.id.et_short_voltage, "30.0");
            activity.findViewById(R.id.ll_save).performClick();
            assertEquals(activity.getString(R.string.UndervoltageMustBeLessThanOverVoltage), ShadowToast.getTextOfLatestToast());
            // A refused save leaves the static send flag at 2.
            assertEquals(2, ActualTimeFragment.Network_Send_flag);
            app.pause().stop().destroy();
        }
    }

    @Test
    public void savedValuesComeBackFromTheControllerAndRestoreBringsBackTheFirst() throws Exception {
        Controller controller = Controller.load(SAMPLE);
        // Taken before any save, for the comparison after restore.
        byte[] first = controller.parameters();
        try (RelayServer relay = new RelayServer(RelayServer.PORT, controller, "12345")) {
            ActivityController<? extends FragmentActivity> app = connect();
            FragmentActivity activity = app.get();
            type(activity, R.id.et_daybreak_voltage, "6");
            // Robolectric's shadow of setSelection(int) hands the listener no view; the framework's
            // own path, as a tap in the drop-down takes, is setSelection(int, boolean).
            ((Spinner) activity.findViewById(R.id.spinner)).setSelection(4, true);
            // Lets the spinner's selection listener run before the save reads it.
            TestApp.idle();
            activity.findViewById(R.id.ll_save).performClick();
            // Frame index 15 is array index 7 because indexes start at 8; typing 6 must store 30,
            // which is 6 / 0.2 with the 0.2 V step of K code A1.
            TestApp.waitFor("the saved parameters", 15, () -> controller.parameters()[15 - 8] == 30);
            // Spinner position 4 must store 0x10 at frame index 23.
            assertEquals(0x10, controller.parameters()[23 - 8]);
            // The field changing to 6.0 shows that the page read the parameters back from the
            // controller, not just kept the typed 6.
            TestApp.waitFor("the type 8 answer", 15, () -> text(activity, R.id.et_daybreak_voltage).equals("6.0"));

            activity.findViewById(R.id.ll_restore).performClick();
            TestApp.waitFor("the restored parameters", 15, () -> text(activity, R.id.et_daybreak_voltage).equals("5.0"));
            // Restore must put every byte back as first loaded and the spinner back to position 3.
            assertArrayEquals(first, controller.parameters());
            assertEquals(3, ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItemPosition());
            app.pause().stop().destroy();
        }
    }
}
