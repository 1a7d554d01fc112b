/*
 * Writes a report for an uncaught exception to a timestamped file in the external storage root and
 * to logcat. The report holds the app version name and code, the OS release and API level, the
 * manufacturer, and the stack trace.
 */
package cn.teltator.win.win_power.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * init makes this the default handler for all threads. It must get a context before any crash,
 * because uncaughtException reads mContext. After the log is written, the handler that was the
 * default before init gets the exception, so the process ends as it would without this one.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static MyCrashHandler sMyCrashHandler = new MyCrashHandler();
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static MyCrashHandler getInstance() {
        return sMyCrashHandler;
    }

    public void init(Context pContext) {
        // Without this check, a second init call would save this handler as its own default.
        // uncaughtException would then keep calling itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
        mContext = pContext;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        StringBuffer sb = new StringBuffer();
        // The name only goes down to the second, so two crashes in the same second produce the
        // same file name. FileOutputStream then overwrites the earlier file.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);


        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        PackageManager packageM = mContext.getPackageManager();
        try {
            // If the package lookup throws NameNotFoundException, the version and device lines are
            // skipped but the stack trace is still written.
            PackageInfo pInfo = packageM.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            printWriter.print("app version: ");
            printWriter.print(pInfo.versionName);
            printWriter.print("-");
            printWriter.println(pInfo.versionCode);

            printWriter.print("OS VERSION： ");
            printWriter.print(Build.VERSION.RELEASE);
            printWriter.print("-");
            printWriter.println(Build.VERSION.SDK_INT);

            printWriter.print("制造商： ");
            printWriter.println(Build.MANUFACTURER);

        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        e.printStackTrace(printWriter);
        printWriter.close();
        sb.append(writer.toString());
        try {
            String mTime = "crash_" + str + ".log";
            // Any failure here, such as being unable to create the file in the external storage
            // root, is caught and logged. Handing on to the previous handler still happens.
            File file = new File(Environment.getExternalStorageDirectory(), mTime);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(sb.toString().getBytes());
            // This sits after the file write inside the same try, so a failed write also skips
            // this logcat copy of the report.
            Log.e("Exceptions", sb.toString());
            fos.close();
        } catch (Exception Error) {
            Log.e("error", "Error :" + Error.toString());
        }
        new Thread() {
            public void run() {
                Looper.prepare();
                Looper.loop();
            }
        }.start();
        // If no earlier default handler was saved during init, the exception goes no further than
        // this method.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }
}
