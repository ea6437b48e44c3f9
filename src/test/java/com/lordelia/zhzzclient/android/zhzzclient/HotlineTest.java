/*
 * Drives the hotline list screen under Robolectric, reached from the home tab or built directly.
 * Each test waits for the first page of ten hotlines, then scrolls to load a second page, types
 * search keywords, or taps a hotline and confirms the dial dialog. rows() reads the hotline names
 * from the list's items and skips any item that is not a HotLineDataBean, so it counts only
 * hotlines. scrollToBottom() drags the list toward its end the way a finger would, which is what
 * asks for the next page. The last test holds AsyncTask work in a paused executor so it decides
 * when each search runs.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lordelia.zhzzclient.android.zhzzclient.bean.HotLineDataBean;
import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.people.HotLineListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 热线电话: the hotline list from the home tab, paged and searched, and a call through the dialer. */
@RunWith(AppTestRunner.class)
public class HotlineTest {

    @Test
    public void hotlinesPageSearchAndDial() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_home);
        Ui.click(main, R.id.btn_rxdh);
        final HotLineListActivity hotlines = Ui.next(main, HotLineListActivity.class);
        final ListView list = hotlines.findViewById(R.id.lv_hot_line);
        // The first page has arrived once the list holds exactly ten hotline items.
        Ui.waitUntil("the first page", () -> rows(list).size() == 10);
        Ui.waitForText(hotlines, "市长热线\n12345\n");

        // Reaching the last row asks for the next page, which adds two hotlines: 10 + 2 = 12, so
        // index 11 is the last one.
        scrollToBottom(list);
        Ui.waitUntil("the second page", () -> rows(list).size() == 12);
        assertEquals("旅游投诉热线", rows(list).get(11));

        Ui.type(hotlines, R.id.et_keyword, "燃气");
        Ui.waitUntil("the search", () -> rows(list).equals(Arrays.asList("燃气服务热线")));
        // The lone match is clicked at list position 1. rows() counts only HotLineDataBean items,
        // so a list position and an index into rows() need not agree.
        list.performItemClick(list.getChildAt(1), 1, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要拨打0371-96777这个电话吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the confirm click's work finish, so the dial intent has
        // been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(hotlines).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0371-96777", dial.getDataString());
    }

    /** Error path: a keyword no hotline has leaves the list empty. */
    @Test
    public void searchWithNoMatchShowsNoHotline() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_home);
        Ui.click(main, R.id.btn_rxdh);
        HotLineListActivity hotlines = Ui.next(main, HotLineListActivity.class);
        final ListView list = hotlines.findViewById(R.id.lv_hot_line);
        Ui.waitUntil("the first page", () -> rows(list).size() == 10);

        Ui.type(hotlines, R.id.et_keyword, "不存在的热线");
        // An unmatched search leaves no row count to wait for, so the test waits for the latest
        // dialog to close instead.
        Ui.waitUntil("the search's reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(new ArrayList<String>(), rows(list));
    }

    /** A load-more that fails (no network) can be made again, and brings the second page once the network is back. */
    @Test
    public void aFailedLoadMoreLoadsTheSamePageOnceTheNetworkIsBack() throws Exception {
        HotLineListActivity hotlines = Robolectric.buildActivity(HotLineListActivity.class).setup().get();
        final ListView list = hotlines.findViewById(R.id.lv_hot_line);
        Ui.waitUntil("the first page", () -> rows(list).size() == 10);

        Ui.network(false);
        scrollToBottom(list);
        Ui.waitForToast("无法连接服务器");
        Ui.network(true);
        // Scrolling back up half a screen makes the next scrollToBottom() a fresh move to the end,
        // and that move retries the failed page load.
        list.scrollListBy(-list.getHeight() / 2);
        scrollToBottom(list);
        Ui.waitUntil("the second page", () -> rows(list).size() == 12);
        assertEquals("旅游投诉热线", rows(list).get(11));
    }

    /** The person types a keyword over another whose answer has not shown yet: only the last keyword's hotlines show. */
    @Test
    public void aKeywordTypedOverAnotherShowsOnlyItsOwnHotlines() throws Exception {
        // The paused executor holds every AsyncTask's background part until runAll(), so the test
        // orders the two searches itself.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        HotLineListActivity hotlines = Robolectric.buildActivity(HotLineListActivity.class).setup().get();
        ListView list = hotlines.findViewById(R.id.lv_hot_line);
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, rows(list).size());

        // The 市长 search runs in the background, then 燃气 is typed before the final idle. The
        // assertion checks that only the later keyword's hotlines remain.
        Ui.type(hotlines, R.id.et_keyword, "市长");
        background.runAll();
        Ui.type(hotlines, R.id.et_keyword, "燃气");
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("燃气服务热线"), rows(list));
    }

    /** Drags the list up until its last row shows, as a finger would. */
    private static void scrollToBottom(ListView list) {
        // Makes at most ten drags of half the list's height and stops once the last position is
        // visible. Idling after each drag lets the scroll listeners and layout catch up.
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The names of the hotline rows the list holds. */
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        // getCount() covers every list position, including items that are not hotlines. The
        // instanceof check drops those.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof HotLineDataBean) {
                names.add(((HotLineDataBean) item).getName());
            }
        }
        return names;
    }
}
