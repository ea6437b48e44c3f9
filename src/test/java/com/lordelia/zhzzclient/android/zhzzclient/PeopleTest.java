/*
 * Drives the home tab's people-service buttons and the letter screens under Robolectric, checking
 * what each screen loads or shows. A screen reached by a tap is picked up with Ui.next from the
 * activity that started it. A screen with no tap leading to it here is built straight from an
 * intent by open. Web screens are checked through the URL their web view last loaded, which
 * loadedUrl reads. The letter list belongs to a logged-in user, so that test logs in from the 我的
 * tab first.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.github.kevinsawicki.http.HttpRequest;
import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.people.MayorOnLineActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.people.MayorOnLineDetailActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.people.OpinionCollectionActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.people.OpinionCollectionDetailActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.people.PeoplePoliceActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.people.ProblemDetailActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.people.ProblemListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's people services: mayor mailbox and my letters, opinion collection, the police. */
@RunWith(AppTestRunner.class)
public class PeopleTest {

    @Test
    public void mayorMailboxOpensTheLetterForm() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_home);
        Ui.click(main, R.id.btn_szzx);
        MayorOnLineActivity mailbox = Ui.next(main, MayorOnLineActivity.class);
        Ui.waitForText(mailbox, "市长信息箱");
        // The form address is compared whole, query string included, so any change to the URL the
        // screen loads fails here.
        assertEquals("http://mayor-mailbox.example/mailbox/write.jspx?id=80", loadedUrl(mailbox));

        String letters = "http://mayor-mailbox.example/mailbox/list.jspx";
        // The detail screen loads whatever the url extra carries; the assertion below expects it
        // unchanged.
        MayorOnLineDetailActivity detail = open(main, MayorOnLineDetailActivity.class, "url", letters);
        Ui.waitForText(detail, "来往信件");
        assertEquals(letters, loadedUrl(detail));
    }

    @Test
    public void opinionListOpensItsDetail() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_home);
        Ui.click(main, R.id.btn_myzj);
        OpinionCollectionActivity opinions = Ui.next(main, OpinionCollectionActivity.class);
        Ui.waitForText(opinions, "关于中心城区停车收费标准调整的意见征集");
        ListView list = opinions.findViewById(R.id.lv_myzj);
        // getChildAt counts visible rows from the top, so index 2 is list position 2 only while
        // the list is unscrolled; the position and id are passed to the click listener as given.
        list.performItemClick(list.getChildAt(2), 2, 1);

        OpinionCollectionDetailActivity detail = Ui.next(opinions, OpinionCollectionDetailActivity.class);
        Ui.waitForText(detail, "民意征集详情");
        String url = loadedUrl(detail);
        // The detail address is built on the backend.url system property, so the check follows
        // whichever backend the run points at.
        assertTrue(url, url.startsWith(System.getProperty("backend.url") + "/cityFind/solicitOpinion/solicitOpinionDetail?"));
        // The page is fetched again outside the app to show that the address the screen built
        // really serves the expected opinion.
        String page = HttpRequest.get(url).body();
        assertTrue(page, page.contains("《郑州市生活垃圾分类管理办法》修订意见征集"));
    }

    @Test
    public void policeAsksThenDials110() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_home);
        Ui.click(main, R.id.btn_yszmj);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要拨打110吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the main looper run the work the button click posted, so the started intent is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:110", dial.getDataString());

        // Built with no extra at all; only its title text is checked.
        Ui.waitForText(open(main, PeoplePoliceActivity.class, null, null), "有事找民警");
    }

    /** My mayor letters (the screens open by their intent): the list of the logged-in user, a letter and its reply. */
    @Test
    public void myLettersOpenTheirDetails() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_five);
        Ui.click(main, R.id.text_tologin);
        Ui.logIn(main, "13837112345", "123456");
        // Opened only after logging in; its two titles are expected newline-joined in screen
        // order.
        ProblemListActivity letters = open(main, ProblemListActivity.class, null, null);
        Ui.waitForText(letters, "小区门口道路破损严重\n建议增加夜间公交线路\n");
        ListView list = letters.findViewById(R.id.lv_problem);

        // Position 1 is the answered letter: its page shows the reply and, in this order, the
        // letter's title, type and name.
        list.performItemClick(list.getChildAt(1), 1, 0);
        ProblemDetailActivity answered = Ui.next(letters, ProblemDetailActivity.class);
        Ui.waitForText(answered, "经核实，该路段已列入本月道路维修计划，预计月底前完成修补。感谢您的反馈。");
        assertTrue(Ui.texts(answered.getWindow().getDecorView()).contains("小区门口道路破损严重\n类型\n投诉\n姓名\n张明\n"));

        list.performItemClick(list.getChildAt(2), 2, 1);
        ProblemDetailActivity open = Ui.next(letters, ProblemDetailActivity.class);
        Ui.waitForText(open, "郑东新区至火车站夜间22点后公交较少，建议开通夜班线路。");
        // A letter with no reply hides the whole reply section instead of showing it empty.
        assertEquals(View.GONE, open.findViewById(R.id.ll_szhf).getVisibility());
    }

    /** Non-"200": the stand-in has no letter under the id and answers "204" with its message, which is shown. */
    @Test
    public void letterTheServerDoesNotHaveShowsItsMessage() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_home);
        // An id the server holds no letter for; only the toast carrying the server's message is
        // checked.
        open(main, ProblemDetailActivity.class, "id", "999");
        Ui.waitForToast("信件不存在");
    }

    /**
     * Builds the screen from an explicit intent and runs create, start and resume; a null extra
     * name puts no extra, whatever value is passed.
     */
    private static <T extends Activity> T open(Activity from, Class<T> screen, String extra, String value) {
        Intent intent = new Intent(from, screen);
        if (extra != null) {
            intent.putExtra(extra, value);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String loadedUrl(Activity screen) {
        // Whatever URL was last passed to the web view's load call, or null if nothing was loaded.
        return shadowOf((WebView) screen.findViewById(R.id.web_webview)).getLastLoadedUrl();
    }
}
