/*
 * Covers the real-estate screen and the service-hall tiles that lead into real-estate web pages,
 * each reached after logging in. Tests click a tile, log in through the Ui helpers and take the
 * next started screen. assertPage then checks the WebView's last URL against the backend base from
 * the "backend.url" system property and fetches that URL over HTTP to check the page the backend
 * serves. The rest cover leaving the screen while it loads or keeps failing to locate, and losing
 * the network. The "amap.error" property is cleared in a finally block so the failing-location
 * mode cannot leak into later tests.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.amap.api.maps.AMap;
import com.github.kevinsawicki.http.HttpRequest;
import com.amap.api.maps.MapView;
import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.ServiceDetailActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.zz_budongchan.ZzBudongchanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real estate (郑州不动产): its screen with the nearest office and its web tiles, and the 政务服务 direct tiles. */
@RunWith(AppTestRunner.class)
public class RealEstateTest {

    /**
     * The query every real-estate page URL must end with: the logged-in user's name and ID number,
     * exactly as the backend receives them.
     */
    private static final String PERSON = "?name=张明&idCard=41010519850312003X";

    @Test
    public void screenShowsTheNearestOfficeAndOpensTheCertificateCheckForTheUser() throws Exception {
        // rb_two is the service hall tab that holds the real-estate entry.
        MainActivity main = Ui.mainOnTab(R.id.rb_two);
        Ui.click(main, R.id.main_zzbdc);
        // Clicking the entry while logged out asks for login first; the screen opens once login
        // succeeds.
        Ui.logIn(main, "13837112345", "123456");
        ZzBudongchanActivity estate = Ui.next(main, ZzBudongchanActivity.class);
        // the stand-in's fix is the city centre
        Ui.waitForText(estate, "金水区不动产登记服务大厅");
        String shown = Ui.texts(estate.getWindow().getDecorView());
        // "(3)" is the number of offices listed; the nearest one's address is shown separately.
        assertTrue(shown, shown.contains("办事网点(3)"));
        assertTrue(shown, shown.contains("郑州市金水区文化路85号"));
        AMap map = ((MapView) estate.findViewById(R.id.map)).getMap();
        // Only one marker is placed, the nearest office; its longitude is compared with a 1e-9
        // tolerance because it is a double.
        assertEquals(1, map.getMapScreenMarkers().size());
        assertEquals(113.6589, map.getMapScreenMarkers().get(0).getPosition().longitude, 1e-9);

        Ui.click(estate, R.id.ll_zscy);
        ServiceDetailActivity page = Ui.next(estate, ServiceDetailActivity.class);
        assertTrue(Ui.texts(page.getWindow().getDecorView()).contains("证书查验"));
        // zscy is the certificate-check page, and its body must include a certificate number the
        // backend returns for this user.
        assertPage(page, "zscy", "豫(2019)郑州市不动产权第0123456号");
    }

    @Test
    public void directTilesOpenTheirPagesAfterLogin() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_two);
        // tv_bswd opens the offices page directly from the tab, without going through the
        // real-estate screen.
        Ui.click(main, R.id.tv_bswd);
        Ui.logIn(main, "13837112345", "123456");
        ServiceDetailActivity offices = Ui.next(main, ServiceDetailActivity.class);
        assertTrue(Ui.texts(offices.getWindow().getDecorView()).contains("办事网点"));
        assertPage(offices, "bswd", "管城回族区不动产登记服务大厅");

        // back on the tab later, as a logged-in user
        ((android.widget.RadioGroup) main.findViewById(R.id.tab_menu)).check(R.id.rb_home);
        ((android.widget.RadioGroup) main.findViewById(R.id.tab_menu)).check(R.id.rb_two);
        // Runs one second of delayed main-looper work after the tab switch, so the tab has
        // refreshed for the logged-in user before the next click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Ui.click(main, R.id.tv_jdcx);
        ServiceDetailActivity progress = Ui.next(main, ServiceDetailActivity.class);
        assertTrue(Ui.texts(progress.getWindow().getDecorView()).contains("进度查询"));
        assertPage(progress, "jdcx", "ZZBDC202405150031");
    }

    /** The page is asked at the backend for the user's name and ID card; the test fetches it as a WebView sends it. */
    private static void assertPage(android.app.Activity activity, String page, String text) {
        String url = shadowOf((WebView) activity.findViewById(R.id.web_webview)).getLastLoadedUrl();
        // An exact match, so the path and the order of the name and idCard parameters are both
        // part of what is checked.
        assertEquals(System.getProperty("backend.url") + "/government/budongchan/" + page + PERSON, url);
        // encode percent-escapes the Chinese name in the query before the request, as a WebView
        // would send it.
        String body = HttpRequest.get(HttpRequest.encode(url)).body();
        assertTrue(body, body.contains(text));
    }

    @Test
    public void leavingTheScreenStopsLocatingAndClosesTheLoadingDialog() throws Exception {
        // The shared helper covers leaving while the loading dialog is up; the rest of the test
        // covers leaving while location keeps failing.
        Ui.assertLeftWhileLoadingClosesTheDialog(new Intent(RuntimeEnvironment.getApplication(), ZzBudongchanActivity.class));

        // left while no fix comes
        System.setProperty("amap.error", "12");
        try {
            // setup takes the screen through create, start and resume, which starts locating.
            ActivityController<ZzBudongchanActivity> estate = Robolectric.buildActivity(ZzBudongchanActivity.class).setup();
            // 2.1 seconds of looper time lets several location attempts fail and be logged under
            // "AmapError".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            int tries = ShadowLog.getLogsForTag("AmapError").size();
            estate.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            // Four more seconds pass after destroy; an unchanged log count means no retry ran once
            // the screen was gone.
            assertEquals(tries, ShadowLog.getLogsForTag("AmapError").size());
        } finally {
            // Cleared even when an assertion fails, so later tests locate normally.
            System.clearProperty("amap.error");
        }
    }

    @Test
    public void officesWithoutNetworkSayTheServerIsUnreachable() throws Exception {
        // With the network off, the offices request fails and the screen reports it in a toast.
        Ui.network(false);
        Robolectric.buildActivity(ZzBudongchanActivity.class).setup();
        Ui.waitForToast("无法连接服务器");
    }
}
