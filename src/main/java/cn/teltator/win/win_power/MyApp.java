package cn.teltator.win.win_power;

import android.app.Application;
import android.content.Context;

import cn.teltator.win.win_power.utils.MyCrashHandler;

/**
 * Holds the application context for the preference helpers and installs the crash handler.
 */
public class MyApp extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        MyCrashHandler.getInstance().init(context);
    }

    public static Context getAppContext() {
        return context;
    }
}
