/*
 * Drives the app's push handling through Robolectric as the SDK would. Each test builds intents
 * with the SDK's action names and the app's package as category, broadcasts them on the
 * application, and idles the main looper so the receiver runs before any assertion. Custom
 * messages carry their text in EXTRA_MESSAGE and a JSON extra whose "action" field selects the
 * handling. Tests then read the notification posted under id 0 from the shadow NotificationManager
 * and fire its content intent to see which screen starts. The attest test depends on call order: a
 * push while logged out, then login, then a second push, with the Me tab's lines checked between
 * steps.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lordelia.zhzzclient.android.zhzzclient.ui.LoginActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.news.NewsDetailActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.MyMsgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages as the JPush SDK delivers them: broadcasts to the manifest's JPushReceiver. */
@RunWith(AppTestRunner.class)
public class PushTest {

    /**
     * The Robolectric application that all helpers share: broadcasts go out through it, and
     * started activities are read back from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void attestPushRefreshesMeAndItsNotificationOpensMessagesOrLogin() throws Exception {
        // Starts on the rb_five tab, whose lines are later checked for the "认证" entry and the
        // ID-number row.
        MainActivity main = Ui.mainOnTab(R.id.rb_five);
        message("attestMsg", "{\"id\":\"7\",\"content\":\"您的实名认证已通过\",\"attestState\":\"2\"}");
        assertEquals("您的实名认证已通过", shadowOf(notification()).getContentText());
        // While nobody is logged in, tapping the notification leads to the login screen, not the
        // message list.
        assertEquals(LoginActivity.class.getName(), open(notification()).getComponent().getClassName());

        Ui.click(main, R.id.text_tologin);
        Ui.logIn(main, "18638200521", "zz2024");
        // After login the tab still lists "认证", so the change asserted next must come from the
        // second push.
        assertTrue(lines(main).contains("认证"));

        message("attestMsg", "{\"id\":\"8\",\"content\":\"您的实名认证已通过\",\"attestState\":\"2\"}");
        // The push with attestState "2" updates the open tab: the "认证" line disappears and the
        // "公民身份号码  " row appears, matched as a whole line with its two trailing spaces.
        assertFalse(lines(main).contains("认证"));
        assertTrue(lines(main).contains("公民身份号码  "));
        // Reads id 0 again; since it now opens MyMsgActivity, the later push has replaced the
        // first notification under that id.
        Intent opened = open(notification());
        assertEquals(MyMsgActivity.class.getName(), opened.getComponent().getClassName());
        // Builds the message screen from the exact intent the notification started, then waits for
        // its "我的消息" title.
        Ui.waitForText(Robolectric.buildActivity(MyMsgActivity.class, opened).setup().get(), "我的消息");
    }

    @Test
    public void newsPushNotificationOpensTheNews() throws Exception {
        message("newSendMessage", "{\"id\":\"2\",\"content\":\"全市新增口袋公园30个 市民出门见绿\"}");
        assertEquals("全市新增口袋公园30个 市民出门见绿", shadowOf(notification()).getContentText());
        Intent opened = open(notification());
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        NewsDetailActivity news = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
        Ui.waitForText(news, "新闻详情");
        WebView web = news.findViewById(R.id.web_webview);
        // The id "2" from the message JSON becomes the detail URL's query; only the suffix is
        // compared, so the backend host does not matter.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/cityFind/newsApi/newsDetail?id=2"));
    }

    @Test
    public void registrationIsKeptAndAnOpenedJPushNotificationOpensLogin() throws Exception {
        // A registration broadcast whose id the receiver is expected to keep in the "user_info"
        // preferences under "jpush_reg_id".
        Intent registration = sdkIntent(JPushInterface.ACTION_REGISTRATION_ID);
        registration.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "1a0018970a8b2c3d4e5");
        deliver(registration);
        assertEquals("1a0018970a8b2c3d4e5",
                app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("jpush_reg_id", null));

        Intent opened = sdkIntent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened.putExtra(JPushInterface.EXTRA_MSG_ID, "20250101");
        deliver(opened);
        // An SDK "notification opened" broadcast starts LoginActivity from the application,
        // carrying the message id extra through unchanged.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("20250101", login.getStringExtra(JPushInterface.EXTRA_MSG_ID));
    }

    @Test
    public void unknownOrMissingActionIsDropped() throws Exception {
        // "praiseMsg" is an action the receiver does not handle, and an empty action yields
        // {"action":""}; neither may post a notification or start a screen.
        message("praiseMsg", "{\"id\":\"9\",\"content\":\"有人赞了你\"}");
        message("", "{\"id\":\"9\",\"content\":\"有人赞了你\"}");
        assertTrue(shadowOf(manager()).getAllNotifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static List<String> lines(MainActivity main) {
        // Ui.texts joins all text in the window with newlines; splitting it back makes contains()
        // compare whole lines, not substrings.
        return Arrays.asList(Ui.texts(main.getWindow().getDecorView()).split("\n"));
    }

    private Intent sdkIntent(String action) {
        Intent intent = new Intent(action);
        // Adds the app's package name as the category, the way the SDK addresses its broadcasts to
        // an app.
        intent.addCategory(app.getPackageName());
        return intent;
    }

    private void message(String action, String message) {
        Intent intent = sdkIntent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        // The extra is built by string concatenation, so the action must contain no quotes; the
        // extra holds only the action field.
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"action\":\"" + action + "\"}");
        deliver(intent);
    }

    private void deliver(Intent intent) {
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery under Robolectric; idling the main looper runs the
        // receiver so its notifications and started activities are in place.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NotificationManager manager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification notification() {
        // Looks up the notification posted with id 0 and no tag; if there is none, this returns
        // null and the caller's next use fails.
        return shadowOf(manager()).getNotification(0);
    }

    /** Taps the notification: its content intent starts the screen. */
    private Intent open(Notification notification) throws Exception {
        // Sending the PendingIntent starts its target; idling lets the shadow record that start,
        // which is then read back as the next started activity.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
