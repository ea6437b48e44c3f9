/*
 * Walks 网上办事 as a user: area, then department, then matters, then a matter's guide, with the area
 * and department pickers opened for a result from the pager's tab fragments. answer builds the
 * requested picker from the recorded intent and keeps that intent in pending, and handBack returns
 * the picker's result to the host, so each answer must be followed by its handBack. The second
 * test checks the order of the preconditions, a failed fix and an empty result, and the third
 * covers leaving while loading and having no network.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.lordelia.zhzzclient.android.zhzzclient.ui.ServiceDetailActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.online_biz.OnlineBusinessActiviy;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.online_biz.SearchThingsActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.online_biz.SelectAreaActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.online_biz.SelectdepartmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 网上办事 (OnlineBusinessActiviy, opened by its intent): area -> department -> matters -> the matter's guide. */
@RunWith(AppTestRunner.class)
public class OnlineBusinessTest {

    @Test
    public void personalMatterOfADepartmentShowsItsGuide() throws Exception {
        OnlineBusinessActiviy online = Robolectric.buildActivity(OnlineBusinessActiviy.class).setup().get();
        Ui.waitForText(online, "个人办事");
        assertTrue(Ui.texts(online.getWindow().getDecorView()).contains("网上办事大厅"));

        Ui.click(online, R.id.tv_area);
        SelectAreaActivity area = (SelectAreaActivity) answer(online, SelectAreaActivity.class);
        Ui.waitForText(area, "金水区");
        // The locate button uses the fix from the location properties, and the screen then shows
        // the district it lies in.
        Ui.click(area, R.id.ib_location);
        Ui.waitForText(area, "郑州市 中原区");
        pick(area, R.id.lv_area, "金水区");
        handBack(online, area);
        // The chosen area must appear in the pager's current page.
        assertTrue(Ui.texts(online.findViewById(R.id.online_biz_pager)).contains("金水区"));

        Ui.click(online, R.id.tv_depart);
        SelectdepartmentActivity depart = (SelectdepartmentActivity) answer(online, SelectdepartmentActivity.class);
        Ui.waitForText(depart, "金水区民政局");
        pick(depart, R.id.lv_departments, "金水区民政局");
        handBack(online, depart);

        Ui.click(online, R.id.btn_search);
        SearchThingsActivity things = Ui.next(online, SearchThingsActivity.class);
        Ui.waitForText(things, "婚姻登记");
        pick(things, R.id.lv_departments, "婚姻登记");
        ServiceDetailActivity guide = Ui.next(things, ServiceDetailActivity.class);
        assertTrue(Ui.texts(guide.getWindow().getDecorView()).contains("事项详情"));
        String url = shadowOf((WebView) guide.findViewById(R.id.web_webview)).getLastLoadedUrl();
        // The guide loads a URL under the backend.url system property.
        assertTrue(url, url.startsWith(System.getProperty("backend.url") + "/government/guide/getSxInfo?"));
    }

    @Test
    public void noAreaNoDepartmentNoFixNoMatters() throws Exception {
        OnlineBusinessActiviy online = Robolectric.buildActivity(OnlineBusinessActiviy.class).setup().get();
        Ui.click(online, R.id.tv_depart);
        // Picking a department needs an area first, and searching needs a department first; each
        // refusal is a toast.
        assertEquals("请先选择区域", ShadowToast.getTextOfLatestToast());
        Ui.click(online, R.id.btn_search);
        assertEquals("请先选择部门", ShadowToast.getTextOfLatestToast());

        // 法人办事 of a department that has only personal matters
        ((ViewPager) online.findViewById(R.id.online_biz_pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 in the manager's list is the legal-person tab, as the text check confirms.
        View legal = online.getSupportFragmentManager().getFragments().get(1).getView();
        assertTrue(Ui.texts(legal).contains("法人办事"));
        tap(legal, R.id.tv_area);
        SelectAreaActivity area = (SelectAreaActivity) answer(online, SelectAreaActivity.class);
        // a failed fix leaves the position unknown
        System.setProperty("amap.error", "12");
        try {
            Ui.click(area, R.id.ib_location);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        } finally {
            System.clearProperty("amap.error");
        }
        assertTrue(Ui.texts(area.getWindow().getDecorView()).contains("暂未获取到最新位置，请重新定位"));
        pick(area, R.id.lv_area, "中原区");
        handBack(online, area);
        tap(legal, R.id.tv_depart);
        SelectdepartmentActivity depart = (SelectdepartmentActivity) answer(online, SelectdepartmentActivity.class);
        pick(depart, R.id.lv_departments, "中原区民政局");
        handBack(online, depart);
        tap(legal, R.id.btn_search);
        SearchThingsActivity things = Ui.next(online, SearchThingsActivity.class);
        Ui.waitForText(things, "暂无数据");
    }

    private static void tap(View page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This is static and shared by answer and handBack; it holds the last intent started for a
     * result.
     */
    private static ShadowActivity.IntentForResult pending;

    /** The screen a tab fragment opened for a result. */
    private static Activity answer(Activity host, Class<? extends Activity> type) {
        // This consumes the queued entry; if nothing was started for a result, the value is null
        // and the next line throws.
        pending = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(type.getName(), pending.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, pending.intent).setup().get();
    }

    /** Taps the row of a list that shows the given text. */
    private static void pick(Activity screen, int listId, final String text) throws Exception {
        final ListView list = screen.findViewById(listId);
        // This waits until the text appears anywhere in the list before it searches the rows.
        Ui.waitUntil(text + " in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Ui.texts(list).contains(text);
            }
        });
        // Only the children that are laid out are searched; i is a child index, and it equals the
        // adapter position only while the first visible row is 0.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Ui.texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(text);
    }

    private static void handBack(Activity host, Activity picked) {
        // The picker must have called finish(), or it has no result to hand back.
        assertTrue(picked.isFinishing());
        // The result is delivered against the original request intent, so the host's result
        // handling runs with the picker's code and data.
        shadowOf(host).receiveResult(pending.intent, shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mattersLeftWhileLoadingOrWithoutNetwork() throws Exception {
        // These are the extras SearchThingsActivity reads: a department id, an empty keyword and a
        // type id.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchThingsActivity.class)
                .putExtra("WSBS_depart_id", "1001").putExtra("WSBS_input_keys", "").putExtra("wsbs_searchthings_typeid", "1");
        Ui.assertLeftWhileLoadingClosesTheDialog(search);

        // With the network switched off, building the screen must lead to the cannot-connect
        // toast.
        Ui.network(false);
        Robolectric.buildActivity(SearchThingsActivity.class, search).setup();
        Ui.waitForToast("无法连接服务器");
    }
}
