/*
 * Opens the 教育考试 screen from the main screen's second tab and checks the links it gets from the
 * server. A fixed tile and a list row each open a detail screen whose web view was pointed at the
 * thirdLinkDetail address with the right id. Detail screens are checked by the address their web
 * view last loaded, read through Robolectric's shadow, because the WebView in these tests renders
 * nothing.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;

import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.education.EducationActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.govservices.education.EducationDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Education (教育考试 on the 便民服务 page): the links of the server's thirdLinkList and their pages. */
@RunWith(AppTestRunner.class)
public class EducationTest {

    @Test
    public void linksOpenTheirPages() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_two);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2, false);
        // Runs the main looper's pending work so the page's views are laid out before the tile on
        // it is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Ui.click(main, R.id.liner_education);
        EducationActivity education = Ui.next(main, EducationActivity.class);
        Ui.waitForText(education, "义务教育招生入学");
        ListView list = education.findViewById(R.id.lv_edu);
        // 中招查分 and 中招录取 have their own tiles; the rest is the list
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(Ui.texts(list).contains("学区划分查询"));

        Ui.click(education, R.id.liner_query_score);
        EducationDetailActivity score = Ui.next(education, EducationDetailActivity.class);
        assertTrue(Ui.texts(score.getWindow().getDecorView()).contains("中招查分"));
        assertTrue(loadedUrl(score), loadedUrl(score).endsWith("/government/thirdLinkApi/thirdLinkDetail?id=1"));

        // Clicks the third row (position 2, id 2), which must open the detail for id 5.
        list.performItemClick(list.getChildAt(2), 2, 2);
        EducationDetailActivity teachers = Ui.next(education, EducationDetailActivity.class);
        assertTrue(Ui.texts(teachers.getWindow().getDecorView()).contains("教师资格认定"));
        assertTrue(loadedUrl(teachers), loadedUrl(teachers).endsWith("/government/thirdLinkApi/thirdLinkDetail?id=5"));
    }

    /**
     * Reads the URL most recently given to the screen's web view, as recorded by Robolectric's
     * shadow; the page itself is never rendered in these tests.
     */
    private static String loadedUrl(android.app.Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_webview)).getLastLoadedUrl();
    }
}
