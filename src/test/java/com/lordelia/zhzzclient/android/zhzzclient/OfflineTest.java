/*
 * Simulates a forced logout. A JPush custom message carrying action mobilemsg, the pushing
 * device's id and a time is broadcast; the app answers with the OFFLINE broadcast, and the test
 * hands that broadcast to the receivers MainActivity registered. A push naming this phone's own id
 * shows no dialog, while one naming another device shows an AlertDialog: its positive button logs
 * in again and its negative button logs out to LoginActivity. The setup fixes the device id and
 * makes MainActivity the top task so that the receiver finds it in front.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;

import com.lordelia.zhzzclient.android.zhzzclient.ui.LoginActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Forced offline: a mobilemsg push naming another device reaches the OfflineReceiver of the screen on top,
 * whose dialog logs in again or logs out.
 */
@RunWith(AppTestRunner.class)
public class OfflineTest {

    /**
     * The action the app broadcasts for a forced logout, matched against both the sent intents and
     * the registered filters.
     */
    private static final String OFFLINE = "com.lordelia.smbs.android.receiver.offline";
    /**
     * The device id the shadow TelephonyManager reports; a push carrying this id counts as coming
     * from this phone.
     */
    private static final String THIS_DEVICE = "861234567890123";

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    /** Logged in on 我的, on a phone with this IMEI, MainActivity on top of the task. */
    @Before
    public void loggedIn() throws Exception {
        // Reading the device id needs this permission, and it is granted before any screen is
        // built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(THIS_DEVICE);
        main = Ui.mainOnTab(R.id.rb_five);
        Ui.click(main, R.id.text_tologin);
        Ui.logIn(main, "15903716688", "abc123");
        // The task list reports MainActivity as the top activity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void loginElsewhereShowsTheOfflineDialogAndLogsInAgain() throws Exception {
        pushOffline("869999999999999", "2025-03-01 09:30");
        final AlertDialog dialog = offlineDialog();
        assertTrue(dialog.isShowing());
        String shown = Ui.texts(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("下线通知"));
        // The dialog text embeds the time from the push message word for word.
        assertTrue(shown, shown.contains("您的账号于2025-03-01 09:30在另一设备已登录。"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitUntil("the dialog closes after logging in again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        // The login state lives in the islogin flag of the user_info preferences.
        assertTrue(app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("islogin", false));
    }

    @Test
    public void pushFromThisDeviceIsIgnoredAndQuitLogsOut() throws Exception {
        pushOffline(THIS_DEVICE, "2025-03-01 09:30");
        // No dialog is shown, so offlineDialog returns null.
        assertNull(offlineDialog());

        pushOffline("869999999999999", "2025-03-01 10:00");
        AlertDialog dialog = offlineDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // After the logout, MainActivity must have started LoginActivity.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("islogin", true));
    }

    /**
     * The category is the package name and the action is the message-received action, so the app's
     * JPush receiver picks the intent up. The message JSON carries unique and time, and the extras
     * JSON carries the action. After idling, every OFFLINE intent recorded so far is handed on.
     */
    private void pushOffline(String unique, String time) {
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.addCategory(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"unique\":\"" + unique + "\",\"time\":\"" + time + "\"}");
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"action\":\"mobilemsg\"}");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (OFFLINE.equals(sent.getAction())) {
                toRegisteringActivity(sent);
            }
        }
    }

    /**
     * Android hands a receiver that an activity registered the activity itself as its context; Robolectric
     * hands it the sender's context instead. This delivers the broadcast OfflineCommand sent as Android does,
     * to the receivers MainActivity registered.
     */
    private void toRegisteringActivity(Intent sent) {
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            // Comparing against the base context of MainActivity selects only the receivers that
            // MainActivity itself registered for OFFLINE.
            if (registered.context == main.getBaseContext() && registered.intentFilter.hasAction(OFFLINE)) {
                registered.broadcastReceiver.onReceive(main, sent);
            }
        }
        // Idling runs what onReceive posted, such as showing the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first AlertDialog among the shown dialogs, or null when there is none.
     */
    private static AlertDialog offlineDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void loggingInAgainAgainstAnErrorPageSaysItCannotConnect() throws Exception {
        pushOffline("869999999999999", "2025-03-01 11:00");
        final AlertDialog dialog = offlineDialog();
        // With the backend answering with an HTML error page, tapping the positive button must end
        // in the cannot-connect toast.
        Ui.withBackendAnswering("<html><body><h1>502 Bad Gateway</h1></body></html>", () -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Ui.waitForToast("无法连接服务器");
            return null;
        });
    }
}
