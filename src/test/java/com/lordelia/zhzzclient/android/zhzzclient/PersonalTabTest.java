/*
 * Exercises the 我的 tab under Robolectric: which rows send a visitor to log in, what logging in
 * with different accounts unlocks, and the settings, feedback, share and About screens. A screen
 * reached by a tap is picked up with Ui.next from its starter. Dialogs are read from the latest
 * AlertDialog the shadow recorded and answered through answer, which also checks the question.
 * Rows of this tab are pressed through tap, which moves the main looper's clock ahead first so
 * that no press is swallowed. The last test holds AsyncTask work on a paused executor so it can
 * run that work at a chosen moment.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lordelia.zhzzclient.android.zhzzclient.ui.ForgetPwdActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.LoginActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.AboutActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.AccountSaftyActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.AdviceFeedbackActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.MyMsgActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.RealnameAuthListActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 我的 tab: its header and gates, settings, my messages, my events, feedback, recommending the app, About.
 */
@RunWith(AppTestRunner.class)
public class PersonalTabTest {

    @Test
    public void aVisitorTappingAGatedRowIsSentToLogInThenToWhatWasTapped() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_five);
        String header = Ui.texts(main.getWindow().getDecorView());
        // A visitor's header reads 登录 right after the tab title; a logged-in header shows other
        // text there.
        assertTrue(header, header.startsWith("我的\n登录\n"));
        for (int row : new int[]{R.id.liner_auth, R.id.liner_bindphone, R.id.liner_event, R.id.liner_photo, R.id.liner_advice,
                R.id.liner_msg}) {
            // Each gated row must be visible to a visitor, not merely present in the layout.
            assertTrue(main.findViewById(row).isShown());
            tap(main, row);
            // peek leaves the intent queued, so the login request of each row can be checked
            // before deciding whether to drop it.
            ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
            // Every request but the last is taken off the queue, so the next peek sees the next
            // row's; the one for 我的消息 stays queued, and the test expects the login after it to
            // carry on to that screen.
            if (row != R.id.liner_msg) {
                shadowOf(main).getNextStartedActivityForResult();
            }
        }

        // the last one, 我的消息, goes on after logging in
        Ui.logIn(main, "13837112345", "123456");
        MyMsgActivity messages = Ui.next(main, MyMsgActivity.class);
        Ui.waitForText(messages, "您反映的“小区门口道路破损严重”已收到答复，请在我的反馈中查看。");
        Ui.waitForText(messages, "您的实名认证已通过审核。");
        ListView list = messages.findViewById(R.id.lv_jdzn);
        // Header and footer rows are subtracted so the count is only the messages, two for this
        // account.
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void myEventsAskAUserNotAuthenticatedToAuthenticate() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_five);
        tap(main, R.id.text_tologin);
        Ui.logIn(main, "18638200521", "zz2024");
        // This account is not authenticated, so its header shows the 未认证 state with the 认证 action.
        assertTrue(Ui.texts(main.getWindow().getDecorView()).contains("未认证\n认证\n实名认证\n"));

        tap(main, R.id.liner_event);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Ui.texts(dialog.getWindow().getDecorView()).contains("此功能需要实名认证"));
        // Choosing to authenticate must both close the dialog and start the real-name list for a
        // result.
        dialog.findViewById(R.id.tv_select_auth).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(RealnameAuthListActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void settingsClearTheCacheCheckForUpdatesAndOpenAccountAndSecurity() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_five);
        tap(main, R.id.text_tologin);
        Ui.logIn(main, "13837112345", "123456");
        // Writes a 1024 × 1024 = 1,048,576-byte file into the cache directory, which the settings
        // screen is expected to report as 1.00MB.
        try (FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), "picture.jpg"))) {
            out.write(new byte[1024 * 1024]);
        }
        Ui.click(main, R.id.imgbtn_bar_setting);
        SettingActivity setting = Ui.next(main, SettingActivity.class);
        Ui.waitForText(setting, "当前版本：1.0");
        Ui.waitForText(setting, "1.00MB");

        Ui.click(setting, R.id.liner_cacheclear);
        answer("是否清除缓存？", DialogInterface.BUTTON_POSITIVE);
        // After the cache is cleared, the size shown drops to 0 Byte.
        Ui.waitForText(setting, "0 Byte");

        Ui.click(setting, R.id.liner_update);
        Ui.waitForToast("已是最新版本");

        Ui.click(setting, R.id.liner_account);
        AccountSaftyActivity account = Ui.next(setting, AccountSaftyActivity.class);
        Ui.waitForText(account, "13837112345");
        Ui.click(account, R.id.liner_psw_mana);
        ForgetPwdActivity reset = Ui.next(account, ForgetPwdActivity.class);
        // The password screen opens with the logged-in phone number already filled in.
        assertEquals("13837112345", ((TextView) reset.findViewById(R.id.et_phone)).getText().toString());
    }

    @Test
    public void logOutFromSettingsLeavesAVisitorOnTheMeTab() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_five);
        tap(main, R.id.text_tologin);
        Ui.logIn(main, "15903716688", "abc123");
        Ui.click(main, R.id.imgbtn_bar_setting);
        SettingActivity setting = Ui.next(main, SettingActivity.class);
        Ui.click(setting, R.id.btn_exit);
        answer("确定要退出当前帐号吗?", DialogInterface.BUTTON_POSITIVE);

        LoginActivity login = Ui.next(setting, LoginActivity.class);
        // Logging out leaves the phone number of the account just logged out in the login form.
        assertEquals("15903716688", ((TextView) login.findViewById(R.id.et_phone)).getText().toString());
        // Backing out of login lands on a new MainActivity; its tab group is switched to 我的 and
        // the looper is run so the tab change takes effect.
        login.onBackPressed();
        MainActivity again = Ui.next(login, MainActivity.class);
        ((android.widget.RadioGroup) again.findViewById(R.id.tab_menu)).check(R.id.rb_five);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Ui.texts(again.getWindow().getDecorView()).startsWith("我的\n登录\n"));

        Ui.click(again, R.id.imgbtn_bar_setting);
        SettingActivity visitorSetting = Ui.next(again, SettingActivity.class);
        // A visitor's settings screen hides both the account row and the log-out button.
        assertEquals(View.GONE, visitorSetting.findViewById(R.id.liner_account).getVisibility());
        assertEquals(View.GONE, visitorSetting.findViewById(R.id.btn_exit).getVisibility());
    }

    @Test
    public void feedbackIsSentAfterLoggingIn() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_five);
        tap(main, R.id.liner_advice);
        Ui.logIn(main, "15903716688", "abc123");
        final AdviceFeedbackActivity feedback = Ui.next(main, AdviceFeedbackActivity.class);
        Ui.type(feedback, R.id.et_advice, "公交站牌字太小");
        // The counter shows how many characters were typed: 公交站牌字太小 is 7.
        assertEquals("7", ((TextView) feedback.findViewById(R.id.text_num)).getText().toString());
        Ui.click(feedback, R.id.btn_submit);
        Ui.waitForToast("提交成功");
        // Submitting finishes the screen, but not at once, so its finishing state is polled.
        Ui.waitUntil("feedback closing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feedback.isFinishing();
            }
        });
    }

    @Test
    public void recommendTheAppSharesItsDownloadLink() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_five);
        tap(main, R.id.liner_recomment);
        // The share row passes no login gate; only its success toast is waited for.
        Ui.waitForToast("分享成功啦");
    }

    @Test
    public void aboutShowsTheAppsVersion() throws Exception {
        // Nothing in the app opens AboutActivity; it is started here as Android would.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Ui.waitForText(about, "V1.0");
    }

    /** Taps the button of the latest dialog, which must ask the given question. */
    private static void answer(String question, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Comparing the message first makes a stray dialog fail here instead of being answered by
        // mistake.
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Runs the work the button click posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rows of the 我的 tab pass on one tap in 500 ms; a person's taps are further apart. */
    private static void tap(Activity activity, int id) {
        // Moving the clock a second ahead puts this tap well past the 500 ms window of the
        // previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Ui.click(activity, id);
    }

    @Test
    public void aVisitorNotAuthenticatedWhoLogsInFromMyPhotosIsAskedToAuthenticate() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_five);
        tap(main, R.id.liner_photo);
        // This account is the unauthenticated one, so logging in from 我的随手拍 raises the real-name
        // dialog instead of opening the screen.
        Ui.logIn(main, "18638200521", "zz2024");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Ui.texts(dialog.getWindow().getDecorView()).contains("此功能需要实名认证"));
        // Not only the photo screen: no activity at all may have been started.
        assertNull("no 我的随手拍", shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void settingsStayOpenWhenTheVersionReplyIsAnErrorPage() throws Exception {
        final PausedExecutorService background = new PausedExecutorService();
        // AsyncTasks now queue on this executor and run only on runAll, so the reply is handled at
        // a known point.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // The backend answers every request with this HTML page instead of an encrypted reply.
        Ui.withBackendAnswering("<html><body><h1>502 Bad Gateway</h1></body></html>", () -> {
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            background.runAll();
            // runAll only finishes the background half; idling the main looper delivers the
            // results to the screen.
            shadowOf(Looper.getMainLooper()).idle();
            // The screen must survive a version reply it cannot read and stay open.
            assertFalse(setting.isFinishing());
            return null;
        });
    }
}
