/*
 * Checks the background location service end to end: the manifest must declare it, MainActivity
 * must start it with the working-hours window and a distance as intent extras, and a service built
 * from that same intent must keep retrying a failing fix until it is destroyed. The amap.error
 * system property makes every location attempt fail with that code, so the number of AmapError log
 * entries counts the attempts.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lordelia.zhzzclient.android.zhzzclient.service.LocationService;
import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The background location service, started by MainActivity through AppUtils.startLocationService with the
 * working hours of R.raw.worktime, running on the AMap location stand-in.
 */
@RunWith(AppTestRunner.class)
public class LocationServiceTest {

    @Test
    public void startedWithTheWorkHoursItKeepsLocatingUntilDestroyed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // resolveService returns null when the manifest declares no such service, so this fails
        // before any activity is built.
        assertNotNull(app.getPackageManager().resolveService(new Intent(app, LocationService.class), 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        // The window is in seconds since midnight: 8 * 3600 = 28800 is 08:00 and 18 * 3600 = 64800
        // is 18:00; the default 0 would fail both checks if the extra were missing.
        assertEquals(8 * 3600, started.getIntExtra("startSeconds", 0));
        assertEquals(18 * 3600, started.getIntExtra("endSeconds", 0));
        assertEquals(100, started.getIntExtra("distance", 0));

        // Set before create() so that the very first attempt already fails; cleared in finally so
        // that later tests get a normal fix.
        System.setProperty("amap.error", "12");
        try {
            ServiceController<LocationService> running = Robolectric.buildService(LocationService.class, started).create()
                    .startCommand(0, 1);
            // This advances the main looper clock by 4.1 s, and the service's retry timing must
            // produce exactly three failed attempts in that window.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
            // The message carries the error code and the info text that the failing attempt
            // produced.
            assertEquals(3, ShadowLog.getLogsForTag("AmapError").size());
            assertEquals("location Error, ErrCode:12, errInfo:location failed (amap.error=12)",
                    ShadowLog.getLogsForTag("AmapError").get(0).msg);
            running.destroy();
            // Another 4 s of idle time after destroy() must add no entry, which shows that
            // destroying the service stops the retries.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
            assertEquals(3, ShadowLog.getLogsForTag("AmapError").size());
        } finally {
            System.clearProperty("amap.error");
        }
    }
}
