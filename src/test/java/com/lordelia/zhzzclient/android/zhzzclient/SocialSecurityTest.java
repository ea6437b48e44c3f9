/*
 * Drives the social security screens the way a user reaches them: each test opens MainActivity on
 * its second tab, taps a tile, answers the login gate through Ui.logIn and builds the screen that
 * was started. It then polls the main looper until the answer's texts appear. The location fix is
 * steered through system properties, which the @After method clears. scrollToBottom and
 * assertPaymentRowsAfterScrolls page the payment lists by scrolling the screen's ScrollView. The
 * last tests run every query screen with requests held back or with the network cut.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.WebsiteMapActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.socialsecurity.SocialCardBalanceActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.socialsecurity.SocialCardMedicalDetailActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.socialsecurity.SocialCardOldAgedActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.socialsecurity.SocialCardStatusActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.socialsecurity.SocialCardUnemploymentActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.services.SocialSecurityActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Social security (社保): the hub with the nearest office, and the five queries by the user's ID card. */
@RunWith(AppTestRunner.class)
public class SocialSecurityTest {

    /**
     * System properties live for the whole JVM, so a fix or error set by one test would otherwise
     * reach every later test in the same run.
     */
    @After
    public void forgetTheFix() {
        System.clearProperty("amap.lat");
        System.clearProperty("amap.lng");
        System.clearProperty("amap.error");
    }

    @Test
    public void hubShowsTheNearestOfficeOnTheMapAndNavigatesThere() throws Exception {
        // A fix at 34.772, 113.720 lies close to the office expected at 34.7705, 113.7251, so that
        // office is the one the hub is expected to pick out of the four.
        System.setProperty("amap.lat", "34.772");
        System.setProperty("amap.lng", "113.720");
        // Registering this package name with the shadow package manager makes the map app look
        // installed, so the navigation tap can target it, as the check on navigation.getPackage()
        // expects.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);

        SocialSecurityActivity hub = openFromServiceHall(R.id.liner_social, SocialSecurityActivity.class, "13837112345", "123456");
        Ui.waitForText(hub, "郑东新区社会保险服务站");
        String shown = Ui.texts(hub.getWindow().getDecorView());
        assertTrue(shown, shown.contains("办事网点(4)"));
        assertTrue(shown, shown.contains("郑州市郑东新区商务外环路20号"));
        AMap map = ((MapView) hub.findViewById(R.id.map)).getMap();
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(1, markers.size());
        // With a tolerance of 1e-9 the marker must sit exactly on the office's coordinates, not
        // merely near them.
        assertEquals(34.7705, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(113.7251, markers.get(0).getPosition().longitude, 1e-9);
        CameraPosition camera = map.getCameraPosition();
        assertEquals(34.7705, camera.target.latitude, 1e-9);
        // The camera is centred on the office at zoom 12, while the failed-fix test expects 10
        // with no marker, so the zoom tells the two outcomes apart.
        assertEquals(12f, camera.zoom, 0f);

        Ui.click(hub, R.id.iv_navigation);
        Intent navigation = shadowOf(hub).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navigation.getPackage());
        assertTrue(navigation.getDataString(), navigation.getDataString().startsWith("androidamap://navi?"));
        assertTrue(navigation.getDataString(), navigation.getDataString().contains("&lat=34.7705&lon=113.7251"));

        Ui.click(hub, R.id.tv_all);
        WebsiteMapActivity all = Ui.next(hub, WebsiteMapActivity.class);
        assertEquals(4, ((MapView) all.findViewById(R.id.map)).getMap().getMapScreenMarkers().size());
        assertEquals(4, ((ListView) all.findViewById(R.id.lv_website)).getAdapter().getCount());
    }

    @Test
    public void failedLocationFixLooksUpNoOffice() throws Exception {
        // Only an error is set, with no latitude or longitude, so the fix fails and no office can
        // be looked up.
        System.setProperty("amap.error", "12");
        SocialSecurityActivity hub = openFromServiceHall(R.id.liner_social, SocialSecurityActivity.class, "13837112345", "123456");
        // Runs whatever was posted within the next five seconds of looper time, so the checks
        // below see the screen after it has handled the failed fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, hub.findViewById(R.id.liner_first_website).getVisibility());
        AMap map = ((MapView) hub.findViewById(R.id.map)).getMap();
        assertTrue(map.getMapScreenMarkers().isEmpty());
        assertEquals(10f, map.getCameraPosition().zoom, 0f);
        // 全部 has nothing to show
        shadowOf(hub).clearNextStartedActivities();
        Ui.click(hub, R.id.tv_all);
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void cardStatusShowsTheCardOfTheUsersIdCard() throws Exception {
        SocialCardStatusActivity status = openFromServiceHall(R.id.text_socail_item1, SocialCardStatusActivity.class, "13837112345", "123456");
        Ui.waitForText(status, "社保卡持卡正常");
        String shown = Ui.texts(status.getWindow().getDecorView());
        assertTrue(shown, shown.contains("张明"));
        // The ID card and card numbers are expected masked: only the first and last characters
        // show, with asterisks in between.
        assertTrue(shown, shown.contains("4*****************X"));
        assertTrue(shown, shown.contains("A*********6"));
    }

    @Test
    public void balanceShowsTheCardsBalance() throws Exception {
        SocialCardBalanceActivity balance = openFromServiceHall(R.id.text_socail_item2, SocialCardBalanceActivity.class, "13837112345", "123456");
        Ui.waitForText(balance, "2865.40元");
        assertTrue(Ui.texts(balance.getWindow().getDecorView()).contains("张明"));
    }

    @Test
    public void unemploymentShowsTheAccountThenPayments() throws Exception {
        SocialCardUnemploymentActivity unemployment = openFromServiceHall(R.id.text_social_item3,
                SocialCardUnemploymentActivity.class, "13837112345", "123456");
        Ui.waitForText(unemployment, "郑州恒远信息技术有限公司");
        String shown = Ui.texts(unemployment.getWindow().getDecorView());
        // Each text is checked separately, so a failure names the missing text and prints the
        // whole screen.
        for (String text : new String[]{"张明", "男", "汉族", "1985年03月12日", "2008年07月01日", "参保缴费", "190月", "188月", "9024.0元"}) {
            assertTrue(text + " in\n" + shown, shown.contains(text));
        }
        assertPaymentRowsAfterScrolls(unemployment, R.id.lv_unemployment, 4, "2024年02月");
    }

    @Test
    public void unemploymentWithoutRecordsShowsTheEmptyView() throws Exception {
        // This second user has no unemployment records, so the screen is expected to show its
        // empty view instead of the data.
        final SocialCardUnemploymentActivity unemployment = openFromServiceHall(R.id.text_social_item3,
                SocialCardUnemploymentActivity.class, "15903716688", "abc123");
        Ui.waitUntil("the empty view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unemployment.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, unemployment.findViewById(R.id.liner_dataContent).getVisibility());
    }

    @Test
    public void medicalSpendingShowsFiveRowsThenOneMorePerScroll() throws Exception {
        SocialSecurityActivity hub = openFromServiceHall(R.id.liner_social, SocialSecurityActivity.class, "13837112345", "123456");
        Ui.click(hub, R.id.liner_medical);
        final SocialCardMedicalDetailActivity medical = Ui.next(hub, SocialCardMedicalDetailActivity.class);
        Ui.waitForText(medical, "河南省人民医院");
        String shown = Ui.texts(medical.getWindow().getDecorView());
        assertTrue(shown, shown.contains("236.5元"));
        assertTrue(shown, shown.contains("2024-01-15"));
        ListView list = medical.findViewById(R.id.lv_MyListView);
        // The medical list starts with five rows, and one scroll to the bottom must bring it to
        // exactly six.
        assertEquals(5, list.getAdapter().getCount());
        scrollToBottom(medical);
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void pensionShowsTheAccountThenPayments() throws Exception {
        SocialCardOldAgedActivity pension = openFromServiceHall(R.id.text_socail_item4, SocialCardOldAgedActivity.class,
                "13837112345", "123456");
        Ui.waitForText(pension, "288768.0元");
        String shown = Ui.texts(pension.getWindow().getDecorView());
        for (String text : new String[]{"张明", "郑州恒远信息技术有限公司", "97280.0元", "1985年03月12日"}) {
            assertTrue(text + " in\n" + shown, shown.contains(text));
        }
        assertPaymentRowsAfterScrolls(pension, R.id.lv_unemployment, 4, "2024年02月");
    }

    /** Scrolls the screen to its bottom until the list has the given rows; the first row shows the month. */
    private static void assertPaymentRowsAfterScrolls(final Activity screen, int listId, int rows, String firstMonth)
            throws Exception {
        // The first poll scrolls as well, since the list may need a scroll before its first page
        // arrives; polling stops as soon as any row is shown.
        final ListView list = screen.findViewById(listId);
        Ui.waitUntil("the payments", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                scrollToBottom(screen);
                return list.getAdapter().getCount() > 0;
            }
        });
        // After the first rows, rows - 1 more scrolls follow, and the count must then equal rows
        // exactly, so a page that loads too many or too few fails.
        for (int i = 1; i < rows; i++) {
            scrollToBottom(screen);
        }
        assertEquals(rows, list.getAdapter().getCount());
        assertTrue(Ui.texts(list).contains(firstMonth));
    }

    private static void scrollToBottom(Activity screen) {
        ScrollView scroll = screen.findViewById(R.id.scrollView);
        // Going to the top first means each call really moves the view; a second call made while
        // already at the bottom would otherwise leave the position unchanged.
        scroll.scrollTo(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // 100000 is past any content height, and scrollTo clamps to the bottom; idling after each
        // move lets handlers posted by the scroll run.
        scroll.scrollTo(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a tile of the service hall's 政务服务 page, logs in at the gate and gets the screen it opens. */
    private static <T extends Activity> T openFromServiceHall(int tile, Class<T> screen, String phone, String password)
            throws Exception {
        // Tab rb_two is the page holding the 政务服务 tiles; the tile tap opens the login gate first,
        // not the screen itself.
        MainActivity main = Ui.mainOnTab(R.id.rb_two);
        Ui.click(main, tile);
        // Ui.logIn hands the login result back to main, and only then does main start the tapped
        // screen, which Ui.next builds.
        Ui.logIn(main, phone, password);
        return Ui.next(main, screen);
    }

    @Test
    public void paymentsShowWithoutAScroll() throws Exception {
        // The pension screen is reached through the login gate, while the unemployment screen is
        // built directly from a bare intent; each must reach four rows without any scroll.
        waitForRows(openFromServiceHall(R.id.text_socail_item4, SocialCardOldAgedActivity.class, "13837112345", "123456"), 4);
        waitForRows(Robolectric.buildActivity(SocialCardUnemploymentActivity.class).setup().get(), 4);
    }

    @Test
    public void queriesLeftWhileLoadingCloseTheirDialog() throws Exception {
        // Each query screen gets its own intent, opened while its first request is held back; its
        // loading dialog must close when the screen is destroyed.
        Ui.assertLeftWhileLoadingClosesTheDialog(intents(QUERIES));
    }

    @Test
    public void queriesWithoutNetworkSayTheServerIsUnreachable() throws Exception {
        // Every connection attempt now fails, so each screen's first request cannot reach the
        // server.
        Ui.network(false);
        for (Class<? extends Activity> query : QUERIES) {
            // Resetting before each screen keeps the previous screen's toast from satisfying the
            // wait for this one.
            ShadowToast.reset();
            Robolectric.buildActivity(query).setup();
            Ui.waitForToast("无法连接服务器");
        }
    }

    /**
     * The hub comes first, then the five card queries; both network tests walk this array in
     * order.
     */
    private static final Class<? extends Activity>[] QUERIES = new Class[]{SocialSecurityActivity.class,
            SocialCardStatusActivity.class, SocialCardBalanceActivity.class, SocialCardUnemploymentActivity.class,
            SocialCardMedicalDetailActivity.class, SocialCardOldAgedActivity.class};

    private static Intent[] intents(Class<? extends Activity>[] screens) {
        Intent[] intents = new Intent[screens.length];
        for (int i = 0; i < screens.length; i++) {
            // Each intent names its screen against the application context, since no activity is
            // running yet to start it from.
            intents[i] = new Intent(RuntimeEnvironment.getApplication(), screens[i]);
        }
        return intents;
    }

    /** Waits, without scrolling, until the screen's payment list has the given rows. */
    private static void waitForRows(Activity screen, final int rows) throws Exception {
        // Both the pension and the unemployment screens keep their payments under the id
        // lv_unemployment, so one lookup serves either screen.
        final ListView list = screen.findViewById(R.id.lv_unemployment);
        Ui.waitUntil(rows + " payments", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Equality rather than a lower bound means a list that overshoots the expected
                // count keeps waiting and times out.
                return list.getAdapter().getCount() == rows;
            }
        });
    }
}
