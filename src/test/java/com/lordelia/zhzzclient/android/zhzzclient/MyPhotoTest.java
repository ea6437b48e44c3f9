/*
 * Drives 我的随手拍 through the UI: a click on the 我的 tab needs a login, and once logged in it opens
 * MyPhotoActivity, whose pager holds a photo tab (MlzzFragment) and a report tab (CityFragment).
 * The helpers find a tab's fragment by type and read titles straight from its adapter, so the
 * checks wait on loaded data rather than on rendered rows. The last test holds CityFragment's load
 * on a paused executor so that its failure arrives only after the host has been destroyed.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lordelia.zhzzclient.android.zhzzclient.bean.MlzzBean;
import com.lordelia.zhzzclient.android.zhzzclient.bean.MydjgDataBean;
import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.CirclePostAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.DjgListAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.ui.city.CityDgjSendActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.city.PatDetailActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.city.ZmzzSendActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.CityFragment;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.MlzzFragment;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.MyPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的随手拍 (我的 -> MyPhotoActivity): the person's own photos and reports, public or not, and their post buttons. */
@RunWith(AppTestRunner.class)
public class MyPhotoTest {

    @Test
    public void myPhotosAndReportsWithTheirPostButtons() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_five);
        Ui.click(main, R.id.liner_photo);
        // The click on liner_photo asks for a login first; MyPhotoActivity is started only after
        // this completes.
        Ui.logIn(main, "13837112345", "123456");
        final MyPhotoActivity mine = Ui.next(main, MyPhotoActivity.class);
        Ui.waitForText(mine, "我的随手拍");

        // Titles arrive from the backend asynchronously, so the test polls until a known one is
        // present; without the wait, the assertFalse checks below would pass on an empty list.
        Ui.waitUntil("my photos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photoTitles(mine).contains("雨后的如意湖");
            }
        });
        assertTrue(photoTitles(mine).contains("二七塔夜景"));
        assertFalse("another's photo", photoTitles(mine).contains("紫荆山公园的月季开了"));
        RecyclerView photos = tab(mine, MlzzFragment.class).getView().findViewById(R.id.recyclerView);
        // Position 0 must already be laid out, or findViewHolderForAdapterPosition returns null
        // and the test fails with an NPE.
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Ui.next(mine, PatDetailActivity.class);
        tab(mine, MlzzFragment.class).getView().findViewById(R.id.hoverbtn).performClick();
        Ui.next(mine, ZmzzSendActivity.class);

        ((ViewPager) mine.findViewById(R.id.pager)).setCurrentItem(1);
        // Switching to page 1 brings the report tab forward, and its list fills asynchronously, so
        // this waits as the photo tab did.
        Ui.waitUntil("my reports", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reportTitles(mine).contains("人行道井盖缺失");
            }
        });
        // The list must include the user's own reports even when they are not public.
        assertTrue("my report not public", reportTitles(mine).contains("占道经营"));
        assertFalse("another's report", reportTitles(mine).contains("路灯不亮"));
        tab(mine, CityFragment.class).getView().findViewById(R.id.hoverbtn).performClick();
        Ui.next(mine, CityDgjSendActivity.class);
    }

    /**
     * Returns the first fragment in the manager's list that is an instance of type, so a subclass
     * also matches. It throws an AssertionError naming the tab, rather than returning null, so a
     * missing tab fails clearly.
     */
    private static Fragment tab(MyPhotoActivity mine, Class<? extends Fragment> type) {
        for (Fragment fragment : mine.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /**
     * Reads the adapter's data, not the views, so rows that are off screen count too. The result
     * is empty until the load has finished.
     */
    private static List<String> photoTitles(MyPhotoActivity mine) {
        RecyclerView list = tab(mine, MlzzFragment.class).getView().findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        for (MlzzBean photo : ((CirclePostAdapter) list.getAdapter()).getData()) {
            titles.add(photo.getTitle());
        }
        return titles;
    }

    /**
     * Does the same for the report tab through DjgListAdapter.getItems.
     */
    private static List<String> reportTitles(MyPhotoActivity mine) {
        RecyclerView list = tab(mine, CityFragment.class).getView().findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        for (MydjgDataBean report : ((DjgListAdapter) list.getAdapter()).getItems()) {
            titles.add(report.getTitle());
        }
        return titles;
    }

    @Test
    public void myReportWithTwoPicturesShowsBothAndThatItIsNotPublic() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_five);
        Ui.click(main, R.id.liner_photo);
        Ui.logIn(main, "13837112345", "123456");
        final MyPhotoActivity mine = Ui.next(main, MyPhotoActivity.class);
        ((ViewPager) mine.findViewById(R.id.pager)).setCurrentItem(1);
        Ui.waitUntil("my reports", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reportTitles(mine).contains("占道经营");
            }
        });
        RecyclerView list = tab(mine, CityFragment.class).getView().findViewById(R.id.recyclerView);
        // indexOf returns -1 if the title is missing, but the wait above guarantees that it is
        // present.
        int position = reportTitles(mine).indexOf("占道经营");
        // A row is bound only after layout, so the test scrolls to it and idles for 100 ms before
        // asking for its view holder.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        final ImageView second = row.findViewById(R.id.iv_image2);
        assertNotNull("no second picture", second);
        Ui.waitUntil("the second picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Idling inside the poll lets image-loading callbacks posted to the main looper
                // run; the picture counts as loaded once a BitmapDrawable is set.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return second.getDrawable() instanceof BitmapDrawable;
            }
        });
        ImageView publicIcon = row.findViewById(R.id.iv_public);
        assertNotNull("no public icon", publicIcon.getDrawable());
        // The shadow records the resource that the drawable was created from, which identifies the
        // not-public icon.
        assertEquals(R.drawable.weigognkai, shadowOf(publicIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void myReportsLeftBeforeTheirLoadFailsShowNothing() throws Exception {
        // Once the override is in place, every AsyncTask waits in this executor until runAll, so
        // the fragment's load can be held past the destruction of its host.
        final PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment synchronously, so its load is already queued when the
        // next line checks.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CityFragment()).commitNow();
        assertTrue("the load", background.hasQueuedTasks());
        // The host goes through pause, stop and destroy while the load is still queued.
        host.pause().stop().destroy();
        // With the backend answering with an HTML error page, the load and its main-thread result
        // now run against a dead fragment; the test has no assertion and passes only if nothing
        // throws.
        Ui.withBackendAnswering("<html><body><h1>502 Bad Gateway</h1></body></html>", () -> {
            background.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            return null;
        });
    }
}
