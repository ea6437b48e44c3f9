/*
 * Records an uncaught exception in a timestamped log file in the app's log directory, then passes
 * the crash on to the handler that was installed before it. The header lines come from static
 * fields that CrashReporter.init fills, and the full stack trace follows them.
 */
package com.renronix.android.b;

import android.content.Context;

import com.lordelia.zhzzclient.android.zhzzclient.util.DateUtils;
import com.renronix.android.util.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler, Context context) {
        this.defaultHandler = defaultHandler;
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        String date = DateUtils.formatNow(new Date());
        StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        try {
            // The name joins a second-level timestamp with the current milliseconds, as in
            // crash-<14 digits>-<millis>.log, so two crashes in the same second still get
            // different names.
            String fileName = "crash-" + DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + System.currentTimeMillis() + ".log";
            File dir = FileUtil.getLogDir(context);
            File file = new File(dir, fileName);
            BufferedWriter out = new BufferedWriter(new FileWriter(file));

            out.write("Package: " + CrashReporter.packageName + "\n");
            out.write("Version: " + CrashReporter.versionCode + "\n");
            out.write("Android: " + CrashReporter.androidVersion + "\n");
            out.write("Manufacturer: " + CrashReporter.manufacturer + "\n");
            out.write("Model: " + CrashReporter.model + "\n");
            out.write("Date: " + date + "\n");
            out.write("\n");
            out.write(sw.toString());
            out.flush();
            out.close();
        } catch (Exception e) {
            // 写日志失败时忽略，仍交给原处理器
        } finally {
            // This runs whether or not the log was written, so the previous handler still receives
            // every crash.
            defaultHandler.uncaughtException(t, ex);
        }
    }
}
