/*
 * Robolectric tests of the live page over Bluetooth: a sample controller from the relay package is
 * served on a daemon thread against the shadow socket's streams, and selecting a Bluetooth address
 * makes the app connect and show decoded values. The sample path, the text reader and the thread
 * check come from RelayConnectionTest. Tests cover live data, a failed connect that succeeds
 * later, and a phone with no Bluetooth.
 */
package cn.teltator.win.win_power;

import static cn.teltator.win.win_power.RelayConnectionTest.SAMPLE;
import static cn.teltator.win.win_power.RelayConnectionTest.running;
import static cn.teltator.win.win_power.RelayConnectionTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.support.v4.app.FragmentActivity;

import cn.teltator.win.win_power.fragment.ActualTimeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import relay.Controller;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {

    /**
     * The socket the app gets for the device: Robolectric hands every caller the same one.
     */
    private static BluetoothSocket socket() throws Exception {
        // The address is the id the tests select, 001122AABBCC, written with colons.
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /**
     * Puts the sample controller on the other end of the socket.
     */
    private static Thread attachController(BluetoothSocket socket) throws Exception {
        Controller controller = Controller.load(SAMPLE);
        Thread device = new Thread(() -> {
            try {
                // The controller reads what the app writes through the socket's output sink and
                // answers through its input feeder, the two ends the shadow exposes.
                controller.serve(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
            } catch (Exception gone) {
                // the test has ended
            }
        });
        // A daemon thread, so a controller still blocked on its stream cannot keep the test JVM
        // running.
        device.setDaemon(true);
        device.start();
        return device;
    }

    @Test
    public void tappedBluetoothAddressShowsLiveDataFromTheSocket() throws Exception {
        ActivityController<? extends FragmentActivity> app = TestApp.start();
        Thread device = attachController(socket());

        TestApp.selectDevice(app.get(), "001122AABBCC");
        TestApp.waitFor("live data over Bluetooth", 30, () -> text(app.get(), R.id.tv_battery_voltage).equals("25.6V"));
        assertEquals("正常", text(app.get(), R.id.tv_communication_state));
        assertEquals("36.4V", text(app.get(), R.id.tv_fan_voltage));
        assertEquals("31.2V", text(app.get(), R.id.tv_sun_voltage));
        app.pause().stop().destroy();
        // The controller stops too.
        device.interrupt();
    }

    @Test
    public void failedConnectIsTriedAgainAndClosingTheAppEndsThePolling() throws Exception {
        ActivityController<? extends FragmentActivity> app = TestApp.start();
        // The device is out of reach: its socket is closed, so the first connect fails
        socket().close();
        TestApp.selectDevice(app.get(), "001122AABBCC");
        // Lets the app run long enough for the first connect to fail against the closed socket
        // before the device is brought back.
        TestApp.runFor(1000);
        // It comes back: the next connect gets a new socket with the controller behind it
        ShadowBluetoothDevice.reset();
        BluetoothSocket socket = socket();
        Thread device = attachController(socket);
        TestApp.waitFor("live data after the retry", 30, () -> text(app.get(), R.id.tv_battery_voltage).equals("25.6V"));
        app.pause().stop().destroy();
        // Closing the app must end every BluetoothReadThread and also close the socket.
        TestApp.waitFor("the polling to end", 10, () -> !running(ActualTimeFragment.BluetoothReadThread.class)
                && !socket.isConnected());
        device.interrupt();
    }

    @Test
    public void phoneWithoutBluetoothSaysSo() {
        // Set before the app starts, so the missing Bluetooth support is already in effect when
        // the device is selected.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ActivityController<? extends FragmentActivity> app = TestApp.start();
        TestApp.selectDevice(app.get(), "001122AABBCC");
        // The toast is compared with the string resource, so a changed translation does not break
        // the test.
        assertEquals(app.get().getString(R.string.NoBluetoothFunction), ShadowToast.getTextOfLatestToast());
        app.pause().stop().destroy();
    }
}
