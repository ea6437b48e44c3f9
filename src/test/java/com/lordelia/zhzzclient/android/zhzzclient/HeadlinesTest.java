/*
 * Tests the news features of the main screen's third tab against the backend whose base address is
 * in the backend.url system property. They cover paging by scrolling, refreshing by pulling down,
 * opening and sharing a news page, and the type tabs, pager and list fragments, which are put
 * straight into the framelayout container. Scrolling and pulling are simulated by sending touch
 * events and advancing the main looper's clock. Some tests hold or drop AsyncTask work through
 * ShadowPausedAsyncTask to control when replies arrive. The helpers scrollToEnd, waitForCount and
 * failLoadMoreThenLoadIt are shared by several tests.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.github.kevinsawicki.http.HttpRequest;
import com.lordelia.zhzzclient.android.zhzzclient.bean.NewsListDataBean;
import com.lordelia.zhzzclient.android.zhzzclient.bean.NewsTypeDataBean;
import com.lordelia.zhzzclient.android.zhzzclient.fragment.NewsPagerFragment;
import com.lordelia.zhzzclient.android.zhzzclient.fragment.NewsTabFragment;
import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.NewsListAdapter2;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.NewsPagerAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.ui.news.NewsDetailActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.news.NewsFragment;
import com.lordelia.zhzzclient.android.zhzzclient.ui.news.NewsListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 郑州头条: the paged news list, a news page with its share button, and the news-type tabs and list as parts. */
@RunWith(AppTestRunner.class)
public class HeadlinesTest {

    @Test
    public void headlinesPageUntilTheLastAndOpenANewsToShare() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_three);
        Ui.waitForText(main, "郑州发布优化营商环境新举措 企业开办一日办结");
        final RecyclerView list = main.findViewById(R.id.recyclerView);
        // After the first page the adapter holds 11 items; the second page brings it to 13.
        assertEquals(11, list.getAdapter().getItemCount());

        scrollToEnd(list);
        waitForCount(list, 13);
        // A second scroll to the end after the last page must only show the end marker; the count
        // checked below stays at 13.
        scrollToEnd(list);
        Ui.waitForText(main, "--我是底线--");
        assertTrue(Ui.texts(list).contains("郑州入选国家综合货运枢纽补链强链城市"));
        assertEquals(13, list.getAdapter().getItemCount());

        // The pull only starts a refresh from the top of the list, so the list is scrolled back
        // first.
        list.scrollToPosition(0);
        pullDown((SwipeRefreshLayout) main.findViewById(R.id.swiperefresh_layout));
        // The refresh must replace the list with the first page again rather than add to it, so
        // the count falls back to 11.
        waitForCount(list, 11);

        // Row 0 is the first news of the refreshed list, whose detail has id 1.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        NewsDetailActivity detail = Ui.next(main, NewsDetailActivity.class);
        Ui.waitForText(detail, "新闻详情");
        String url = shadowOf((WebView) detail.findViewById(R.id.web_webview)).getLastLoadedUrl();
        assertEquals(System.getProperty("backend.url") + "/cityFind/newsApi/newsDetail?id=1", url);
        // The web view renders nothing here, so the page at the loaded address is fetched directly
        // to check its content.
        assertTrue(HttpRequest.get(url).body().contains("郑州发布优化营商环境新举措 企业开办一日办结"));

        Ui.click(detail, R.id.imgbtn_bar_share);
        Ui.waitForToast("分享成功啦");
    }

    @Test
    public void newsByTypeInTheTabPartsAndTheListPart() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_three);
        NewsPagerFragment pagerPart = new NewsPagerFragment();
        // commitNow makes the fragment's view exist before the next line waits for its tab titles.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, pagerPart).commitNow();
        Ui.waitForText(main, "民生");
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // The pager's page at index 1 is the 民生 type. Its fragment is taken from the pager
        // fragment's child manager because the pages are child fragments.
        final View livelihood = pagerPart.getChildFragmentManager().getFragments().get(1).getView();
        Ui.waitUntil("民生 news", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Ui.texts(livelihood).contains("全市新增口袋公园30个 市民出门见绿");
            }
        });
        // News of another type must not show in the 民生 page.
        assertFalse(Ui.texts(livelihood).contains("郑州至济南高铁客流持续增长"));
        ((RecyclerView) livelihood.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        NewsDetailActivity detail = Ui.next(main, NewsDetailActivity.class);
        // The first 民生 news opens the detail with id 2.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.web_webview)).getLastLoadedUrl().endsWith("newsDetail?id=2"));

        main.getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, new NewsTabFragment()).commitNow();
        Ui.waitForText(main, "政务");
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        Ui.waitForText(main, "不动产登记与水电气过户实现联动办理");
        // The 政务 page must show both of its news, not just the first one waited for.
        assertTrue(Ui.texts(main.findViewById(R.id.pager)).contains("社保卡“一卡通”应用场景扩展至文化旅游"));

        NewsListFragment listPart = new NewsListFragment();
        Bundle type = new Bundle();
        // The list part takes its news type from the "typeId" argument; type "2" is the one whose
        // news includes 公交集团新开通三条社区微循环线路.
        type.putString("typeId", "2");
        listPart.setArguments(type);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, listPart).commitNow();
        Ui.waitForText(main, "公交集团新开通三条社区微循环线路");
        // Only type 2's news may show, not that of the 政务 page seen before.
        assertFalse(Ui.texts(listPart.getView()).contains("不动产登记与水电气过户实现联动办理"));
    }

    /** The person flings the list to its last row and lets it come to rest. */
    private static void scrollToEnd(RecyclerView list) {
        // The last adapter position is the item count minus one; scrolling there is what makes the
        // list ask for its next page.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Advancing the looper clock by three seconds lets the smooth scroll run to its end and
        // the list react to reaching the bottom.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Waits, rather than asserting at once, because the page request finishes asynchronously.
     */
    private static void waitForCount(final RecyclerView list, final int count) throws Exception {
        Ui.waitUntil(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    /**
     * The person drags the list down from its top and lets go. Robolectric plays the spinner's animation but does
     * not call the view's onAnimationEnd, which the spinner (the layout's CircleImageView) waits for before it refreshes.
     */
    private static void pullDown(SwipeRefreshLayout layout) {
        // Runs pending layout first so getWidth below is the real width, not zero.
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The touch starts 10 pixels below the top of the layout, at its horizontal centre.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Fifteen moves of 40 pixels each, from y 40 to 600, drag well past the distance the
        // layout needs to start a refresh.
        for (int y = 40; y <= 600; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Releasing at the same height as the last move finishes the drag with no extra movement.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 600, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                // Called on the spinner directly because Robolectric never calls it, and without
                // it no refresh would start.
                ReflectionHelpers.callInstanceMethod(layout.getChildAt(i), "onAnimationEnd");
            }
        }
        // Runs the work the refresh queued, so the reload request starts before the caller waits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A load-more that fails leaves the news shown, and the next one asks for the same page again. */
    @Test
    public void failedLoadMoreKeepsTheNewsAndAsksForThePageAgain() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_three);
        failLoadMoreThenLoadIt(main);
        // The content area stays visible after the failed load-more, showing the first page.
        assertEquals(View.VISIBLE, main.findViewById(R.id.liner_dataContent).getVisibility());

        // The same failing load-more is checked a second time in NewsFragment, put in place by
        // hand, and changeType("") has it load its list.
        NewsFragment part = NewsFragment.newInstance("");
        main.getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, part).commitNow();
        part.changeType("");
        failLoadMoreThenLoadIt(main);
    }

    /** Parts left before their request ends (failed or not) show nothing of it once it ends. */
    @Test
    public void partsLeftBeforeTheirRequestEndsShowNothing() throws Exception {
        final List<Runnable> held = new ArrayList<>();
        // Every AsyncTask submitted from here on is stored in held instead of running, so the
        // parts can be left before any reply arrives.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Ui.reroute("/cityFind/newsApi/newsList", "/down");
        MainActivity main = Ui.mainOnTab(R.id.rb_three);
        NewsListFragment listPart = new NewsListFragment();
        Bundle type = new Bundle();
        type.putString("typeId", "2");
        listPart.setArguments(type);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, listPart).commitNow();
        // Each part is replaced right after it starts its request, so every held request belongs
        // to a part that has since been left.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, new NewsTabFragment()).commitNow();
        NewsFragment newsPart = NewsFragment.newInstance("1");
        main.getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, newsPart).commitNow();
        newsPart.changeType("1");
        ((RadioGroup) main.findViewById(R.id.tab_menu)).check(R.id.rb_five);
        shadowOf(Looper.getMainLooper()).idle();

        // Clears the toasts recorded so far, so the count checked below holds only what the held
        // requests cause.
        ShadowToast.reset();
        // Runs a copy of the list, since a task that submits more work would add to held while it
        // is being looped over.
        for (Runnable task : new ArrayList<>(held)) {
            task.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // No toast at all may appear: neither a failure message nor anything else from the
        // requests of the parts that were left.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** The news-type tabs load the first tab's news as they show; a reply that cannot be read is an error. */
    @Test
    public void newsTabsLoadTheFirstTabAndAnUnreadableReplyIsAnError() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_three);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, new NewsTabFragment()).commitNow();
        // The first tab's news shows without any tab being chosen, proving it loads when the tabs
        // appear.
        Ui.waitForText(main, "郑州至济南高铁客流持续增长");

        // The newsType path is given another path of the server, one that answers with data in a
        // different form.
        Ui.reroute("/cityFind/newsApi/newsType", "/user/aAppVersionApi/getVersion");
        main.getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, new NewsTabFragment()).commitNow();
        // A reply that cannot be read must show the same message as a server that cannot be
        // reached.
        Ui.waitForToast("无法连接服务器");
    }

    /** The news list part whose view is made again shows its first page again. */
    @Test
    public void newsListPartShownAgainShowsItsFirstPage() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_three);
        NewsListFragment listPart = new NewsListFragment();
        Bundle type = new Bundle();
        type.putString("typeId", "2");
        listPart.setArguments(type);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, listPart).commitNow();
        Ui.waitForText(main, "公交集团新开通三条社区微循环线路");
        // Detaching destroys the fragment's view while the fragment itself stays. Attaching makes
        // the view again, which must load the first page again.
        main.getSupportFragmentManager().beginTransaction().detach(listPart).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(listPart).commitNow();
        Ui.waitForText(main, "公交集团新开通三条社区微循环线路");
    }

    /** The pager of news types loads each page's own type; a news row with four pictures shows as one with three. */
    @Test
    public void newsPagesLoadTheirTypeAndRowsTakeAnyPictureCount() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_three);
        ViewPager pager = new ViewPager(main);
        // A pager whose adapter is given types 1 and 2 directly, each page loading the news of its
        // own type.
        pager.setAdapter(new NewsPagerAdapter(main, Arrays.asList(newsType("1", "要闻"), newsType("2", "民生"))));
        main.setContentView(pager);
        Ui.waitForText(main, "郑州至济南高铁客流持续增长");
        Ui.waitForText(main, "公交集团新开通三条社区微循环线路");
        // The first page must hold only type 1's news, not that of the second type.
        assertFalse(Ui.texts(pager.getChildAt(0)).contains("公交集团新开通三条社区微循环线路"));

        NewsListDataBean news = new NewsListDataBean();
        news.setTitle("四图新闻");
        // The row layouts handle up to three pictures; a news with four must still show, as a row
        // with three.
        news.setPicNum("4");
        news.setPicArry(Arrays.asList("a.png", "b.png", "c.png", "d.png"));
        NewsListAdapter2 adapter = new NewsListAdapter2(main);
        adapter.addData(Arrays.asList(news));
        ListView list = new ListView(main);
        list.setAdapter(adapter);
        main.setContentView(list);
        Ui.waitForText(main, "四图新闻");
    }

    /**
     * Builds a news type with only the id and the name set, as the pager adapter above needs.
     */
    private static NewsTypeDataBean newsType(String id, String name) {
        NewsTypeDataBean type = new NewsTypeDataBean();
        type.setId(id);
        type.setType(name);
        return type;
    }

    /** The list's second page fails to load, then loads: the first page stays shown all along. */
    private static void failLoadMoreThenLoadIt(MainActivity main) throws Exception {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Starts from a first page of 11 items, so the checks below can tell that nothing was
        // added or removed.
        waitForCount(list, 11);
        Ui.reroute("/cityFind/newsApi/newsList", "/down");
        // Clears the recorded toasts, so the failure message checked next comes from this
        // load-more.
        ShadowToast.reset();
        scrollToEnd(list);
        Ui.waitForToast("无法连接服务器");
        assertEquals(11, list.getAdapter().getItemCount());
        // The empty view stays hidden, since the first page is still shown.
        assertEquals(View.GONE, main.findViewById(R.id.emptyview).getVisibility());

        Ui.reroute();
        // The list is already at its end, so it is moved back to the top so that the next scroll
        // is a new movement to the end.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        scrollToEnd(list);
        // The repeated request must bring the second page, taking the count from 11 to 13.
        waitForCount(list, 13);
    }
}
