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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsAllFourPages() {
        ActivityController<? extends FragmentActivity> app = TestApp.start();
        assertNotNull(MyApp.context);
        List<Fragment> pages = app.get().getSupportFragmentManager().getFragments();
        Class<?>[] expected = {NodeFragment.class, ActualTimeFragment.class, SettingFragment.class, HistoryFragment.class};
        assertEquals(expected.length, pages.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], pages.get(i).getClass());
            assertTrue(pages.get(i).isResumed());
            assertNotNull(pages.get(i).getView());
        }
        assertNotNull(app.get().findViewById(R.id.crv_V));
        assertNotNull(app.get().findViewById(R.id.ll_save));
        app.pause().stop().destroy();
    }

    @Test
    public void uncaughtExceptionWritesCrashLog() throws Exception {
        ActivityController<? extends FragmentActivity> app = TestApp.start();
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("test crash"));
        File[] logs = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("crash_") && name.endsWith(".log"));
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("IllegalStateException: test crash"));
        app.pause().stop().destroy();
    }

    @Test
    public void preferenceHelpersKeepValuesOnTheAppContext() {
        ActivityController<? extends FragmentActivity> app = TestApp.start();
        AsShardPreUtils.getInstant().setStrPreference("server", "relay");
        assertEquals("relay", AsShardPreUtils.getInstant().getStrPreferenceByParamName("server"));
        new ListDataSave("devices_test").setDataList("ids", Arrays.asList("GPRS1", "GPRS2"));
        assertEquals(Arrays.asList("GPRS1", "GPRS2"), new ListDataSave("devices_test").getDataList("ids"));
        app.pause().stop().destroy();
    }
}
