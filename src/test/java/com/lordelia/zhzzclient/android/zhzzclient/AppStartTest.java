/*
 * Drives the app as the launcher would start it, under Robolectric with native graphics. The
 * launch intent must name WelcomeActivity, its permission request is answered, and the main looper
 * is advanced so the welcome screen moves on to MainActivity. One test grants every permission,
 * then checks the five tabs, the home tab's loaded text and the path to SettingActivity, and saves
 * a rendered picture of the screen. The other test denies every permission and expects a toast
 * before MainActivity still starts.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.WelcomeActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as the launcher makes it: WelcomeActivity asks for its permissions, then MainActivity
 * with its five tabs. It also prints the texts of the main screen and writes target/start.png, which is
 * what the README's start command shows.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherReachesMainActivityWithItsFiveTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's launcher entry, so this asserts which
        // activity the manifest declares as the entry point, not one the test picked.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)));
        // Granting in the shadow application means the app's own later permission checks also see
        // these permissions as held, not only the callback below.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // onRequestPermissionsResult expects one result per requested permission in the same
        // order, so the array is sized from the request and filled with GRANTED.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // Runs whatever the welcome screen queued on the main looper within one simulated second,
        // so the start of MainActivity is recorded before Ui.next looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        final MainActivity main = Ui.next(welcome, MainActivity.class);
        RadioGroup tabs = main.findViewById(R.id.tab_menu);
        assertEquals(5, tabs.getChildCount());
        assertEquals(R.id.rb_home, tabs.getCheckedRadioButtonId());
        // Waits until the temperature text has arrived from the backend, so the printed texts and
        // the saved picture show loaded content rather than an empty screen.
        Ui.waitForText(main, "18°C");
        show(main);

        ((RadioButton) main.findViewById(R.id.rb_five)).setChecked(true);
        // The tab change is acted on through queued main-looper work, so the settings button is
        // only checked for visibility after idling.
        shadowOf(Looper.getMainLooper()).idle();
        View setting = main.findViewById(R.id.imgbtn_bar_setting);
        assertEquals(View.VISIBLE, setting.getVisibility());
        setting.performClick();
        // Robolectric does not launch the clicked-for activity; it records the intent, and
        // getNextStartedActivity reads it back.
        assertEquals(SettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionsAreToldAndTheAppGoesOn() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // The toast must be seen before the looper is advanced further: the denial is reported
        // first, and the app then still goes on to MainActivity.
        Ui.waitForToast("授权请求被拒绝,一些功能将无法使用");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    /** The host's part: what the screen shows, as text and as a picture. */
    private static void show(MainActivity main) throws Exception {
        View screen = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getSimpleName() + " ==\n" + Ui.texts(screen));
        // The bitmap takes the decor view's laid-out size; if setup had left the view unmeasured,
        // a zero width or height would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream does not create a
        // missing target directory.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
