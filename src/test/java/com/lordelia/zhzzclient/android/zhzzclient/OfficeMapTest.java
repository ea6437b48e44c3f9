/*
 * Exercises the office map that 查看全部 opens from the estate screen, and the location callback of
 * LocationMapManager. The location fix comes from the amap.lat and amap.lng system properties. The
 * first test walks markers, list rows, recentring, locate-me and navigation in order on one map,
 * and the second registers a callback after init and receives the fix once the main looper idles.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.WebsiteMapActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.zz_budongchan.ZzBudongchanActivity;
import com.lordelia.zhzzclient.android.zhzzclient.util.LocationMapManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The office map (办事网点) that 查看全部 opens: numbered markers, the list, locate me and navigation. */
@RunWith(AppTestRunner.class)
public class OfficeMapTest {

    @After
    public void forgetTheFix() {
        System.clearProperty("amap.lat");
        System.clearProperty("amap.lng");
    }

    @Test
    public void allOfficesOnTheMapAndInTheList() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_two);
        Ui.click(main, R.id.main_zzbdc);
        Ui.logIn(main, "13837112345", "123456");
        ZzBudongchanActivity estate = Ui.next(main, ZzBudongchanActivity.class);
        // The count in the heading shows that all three offices have loaded before 查看全部 is tapped.
        Ui.waitForText(estate, "办事网点(3)");
        Ui.click(estate, R.id.tv_all);
        WebsiteMapActivity offices = Ui.next(estate, WebsiteMapActivity.class);

        // one marker an office, in the list's order (nearest first)
        AMap map = ((MapView) offices.findViewById(R.id.map)).getMap();
        // The markers come back in the list's order, so index i here matches row i below.
        List<Marker> markers = map.getMapScreenMarkers();
        assertEquals(3, markers.size());
        assertEquals(34.7845, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(34.7248, markers.get(1).getPosition().latitude, 1e-9);
        assertEquals(34.7856, markers.get(2).getPosition().latitude, 1e-9);
        ListView list = offices.findViewById(R.id.lv_website);
        String rows = Ui.texts(list);
        assertTrue(rows, rows.startsWith("金水区不动产登记服务大厅\n郑州市金水区文化路85号\n管城回族区不动产登记服务大厅"));

        // a row recentres the map on its office
        list.performItemClick(list.getChildAt(2), 2, 2);
        CameraPosition camera = map.getCameraPosition();
        assertEquals(34.7856, camera.target.latitude, 1e-9);
        assertEquals(113.7404, camera.target.longitude, 1e-9);
        assertEquals(12f, camera.zoom, 0f);

        // locate me moves it to the fix
        System.setProperty("amap.lat", "34.80");
        System.setProperty("amap.lng", "113.65");
        Ui.click(offices, R.id.locat);
        assertEquals(34.80, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(113.65, map.getCameraPosition().target.longitude, 1e-9);

        // navigation without the AMap app sends the person to its market page
        list.getChildAt(1).findViewById(R.id.iv_navigation).performClick();
        // Idling runs the work posted by the click before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您尚未安装高德地图", ShadowToast.getTextOfLatestToast());
        Intent market = shadowOf(offices).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.autonavi.minimap", market.getDataString());
    }

    @Test
    public void locationMapManagerHandsTheFixToItsCallback() throws Exception {
        System.setProperty("amap.lat", "34.80");
        System.setProperty("amap.lng", "113.65");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final AMapLocation[] fix = new AMapLocation[1];
        // The third argument is null; the fix is taken from the properties set above.
        LocationMapManager.getInstance().init(host, new MapView(host), null);
        LocationMapManager.getInstance().setCallback(new LocationMapManager.LocationCallback() {
            @Override
            public void onLocation(AMapLocation location) {
                fix[0] = location;
            }
        });
        // The fix is delivered only when the main looper idles, which is why a callback set after
        // init still receives it.
        shadowOf(Looper.getMainLooper()).idle();
        // If no location were delivered, fix[0] would stay null and this line would fail with an
        // NPE.
        assertEquals(34.80, fix[0].getLatitude(), 1e-9);
        assertEquals(113.65, fix[0].getLongitude(), 1e-9);
    }
}
