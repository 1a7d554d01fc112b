/*
 * Robolectric tests of what launching the app sets up: the four pager pages and their views, the
 * global uncaught-exception handler installed from MyApp, and the preference helpers that work on
 * the application context. Each test starts the activity through TestApp.start and takes it
 * through pause, stop and destroy at the end, so no activity stays alive into the next test.
 */
package cn.teltator.win.win_power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.teltator.win.win_power.fragment.ActualTimeFragment;
import cn.teltator.win.win_power.fragment.HistoryFragment;
import cn.teltator.win.win_power.fragment.NodeFragment;
import cn.teltator.win.win_power.fragment.SettingFragment;
import cn.teltator.win.win_power.utils.AsShardPreUtils;
import cn.teltator.win.win_power.utils.ListDataSave;
import cn.teltator.win.win_power.utils.MyCrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsAllFourPages() {
        ActivityController<? extends FragmentActivity> app = TestApp.start();
        assertNotNull(MyApp.context);
        // The expected array is the pager's page order; every page must be resumed and have a
        // view, not only the visible one, which depends on MainActivity's offscreen limit of
        // three.
        List<Fragment> pages = app.get().getSupportFragmentManager().getFragments();
        Class<?>[] expected = {NodeFragment.class, ActualTimeFragment.class, SettingFragment.class, HistoryFragment.class};
        assertEquals(expected.length, pages.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], pages.get(i).getClass());
            assertTrue(pages.get(i).isResumed());
            assertNotNull(pages.get(i).getView());
        }
        // Views that belong to pages other than the first are found from the activity only while
        // those pages have their views.
        assertNotNull(app.get().findViewById(R.id.crv_V));
        assertNotNull(app.get().findViewById(R.id.ll_save));
        app.pause().stop().destroy();
    }

    @Test
    public void uncaughtExceptionWritesCrashLogAndIsPassedOn() throws Exception {
        ActivityController<? extends FragmentActivity> app = TestApp.start();
        // The handler the system had before MyApp installed the crash handler, which ends the app
        List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn.add(error));
        // Calling init again makes the crash handler take the recording handler just installed as
        // the one to pass errors on to, instead of the handler present when MyApp started.
        MyCrashHandler.getInstance().init(MyApp.context);
        IllegalStateException crash = new IllegalStateException("test crash");
        // The default handler is called directly on the test thread instead of throwing, so the
        // test keeps running after the simulated crash.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        // The same exception object must be passed on exactly once.
        assertEquals(Arrays.asList(crash), passedOn);
        // Logs are found in the external storage root by their crash_ prefix and .log suffix, and
        // exactly one must exist.
        File[] logs = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("crash_") && name.endsWith(".log"));
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        // Passing the log text as the assertion message prints it when the check fails.
        assertTrue(log, log.contains("IllegalStateException: test crash"));
        app.pause().stop().destroy();
    }

    @Test
    public void preferenceHelpersKeepValuesOnTheAppContext() {
        ActivityController<? extends FragmentActivity> app = TestApp.start();
        AsShardPreUtils prefs = AsShardPreUtils.getInstant();
        prefs.setStrPreference("server", "relay");
        assertEquals("relay", prefs.getStrPreferenceByParamName("server"));
        // A bean is kept in the default file, whichever file was used before
        prefs.setStrPreference("other", "key", "value");
        prefs.putBean("bean", new ArrayList<>(Arrays.asList("GPRS1")));
        // Reading from the other file after the bean was written checks that getBean does not
        // follow whichever file was used last.
        prefs.getStrPreferenceByParamName("other", "key");
        assertEquals(Arrays.asList("GPRS1"), prefs.getBean("bean"));
        // Lists of beans come back as the caller's class
        prefs.setListPreference("devices", Arrays.asList(new Device("GPRS1")));
        assertEquals("GPRS1", prefs.getListPreference("devices", Device.class).get(0).getId());
        // A second ListDataSave on the same table name reads what the first wrote, so the data
        // lives in storage rather than in the object, and the list order is kept.
        new ListDataSave("devices_test").setDataList("devices", Arrays.asList(new Device("GPRS1"), new Device("GPRS2")));
        assertEquals("GPRS2", new ListDataSave("devices_test").getDataList("devices", Device.class).get(1).getId());
        app.pause().stop().destroy();
    }
}
