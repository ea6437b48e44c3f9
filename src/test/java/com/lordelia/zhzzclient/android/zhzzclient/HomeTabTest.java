/*
 * Tests the main screen's home tab against the backend whose base address is in the backend.url
 * system property. The tests cover the dashboard's weather and plate numbers, the banner's pages
 * and detail, the news-flash ticker, the services grid with its login and real-name gates, the
 * shortcut rows, and failure messages. Time is advanced by idling Robolectric's main looper, and
 * screens with web views are checked by the URL they loaded and what the backend serves there.
 * Private helpers find the banner page in view, move the banner, tap grid cells and shortcuts, and
 * check loaded pages, and several tests share them.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.NoticeDetailActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.PicDetailActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.ServiceDetailActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.education.EducationActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.RealnameAuthListActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.GasBillActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.MedicalInsuranceActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.MoreServicesActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.PowerRateActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.SocialSecurityActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.SubwayTicketActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.WaterRateActivity;
import com.lordelia.zhzzclient.android.zhzzclient.widget.CycleViewPager;
import com.lordelia.zhzzclient.android.zhzzclient.widget.LimitScrollerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (首页): its dashboard, banner and news-flash details, services grid and shortcuts. */
@RunWith(AppTestRunner.class)
public class HomeTabTest {

    /** Issue 5: the carousel request of HomeFragment goes to the stand-in named by backend.url; its pictures show. */
    @Test
    public void carouselRequestReachesTheStandInThroughBackendUrl() throws Exception {
        // The backend must be on the local machine, so the banner request has to go through this
        // property.
        assertTrue(System.getProperty("backend.url").startsWith("http://127.0.0.1:"));
        MainActivity main = Ui.mainOnTab(R.id.rb_home);
        final LinearLayout dots = main.findViewById(R.id.ll_point_group);
        // The banner draws one dot per picture, so three dots mean its three pictures have
        // arrived.
        Ui.waitUntil("the banner's three pictures", () -> dots.getChildCount() == 3);

        shownBannerPage(main).performClick();
        Ui.waitForText(Ui.next(main, PicDetailActivity.class), "郑州市民服务中心全面启用“一窗通办”");
    }

    @Test
    public void dashboardShowsPlateNumbersWeatherServicesAndNewsFlash() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_home);
        Ui.waitForText(main, "18°C");
        Ui.waitForText(main, "医保服务");
        Ui.waitForText(main, "今日起中心城区实行机动车尾号限行");
        String screen = Ui.texts(main.getWindow().getDecorView());
        assertTrue(screen, screen.contains("多云\n良  56\n"));
        int day = LocalDate.now(ZoneId.of("GMT+8")).getDayOfWeek().getValue();
        // Weekdays, Monday 1 to Friday 5, show the day and the day plus five, modulo 10: Wednesday
        // (3) shows "3" and "8", Friday (5) shows "5" and "0". Saturday and Sunday show "-" twice.
        String plates = day > 5 ? "-\n-\n" : day + "\n" + (day + 5) % 10 + "\n";
        assertTrue(screen, screen.contains("今日限行\n" + plates));
        // The grid shows these eight services in this order, with 更多服务 last.
        assertTrue(screen, screen.contains("公积金查询\n社保查询\n教育\n违章查询\n出入境办理\n水电燃气\n医保服务\n更多服务\n"));
        // Once the grid has arrived, the shortcut rows are hidden.
        assertEquals(View.GONE, main.findViewById(R.id.ll_service_1).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device does
    public void bannerPageOpensItsDetailWhichShares() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_home);
        final LinearLayout dots = main.findViewById(R.id.ll_point_group);
        Ui.waitUntil("the banner", () -> dots.getChildCount() == 3);
        CycleViewPager pager = main.findViewById(R.id.cycle_viewpager);
        swipe(pager);
        // After one swipe the second dot is the one enabled, and the first is not.
        assertTrue(dots.getChildAt(1).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled());

        shownBannerPage(main).performClick();
        PicDetailActivity detail = Ui.next(main, PicDetailActivity.class);
        Ui.waitForText(detail, "郑东新区如意湖夜景灯光秀每周末上演");
        // the long title keeps to one line and leaves the share button whole on the screen
        Rect share = new Rect();
        // getGlobalVisibleRect is true if any part of the button is on screen. The following check
        // of full width shows no part of it is cut off by the title.
        assertTrue(detail.findViewById(R.id.imgbtn_bar_share).getGlobalVisibleRect(share));
        assertEquals(detail.findViewById(R.id.imgbtn_bar_share).getWidth(), share.width());
        assertPage(detail, "/cityFind/carouselApi/carouselDetail?id=2", "灯光秀每周五至周日");
        Ui.click(detail, R.id.imgbtn_bar_share);
        Ui.waitForToast("分享成功啦");

        swipe(pager);
        swipe(pager);
        // Two more swipes go from the second picture through the third and round to the first.
        assertTrue(dots.getChildAt(0).isEnabled());
        // The pager keeps the first picture at item 1 again after going round, not at item 0.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void newsFlashOpensItsDetailWhichShares() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_home);
        Ui.waitForText(main, "今日起中心城区实行机动车尾号限行");
        // Three seconds of looper time let the ticker move on to its next notice, which is the one
        // clicked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LimitScrollerView ticker = main.findViewById(R.id.limitScroll);
        assertEquals("本周六市民服务中心正常对外办公\n", Ui.texts(ticker));
        // The ticker's only child now holds the Saturday notice, whose detail has id 2.
        ticker.getChildAt(0).performClick();

        NoticeDetailActivity detail = Ui.next(main, NoticeDetailActivity.class);
        Ui.waitForText(detail, "新闻详情");
        assertPage(detail, "/cityFind/newsFlashApi/newsFlashDetail?id=2", "本周六9:00至17:00");
        Ui.click(detail, R.id.imgbtn_bar_share);
        Ui.waitForToast("分享成功啦");
    }

    @Test
    public void serviceGridOpensServicePagesAndEducation() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_home);
        Ui.waitForText(main, "更多服务");

        // 违章查询 opens the popServDetail page with id 4, whose content mentions 交管12123.
        tapService(main, "违章查询");
        ServiceDetailActivity service = Ui.next(main, ServiceDetailActivity.class);
        Ui.waitForText(service, "违章查询");
        String url = shadowOf((WebView) service.findViewById(R.id.web_webview)).getLastLoadedUrl();
        assertEquals(System.getProperty("backend.url") + "/government/popServ/popServDetail?id=4", url);
        assertTrue(HttpRequest.get(url).body().contains("交管12123"));

        tapService(main, "教育");
        Ui.waitForText(Ui.next(main, EducationActivity.class), "教育");

        tapService(main, "更多服务");
        // 更多服务 in the grid only shows a message; it opens no screen.
        Ui.waitForToast("该功能正在开发中，敬请期待");
    }

    /** Error path: a gated item tapped when logged out asks for the login, then goes on to the service. */
    @Test
    public void gatedServiceAsksForLoginThenOpens() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_home);
        Ui.waitForText(main, "更多服务");
        tapService(main, "社保查询");
        Ui.logIn(main, "13837112345", "123456");
        // After the login the tapped service opens on its own, with no second tap.
        Ui.waitForText(Ui.next(main, SocialSecurityActivity.class), "社保");
    }

    /** A user who is not authenticated is sent to the real-name authentication from a gated item. */
    @Test
    public void gatedServiceAsksAnUnauthenticatedUserToAuthenticate() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_home);
        Ui.waitForText(main, "更多服务");
        tapService(main, "公积金查询");
        Ui.logIn(main, "18638200521", "zz2024");

        // The first tap led to the login. This second one, made while logged in as a user without
        // real-name authentication, brings up the dialog.
        tapService(main, "公积金查询");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(Ui.texts(dialog.getWindow().getDecorView()).contains("此功能需要实名认证"));
        dialog.getWindow().getDecorView().findViewById(R.id.tv_select_auth).performClick();
        // The authentication screen is started for a result, so it is read from the
        // started-for-result record rather than the plain next activity.
        assertEquals(RealnameAuthListActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The shortcut rows show until the services grid arrives; each opens its screen. */
    @Test
    public void shortcutsOpenTheirScreens() throws Exception {
        // Dropping every AsyncTask means no reply ever arrives, so the grid never replaces the
        // shortcut rows.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });   // the home tab's requests are not answered yet
        MainActivity main = Ui.mainOnTab(R.id.rb_home);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_service_1).getVisibility());

        tapShortcut(main, R.id.ll_yb);
        Ui.waitForText(Ui.next(main, MedicalInsuranceActivity.class), "医院挂号");
        tapShortcut(main, R.id.ll_sf);
        Ui.waitForText(Ui.next(main, WaterRateActivity.class), "水费");
        tapShortcut(main, R.id.ll_df);
        Ui.waitForText(Ui.next(main, PowerRateActivity.class), "电费");
        tapShortcut(main, R.id.ll_rqf);
        Ui.waitForText(Ui.next(main, GasBillActivity.class), "燃气费");
        tapShortcut(main, R.id.ll_dtgp);
        SubwayTicketActivity subway = Ui.next(main, SubwayTicketActivity.class);
        assertEquals("http://www.zzmetro.com/",
                shadowOf((WebView) subway.findViewById(R.id.web_webview)).getLastLoadedUrl());
        tapShortcut(main, R.id.ll_more);
        // Unlike the grid's 更多服务, this shortcut shows a different message and opens nothing.
        Ui.waitForToast("此功能暂未开放");

        // MoreServicesActivity is reached by no tap here, so it is built directly to check that it
        // shows.
        MoreServicesActivity more = Robolectric.buildActivity(MoreServicesActivity.class,
                new Intent(main, MoreServicesActivity.class)).setup().get();
        Ui.waitForText(more, "更多服务");
    }

    /**
     * The page a WebView screen loads: its address on the backend, and what the stand-in serves there
     * (Robolectric's WebView shows no page, so the test asks for the address the screen loaded).
     */
    private static void assertPage(Activity screen, String path, String text) throws Exception {
        String url = shadowOf((WebView) screen.findViewById(R.id.web_webview)).getLastLoadedUrl();
        assertEquals(System.getProperty("backend.url") + path, url);
        String page = HttpRequest.get(url).body();
        assertTrue(page, page.contains(text));
    }

    /**
     * The banner page in view is the child whose left edge equals the pager's horizontal scroll
     * offset.
     */
    private static View shownBannerPage(MainActivity main) {
        CycleViewPager pager = main.findViewById(R.id.cycle_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        // Thrown when no child lines up with the scroll offset, for example when the banner has no
        // pages.
        throw new AssertionError("no banner page shown");
    }

    /** One page on, past the last picture round to the first. */
    private static void swipe(CycleViewPager pager) {
        // Moves without animation, so the new page is current at once. Wrapping round past the
        // last picture is left to the pager.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapService(MainActivity main, String name) {
        GridView grid = main.findViewById(R.id.gv_service);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (name.equals(((TextView) cell.findViewById(R.id.tv_service)).getText().toString())) {
                // The position is counted from the first visible cell, since child indexes start
                // at the top of what is on screen. The id passed is the child index.
                grid.performItemClick(cell, grid.getFirstVisiblePosition() + i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no cell on screen has this name, which also catches a grid that has
        // not loaded.
        fail("no service " + name);
    }

    /** Taps a shortcut, after the half second its debounced listener needs between taps. */
    private static void tapShortcut(MainActivity main, int id) {
        // Without this wait, a tap too soon after the last one would be ignored by the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Ui.click(main, id);
    }

    /** A banner reply that cannot be read and a services reply with an error code show a message; the shortcuts stay. */
    @Test
    public void unreadableBannerAndFailedServicesShowAMessage() throws Exception {
        // Paths come in pairs: the carousel list is given another path whose reply it cannot read,
        // and the services list a query path that answers with an error code.
        Ui.reroute("/cityFind/carouselApi/carouselList", "/user/aAppVersionApi/getVersion",
                "/government/popServ/popServList", "/government/externalInterface/queryData");
        MainActivity main = Ui.mainOnTab(R.id.rb_home);
        Ui.waitUntil("both messages", () -> ShadowToast.showedToast("无法连接服务器") && ShadowToast.showedToast("不支持的查询类型"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_service_1).getVisibility());
        // No dots, since no banner picture was read.
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.ll_point_group)).getChildCount());
    }

    /** The banner turns its pages while the home tab is shown: not while its screen is stopped, nor once the tab is left. */
    @Test
    public void bannerTurnsOnlyWhileTheHomeTabIsShown() throws Exception {
        // setup runs the activity through create, start and resume, the state in which the banner
        // turns.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final LinearLayout dots = main.findViewById(R.id.ll_point_group);
        Ui.waitUntil("the banner", () -> dots.getChildCount() == 3);
        CycleViewPager pager = main.findViewById(R.id.cycle_viewpager);
        int page = pager.getCurrentItem();
        controller.pause().stop();
        // Ten seconds with the screen stopped must not turn a single page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(page, pager.getCurrentItem());

        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Within five seconds of resuming, exactly one turn happens.
        assertEquals(page + 1, pager.getCurrentItem());

        ((RadioGroup) main.findViewById(R.id.tab_menu)).check(R.id.rb_three);
        // Runs the tab switch so the banner is hidden before its page is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        page = pager.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds on the other tab must not turn the banner either.
        assertEquals(page, pager.getCurrentItem());
    }
}
