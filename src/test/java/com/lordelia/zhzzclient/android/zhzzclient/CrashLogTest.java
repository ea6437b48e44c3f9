/*
 * Checks that an exception thrown and not caught on a background thread ends up as exactly one
 * file in the app's log directory. The file's name must follow a fixed pattern, and its text must
 * start with the package and version lines and then carry the exception. The check depends on the
 * application under test having installed its handler as the process-wide default before the test
 * body runs.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.app.Application;

import com.renronix.android.b.CrashHandler;
import com.renronix.android.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The crash log: BaseApplication installs CrashReporter's handler, which writes an uncaught exception to a file. */
@RunWith(AppTestRunner.class)
public class CrashLogTest {

    @Test
    public void uncaughtExceptionIsWrittenToACrashLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // If another handler were the default, nothing would write the file, so this is checked
        // before the exception is thrown.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // The message is in Chinese so that the later check also covers non-ASCII text
                // being written and read back as UTF-8.
                throw new IllegalStateException("列表数据为空");
            }
        });
        worker.start();
        // The default handler runs on the dying worker thread before it ends, so once join returns
        // the log has been written and can be read without polling.
        worker.join();

        File[] logs = FileUtil.getLogDir(app).listFiles();
        // Exactly one file is expected, so any log left in this directory from earlier would break
        // the count.
        assertEquals(1, logs.length);
        // The name is "crash-", fourteen digits, a dash, one or more digits and ".log", so
        // "crash-12345678901234-7.log" matches. Passing the name as the message shows the actual
        // name when the match fails.
        assertTrue(logs[0].getName(), logs[0].getName().matches("crash-\\d{14}-\\d+\\.log"));
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.startsWith("Package: com.lordelia.zhzzclient.android.zhzzclient\nVersion: 1\n"));
        assertTrue(log, log.contains("java.lang.IllegalStateException: 列表数据为空"));
    }
}
