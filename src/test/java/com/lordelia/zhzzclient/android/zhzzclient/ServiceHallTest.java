/*
 * Exercises MainActivity's service hall tab: the greeting shown to visitors, logged-in users,
 * authenticated users and unauthenticated users; the ViewPager's three pages; and the tiles that
 * open screens, demand login or real-name authentication, or only toast that they are in
 * development. Tests switch pages with page() and tabs with tab(), and each of these idles the
 * main looper so the fragment updates before its texts are read. Results from the login and
 * authentication screens are handed back through the shadow's receiveResult. Screens no tile opens
 * are started from their intents, and GovServiceFragment is hosted in a bare FragmentActivity to
 * check that it renders the list its arguments name.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.lordelia.zhzzclient.android.zhzzclient.bean.GovServiceBean;
import com.lordelia.zhzzclient.android.zhzzclient.ui.LoginActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.GovServiceFragment;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.ServiceWebviewActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.DevelopingActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.RealnameAuthListActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.AccumulationFundActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.BusActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.BusChangeActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.ExpressActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.RegistrationActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.SchoolDistrictHousingActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.TimeActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.TrafficSubWayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service hall tab (服务大厅): its greeting, its three pages and the tiles that need no login. */
@RunWith(AppTestRunner.class)
public class ServiceHallTest {

    /**
     * The toast text that every in-development tile must show.
     */
    private static final String DEVELOPING = "该功能正在开发中，敬请期待";

    @Test
    public void visitorSeesTheGreetingAndThreePages() {
        MainActivity main = Ui.mainOnTab(R.id.rb_two);
        String shown = Ui.texts(main.getWindow().getDecorView());
        // A visitor is greeted as 游客 and is offered no authentication link.
        assertTrue(shown, shown.contains("您好，游客"));
        assertFalse(shown, shown.contains("去认证"));
        // The three page titles appear in order, one per line.
        assertTrue(shown, shown.contains("政务服务\n公共服务\n便民服务"));
        assertTrue(shown, shown.contains("公积金查询"));

        // Page 1 holds public services and page 2 holds convenience services.
        page(main, 1);
        assertTrue(Ui.texts(main.getWindow().getDecorView()).contains("公交换乘"));
        page(main, 2);
        assertTrue(Ui.texts(main.getWindow().getDecorView()).contains("学区房查询"));
    }

    @Test
    public void authenticatedUserIsGreetedByName() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_two);
        // The fund tile requires login; once the user is logged in, the fund screen starts.
        Ui.click(main, R.id.liner_fund);
        Ui.logIn(main, "13837112345", "123456");
        assertEquals(AccumulationFundActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Leaving the tab and coming back reloads the greeting, now with the user's name.
        tab(main, R.id.rb_home);
        tab(main, R.id.rb_two);
        String shown = Ui.texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("您好，张明"));
        assertFalse(shown, shown.contains("去认证"));
    }

    @Test
    public void loggedOutUserWhoLeavesTheLoginGetsNothing() {
        MainActivity main = Ui.mainOnTab(R.id.rb_two);
        Ui.click(main, R.id.text_fund_item1);
        // Login is started for a result so the tile can continue once it returns.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        // Pressing back on the login screen finishes it without logging in.
        login.onBackPressed();
        assertTrue(login.isFinishing());
        // Clears the recorded login start so the null check below sees only starts caused by the
        // result.
        shadowOf(main).clearNextStartedActivities();
        // Delivers the login screen's result, as left by back, to the main screen; after a
        // canceled login the tile must start nothing.
        shadowOf(main).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void unauthenticatedUserIsSentToAuthentication() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_two);
        // A fresh account that has no real-name authentication.
        AccountTest.newUser("13900000008", "auth08");
        Ui.click(main, R.id.liner_social);
        Ui.logIn(main, "13900000008", "auth08");
        // Login lets the social tile continue, but a user without authentication gets no service
        // screen.
        assertNull("no service for a user not authenticated", shadowOf(main).getNextStartedActivity());

        // the greeting offers 去认证
        tab(main, R.id.rb_home);
        tab(main, R.id.rb_two);
        String shown = Ui.texts(main.getWindow().getDecorView());
        // Without a real name the greeting is just "您好", with the 去认证 link on the next line.
        assertTrue(shown, shown.contains("您好\n去认证"));
        Ui.click(main, R.id.text_realname);
        assertEquals(RealnameAuthListActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // a gated tile asks for it instead of opening
        Ui.click(main, R.id.text_socail_item2);
        // The last dialog shown, which is the one the gated tile just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Ui.texts(dialog.getWindow().getDecorView()).contains("此功能需要实名认证"));
        // Choosing authentication closes the dialog and starts RealnameAuthListActivity for a
        // result.
        dialog.findViewById(R.id.tv_select_auth).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(RealnameAuthListActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // 去认证 done: the greeting names the user
        Ui.click(main, R.id.text_realname);
        ShadowActivity.IntentForResult toAuth = shadowOf(main).getNextStartedActivityForResult();
        // The authentication screen is built from the same intent main started, so its result can
        // be matched back to that request.
        final RealnameAuthListActivity auth = Robolectric.buildActivity(RealnameAuthListActivity.class, toAuth.intent).setup().get();
        Ui.type(auth, R.id.et_realname, "赵敏");
        Ui.type(auth, R.id.et_idcard, "410105199208080025");
        Ui.click(auth, R.id.btn_submit);
        // Submitting goes to the backend; the screen finishes itself when it succeeds.
        Ui.waitUntil("authentication", auth::isFinishing);
        // Only the result code is passed back; on it the greeting reloads with the submitted name.
        shadowOf(main).receiveResult(toAuth.intent, shadowOf(auth).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        shown = Ui.texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("您好，赵敏"));
    }

    @Test
    public void tilesUnderDevelopmentSaySo() {
        MainActivity main = Ui.mainOnTab(R.id.rb_two);
        // Each pair is a page index and a tile id on that page; the page is switched before each
        // click so the tile is on screen.
        int[][] tiles = {{0, R.id.text_tax_item1}, {0, R.id.text_marital_item2}, {0, R.id.liner_certificate_dealt},
                {1, R.id.liner_traffic}, {1, R.id.text_medical_item3},
                {2, R.id.text_deliver_item2}, {2, R.id.text_education_item3}, {2, R.id.text_parking_item1}};
        for (int[] tile : tiles) {
            page(main, tile[0]);
            // Reset so that a toast left over from the previous tile cannot satisfy the assertion.
            ShadowToast.reset();
            Ui.click(main, tile[1]);
            assertEquals(DEVELOPING, ShadowToast.getTextOfLatestToast());
            // getNextStartedActivity consumes what it returns, so each pass checks only the starts
            // caused by its own click.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void trafficItemsOpenTheirScreens() {
        MainActivity main = Ui.mainOnTab(R.id.rb_two);
        page(main, 1);
        // Each row is a tile id, the screen it must open and a title that screen must show.
        Object[][] items = {{R.id.text_traffic_item1, TrafficSubWayActivity.class, "地铁查询"},
                {R.id.text_traffic_item2, BusChangeActivity.class, "公交换乘"},
                {R.id.text_traffic_item3, BusActivity.class, "公交查询"},
                {R.id.text_traffic_item4, TimeActivity.class, "公交时刻表"}};
        for (Object[] item : items) {
            Ui.click(main, (Integer) item[0]);
            // The cast is unchecked because the rows hold plain Objects.
            @SuppressWarnings("unchecked")
            android.app.Activity screen = Ui.next(main, (Class<android.app.Activity>) item[1]);
            assertTrue(Ui.texts(screen.getWindow().getDecorView()).contains((String) item[2]));
        }
    }

    @Test
    public void hospitalAppointmentOpensTheBookingPage() {
        MainActivity main = Ui.mainOnTab(R.id.rb_two);
        page(main, 1);
        Ui.click(main, R.id.text_medical_item1);
        RegistrationActivity registration = Ui.next(main, RegistrationActivity.class);
        assertTrue(Ui.texts(registration.getWindow().getDecorView()).contains("挂号就诊"));
        // Only the start of the booking URL, up to its query, is checked.
        assertTrue(loadedUrl(registration).startsWith("https://wy.guahao.com/consult/hospital?"));
    }

    @Test
    public void expressAndSchoolDistrictOpenFromConvenienceServices() {
        MainActivity main = Ui.mainOnTab(R.id.rb_two);
        page(main, 2);
        Ui.click(main, R.id.text_deliver_item1);
        ExpressActivity express = Ui.next(main, ExpressActivity.class);
        assertTrue(Ui.texts(express.getWindow().getDecorView()).contains("快递单"));

        Ui.click(main, R.id.text_education_item1);
        SchoolDistrictHousingActivity school = Ui.next(main, SchoolDistrictHousingActivity.class);
        assertTrue(Ui.texts(school.getWindow().getDecorView()).contains("学区房查询"));
        // The school-district screen loads this fixed URL, compared whole.
        assertEquals("http://cc.zdxqkpb.com/wechat/school/list.do?type=1", loadedUrl(school));
    }

    @Test
    public void screensNothingOpensYetOpenByTheirIntents() {
        // ServiceWebviewActivity takes its URL and title from the extras; the link name is shown
        // as its title.
        Intent web = new Intent(RuntimeEnvironment.getApplication(), ServiceWebviewActivity.class)
                .putExtra(ServiceWebviewActivity.EXTRA_URL, "http://www.zzmetro.com/")
                .putExtra(ServiceWebviewActivity.EXTRA_LINK_NAME, "郑州地铁");
        ServiceWebviewActivity page = Robolectric.buildActivity(ServiceWebviewActivity.class, web).setup().get();
        assertTrue(Ui.texts(page.getWindow().getDecorView()).contains("郑州地铁"));
        assertEquals("http://www.zzmetro.com/", loadedUrl(page));

        // DevelopingActivity shows the passed name above "功能开发中".
        Intent developing = new Intent(RuntimeEnvironment.getApplication(), DevelopingActivity.class)
                .putExtra(DevelopingActivity.EXTRA_NAME, "婚姻登记预约");
        DevelopingActivity screen = Robolectric.buildActivity(DevelopingActivity.class, developing).setup().get();
        String shown = Ui.texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("婚姻登记预约\n功能开发中"));

        // GovServiceFragment as a part of a screen: the list its arguments name
        GovServiceBean tax = new GovServiceBean();
        tax.setName("税务");
        tax.setItem1("个税查询");
        tax.setSource("市税务局");
        ArrayList<GovServiceBean> list = new ArrayList<>();
        list.add(tax);
        Bundle arguments = new Bundle();
        // "way" 1 together with "list2" is the argument pair from which the fragment takes its
        // list in this test.
        arguments.putInt("way", 1);
        arguments.putParcelableArrayList("list2", list);
        GovServiceFragment part = new GovServiceFragment();
        part.setArguments(arguments);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment to the content view at once; the idle that follows runs the
        // work it posts, such as the list layout.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, part).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        shown = Ui.texts(part.getView());
        // The item's name and its first entry appear on consecutive lines, and its source is shown
        // as well.
        assertTrue(shown, shown.contains("税务\n个税查询"));
        assertTrue(shown, shown.contains("市税务局"));
    }

    private static String loadedUrl(android.app.Activity activity) {
        // Reads the URL the screen's WebView was last told to load; the shadow records it without
        // loading anything.
        return shadowOf((WebView) activity.findViewById(R.id.web_webview)).getLastLoadedUrl();
    }

    private static void page(MainActivity main, int index) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(index, false);
        // 600 ms of looper time lets the page change settle and its views update before texts are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static void tab(MainActivity main, int tabId) {
        ((android.widget.RadioGroup) main.findViewById(R.id.tab_menu)).check(tabId);
        // Idling runs the work the tab change posts, so the newly shown tab's content is current.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
