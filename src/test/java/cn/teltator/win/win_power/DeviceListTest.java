/*
 * Robolectric test of the device list end to end: ids are added through the page, one row is
 * dragged with real touch events, the new order survives a restart, and tapping the top row logs
 * the app in to a local RelayServer as that device. rows reads the shown ids back from the view
 * holders, and drag replays a long press and a finger move frame by frame.
 */
package cn.teltator.win.win_power;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import cn.teltator.win.win_power.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import relay.Controller;
import relay.RelayServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    @Test
    public void devicesKeepTheirDraggedOrderAndATappedIdReachesTheLivePage() throws Exception {
        // The server is given 2002, so the expected login depends on the tapped top row carrying
        // GPRS2002, the row that was dragged up.
        try (RelayServer relay = new RelayServer(RelayServer.PORT, Controller.load(RelayConnectionTest.SAMPLE), "2002")) {
            ActivityController<? extends FragmentActivity> app = TestApp.start();
            TestApp.addDevice(app.get(), "GPRS1001");
            TestApp.addDevice(app.get(), "GPRS2002");
            // A blank id is trimmed to empty and must not add a row.
            TestApp.addDevice(app.get(), " ");
            assertEquals(Arrays.asList("GPRS1001", "GPRS2002"), rows(app.get()));

            drag(app.get().findViewById(R.id.rv_devices), 1, 0);
            assertEquals(Arrays.asList("GPRS2002", "GPRS1001"), rows(app.get()));
            app.pause().stop().destroy();

            // A fresh activity reloads the list from storage, so the dragged order must already
            // have been saved during the drag.
            app = TestApp.start();
            assertEquals(Arrays.asList("GPRS2002", "GPRS1001"), rows(app.get()));
            // Points the app at this machine before the tap starts the connection.
            SharedPreferencesUtil.setPrefString("server_ip", "127.0.0.1");
            ((RecyclerView) app.get().findViewById(R.id.rv_devices)).getChildAt(0).performClick();
            TextView state = app.get().findViewById(R.id.tv_communication_state);
            // Reaching the success text shows the tap sent GPRS2002 to the live page.
            TestApp.waitFor("the login of 2002", 10, () -> state.getText().toString().equals("网络连接成功"));
            app.pause().stop().destroy();
        }
    }

    /**
     * Reads each row by adapter position; every row must be laid out, or
     * findViewHolderForAdapterPosition returns null, and each row's item view must itself be the
     * TextView.
     */
    private static List<String> rows(FragmentActivity activity) {
        RecyclerView rows = activity.findViewById(R.id.rv_devices);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            ids.add(((TextView) rows.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        return ids;
    }

    /**
     * Long-presses row from and drags it onto row to, as a finger does, with frames that come
     * one at a time as on a phone (the drag scrolls at the list's edge on every frame).
     */
    private static void drag(RecyclerView rows, int from, int to) {
        // With the choreographer paused and a 16 ms delay, frames arrive only as the looper's
        // clock advances.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        View row = rows.getChildAt(from);
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // One pixel below the target row's top, so the finger ends inside that row.
        float targetY = rows.getChildAt(to).getTop() + 1;
        long down = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the clock past the long-press timeout starts the drag, as holding a finger
        // still does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        for (int step = 1; step <= 10; step++) {
            // Ten equal steps: with y 150 and targetY 1, step 1 moves to 135.1 and step 10 lands
            // exactly on 1.
            float moveY = y + (targetY - y) * step / 10;
            rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, moveY, 0));
            TestApp.idle();
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, targetY, 0));
        // A second of idle time lets the drop animation and the adapter updates finish before the
        // rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
