package com.lordelia.zhzzclient.android.zhzzclient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;
import com.renronix.android.update.UpdateChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check's other branch: a server whose version is higher than the app's gets its update offered.
 * The stand-in serves the app's own version, so here a server of the test's own answers getVersion.
 */
@RunWith(AppTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void aHigherVersionIsOfferedAndItsDownloadOpened() throws Exception {
        Ui.withBackendAnswering("{\"code\":\"200\",\"versionCode\":2,\"downloadUrl\":\"http://127.0.0.1/zhzz-2.apk\"}", () -> {
            MainActivity main = Ui.mainOnTab(R.id.rb_home);
            UpdateChecker.checkVersion(main, "http://203.0.113.10:1226/user/aAppVersionApi/getVersion");
            Ui.waitUntil("the offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("检测到新版本，是否更新？", shadowOf(offer).getMessage().toString());
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent download = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("http://127.0.0.1/zhzz-2.apk", download.getDataString());
            return null;
        });
    }
}
