/*
 * Drives the app under Robolectric as a manual run rather than a check. It launches the launcher
 * activity through TestApp, optionally stores a server address in preferences and selects a
 * device, then lets the main looper run against real time so that background threads can progress.
 * It then visits each view-pager page in turn. For each page it draws the window into a bitmap
 * saved as a PNG and prints the visible, non-empty texts of that page's fragment, walking its
 * views depth first.
 */
package cn.teltator.win.win_power;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltator.win.win_power.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Not a test: the README's start command. It starts the app through its launcher activity, can
 * point it at a relay server (-Dserver.ip=...) and add and tap a device on the device page
 * (-Ddevice=...), runs it for -Dseconds (default 3), then saves each page as
 * target/screens/page-N.png and prints the texts each page shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {

    @Test
    public void run() throws Exception {
        ActivityController<? extends FragmentActivity> app = TestApp.start();
        FragmentActivity activity = app.get();
        String serverIp = System.getProperty("server.ip");
        if (serverIp != null) {
            // This is written only after the activity has been set up, so code that read the key
            // during startup saw the earlier value; only later reads pick this one up.
            SharedPreferencesUtil.setPrefString("server_ip", serverIp);
        }
        String device = System.getProperty("device");
        if (device != null) {
            TestApp.selectDevice(activity, device);
        }
        // Long.getLong falls back to 3 when the property is unset or not a number. For example,
        // -Dseconds=10 gives 10000 ms, during which the looper is idled every 50 ms.
        TestApp.runFor(Long.getLong("seconds", 3) * 1000);

        ViewPager pager = activity.findViewById(R.id.view_pager);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Passing false skips the smooth scroll so the page is current at once. The 300 ms run
            // that follows lets layout and posted work settle before drawing.
            pager.setCurrentItem(i, false);
            TestApp.runFor(300);
            View decor = activity.getWindow().getDecorView();
            // The size comes from the laid-out decor view, which follows the w360dp-h720dp
            // qualifier in the class's Config.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File(dir, "page-" + i + ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The i-th fragment held by the fragment manager is taken to be the fragment for pager
            // position i.
            Fragment page = activity.getSupportFragmentManager().getFragments().get(i);
            System.out.println("== page " + i + " " + page.getClass().getSimpleName() + ": " + png);
            printTexts(page.getView());
        }
        // Moves the activity through pause, stop and destroy, so that its teardown callbacks run
        // before the run ends.
        app.pause().stop().destroy();
    }

    /**
     * isShown is false when the view or any ancestor is not visible, so a hidden subtree is
     * skipped whole. Any TextView subclass, such as a Button or an EditText, also prints its text.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
