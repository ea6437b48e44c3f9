/*
 * Walks through the scenic-spot list as a user would: it scrolls to the end to load the next page,
 * checks that loading stops after the last page, pulls down to refresh back to the first page,
 * then taps a row to open the spot's detail page. The helpers drive the ListView with real scrolls
 * and touch events and advance the main looper after each, so the list's listeners and requests
 * run. spotCount removes header and footer views, so every count is of spots only.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.github.kevinsawicki.http.HttpRequest;
import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.city.ScenicSpotDetailActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.city.ScenicSpotListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 乐游郑州: the paged list of scenic spots and a spot's page. */
@RunWith(AppTestRunner.class)
public class ScenicSpotTest {

    @Test
    public void scenicSpotsPageToTheLastRefreshAndOpenASpot() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_four);
        Ui.click(main, R.id.ll_lyzz);
        final ScenicSpotListActivity spots = Ui.next(main, ScenicSpotListActivity.class);
        Ui.waitForText(spots, "郑州黄河风景名胜区");
        final ListView list = spots.findViewById(R.id.lv_jdzn);
        // The first page holds 10 spots.
        assertEquals(10, spotCount(list));

        scroll(list, 1);
        // Reaching the end loads the next page; there are 12 spots in all, so that page adds 2.
        waitForSpots(list, 12);
        scroll(list, 1);
        assertTrue(Ui.texts(list).contains("嵩山少林寺"));
        // With every spot loaded, the "加载更多" footer text is gone.
        assertFalse(Ui.texts(list).contains("加载更多"));

        scroll(list, -1);
        // The pull-down refresh reloads the first page, shows the "更新于：" update time and brings
        // the count back to 10.
        pullDown(list);
        Ui.waitForText(spots, "更新于：");
        assertEquals(10, spotCount(list));

        // Taps the child row at position 2, whose spot's page must describe 河南博物院.
        list.performItemClick(list.getChildAt(2), 2, 2);
        ScenicSpotDetailActivity detail = Ui.next(spots, ScenicSpotDetailActivity.class);
        Ui.waitForText(detail, "景区详情");
        String url = shadowOf((WebView) detail.findViewById(R.id.web_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(System.getProperty("backend.url") + "/cityFind/beautySpot/beautySpotDetail?"));
        // Fetches the detail URL directly to check its content, because the shadow WebView only
        // records the URL and loads nothing.
        String page = HttpRequest.get(url).body();
        assertTrue(page.contains("河南博物院"));
        assertTrue(page.contains("郑州市金水区农业路8号"));
    }

    private static int spotCount(ListView list) {
        // getCount includes header and footer rows, such as the refresh header and the load-more
        // footer; subtracting both leaves only the spots.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void waitForSpots(final ListView list, final int count) throws Exception {
        // Ui.waitUntil repeats the check until it holds; the label names what is being awaited.
        Ui.waitUntil(count + " spots", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return spotCount(list) == count;
            }
        });
    }

    /** The person scrolls the list to its end (direction 1) or its top (-1). */
    private static void scroll(ListView list, int direction) {
        // Each step moves half the list height, and direction -1 makes the distance negative,
        // scrolling up; the loop ends when no more scrolling is possible that way.
        while (list.canScrollList(direction)) {
            list.scrollListBy(direction * list.getHeight() / 2);
            // 20 ms of looper time per step lets scroll listeners, and any page load they start,
            // run before the next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The person drags the list down from its first row and lets go. */
    private static void pullDown(ListView list) {
        // All events share the down time t, and each event's time grows with its y, so the drag
        // has a plausible speed.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // Presses at y 10 on the first row, then moves in ten steps of 40 to y 400, a drag of 390
        // pixels, and releases there.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 400; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 400, 0));
        // Idling lets the refresh the release triggers begin.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
