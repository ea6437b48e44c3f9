/*
 * Checks likes on 最美郑州 photos across the photo list, a photo's own page and 我的随手拍, both logged in
 * and anonymous, and what happens when the network or the server's reply fails. row waits until a
 * title is in a list's adapter data, then returns its row on screen. tap presses a like only after
 * moving the main looper a second ahead. waitForLikes polls until a like view shows both the
 * expected count and the LIKED or NOT_LIKED text colour. Since one like is read on several
 * screens, each test keeps the first count seen as before and expects before + 1 after a like and
 * before once it is taken back.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lordelia.zhzzclient.android.zhzzclient.bean.MlzzBean;
import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.CirclePostAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.MlzzAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.ui.city.PatActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.city.PatDetailActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.MlzzFragment;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.MyPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 最美郑州: the photo list of 随手拍, likes in the list (logged in or anonymous), on a photo's page and in 我的随手拍. */
@RunWith(AppTestRunner.class)
public class PhotoTest {

    /**
     * ARGB text colours of the like count, compared to getCurrentTextColor; the count alone does
     * not show whether this person's like is on.
     */
    private static final int LIKED = 0xff2fb791;
    private static final int NOT_LIKED = 0xff666666;

    @Test
    public void anonymousLikesCountWhileALikeOnThePageLoggedOutIsRefused() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_four);
        // The list is opened without logging in, so its likes are anonymous.
        PatActivity pat = openPhotos(main);
        assertTrue(Ui.texts(pat.findViewById(R.id.tabs)).contains("城市大家管"));
        RecyclerView list = pat.findViewById(R.id.recyclerView);
        TextView zan = (TextView) row(list, "二七塔夜景").findViewById(R.id.friend_zan);
        // The starting count is read from the screen, so the test does not depend on how many
        // likes the photo already has.
        int before = Integer.parseInt(zan.getText().toString());

        tap(zan);
        waitForLikes(zan, before + 1, LIKED);

        row(list, "二七塔夜景").performClick();
        PatDetailActivity detail = Ui.next(pat, PatDetailActivity.class);
        Ui.waitForText(detail, "华灯初上的二七广场。");
        TextView detailZan = detail.findViewById(R.id.friend_zan);
        // The photo's page shows the count the list just raised.
        assertEquals(String.valueOf(before + 1), detailZan.getText().toString());
        Ui.click(detail, R.id.friend_zan);
        // On the page a like without login is refused with this toast and the count stays put.
        Ui.waitForToast("缺少用户标识");
        assertEquals(String.valueOf(before + 1), detailZan.getText().toString());

        // A second tap on the same list row takes the anonymous like back.
        tap(zan);
        waitForLikes(zan, before, NOT_LIKED);
    }

    @Test
    public void aLikeLoggedInShowsOnThePhotosPageWhichTakesItBack() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_five);
        Ui.click(main, R.id.text_tologin);
        Ui.logIn(main, "13837112345", "123456");
        ((RadioGroup) main.findViewById(R.id.tab_menu)).check(R.id.rb_four);
        shadowOf(Looper.getMainLooper()).idle();
        PatActivity pat = openPhotos(main);
        RecyclerView list = pat.findViewById(R.id.recyclerView);
        TextView zan = (TextView) row(list, "雨后的如意湖").findViewById(R.id.friend_zan);
        int before = Integer.parseInt(zan.getText().toString());

        tap(zan);
        waitForLikes(zan, before + 1, LIKED);

        row(list, "雨后的如意湖").performClick();
        PatDetailActivity detail = Ui.next(pat, PatDetailActivity.class);
        Ui.waitForText(detail, "傍晚雨停，湖面倒映着会展中心，空气格外清新。");
        TextView detailZan = detail.findViewById(R.id.friend_zan);
        // The like given in the list shows on the photo's page as liked, and a tap there takes it
        // back.
        waitForLikes(detailZan, before + 1, LIKED);
        Ui.click(detail, R.id.friend_zan);
        waitForLikes(detailZan, before, NOT_LIKED);
    }

    /**
     * With no network: the person leaves 随手拍 while its lists are loading, and their failed answers come to no
     * screen; a photo's page that could not load takes a tap on its like and asks nothing.
     */
    @Test
    public void withNoNetworkLeavingTheListsAndALikeOnAnUnloadedPhotoCrashNothing() throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Ui.network(false);
        // The activity is paused, stopped and destroyed while its list requests are still held on
        // the paused executor.
        Robolectric.buildActivity(PatActivity.class).setup().pause().stop().destroy();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the failed requests finish, nothing may reach the destroyed screen, not even a
        // toast.
        assertNull(ShadowToast.getLatestToast());

        PatDetailActivity detail = Robolectric.buildActivity(PatDetailActivity.class, new Intent().putExtra("id", "1")).setup().get();
        background.runAll();
        Ui.waitForToast("无法连接服务器");
        // Counts the requests so far, so a like that sends nothing leaves the count unchanged.
        int asked = Ui.asked.size();
        Ui.click(detail, R.id.friend_zan);
        background.runAll();
        assertEquals(asked, Ui.asked.size());
    }

    /** A load-more of the photos that fails (no network) asks for the same page again once the network is back. */
    @Test
    public void aFailedLoadMoreOfPhotosAsksForTheSamePageAgain() throws Exception {
        PatActivity pat = openPhotos(Ui.mainOnTab(R.id.rb_four));
        RecyclerView list = pat.findViewById(R.id.recyclerView);
        // Waits for the first page to list this photo before the network is turned off.
        row(list, "二七塔夜景");
        Ui.network(false);
        Ui.dragToEnd(list);
        Ui.waitForToast("无法连接服务器");

        Ui.network(true);
        Ui.dragToEnd(list);
        // The retry must ask for page 2 again, not skip ahead to page 3 after the failure.
        assertTrue(Ui.sent("/beautifulPictures/beautifulPicturesList").contains("\"pageNum\":2"));
    }

    private static PatActivity openPhotos(MainActivity main) {
        Ui.click(main, R.id.ll_ssp);
        return Ui.next(main, PatActivity.class);
    }

    /** The row of the photo with this title, once listed, scrolled into view. */
    private static View row(final RecyclerView list, final String title) throws Exception {
        // A one-element array, because the anonymous Callable can only read final locals yet must
        // hand back the position it found.
        final int[] position = {-1};
        Ui.waitUntil("photo " + title, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list holds an MlzzAdapter or a CirclePostAdapter; either gives MlzzBean
                // data.
                List<MlzzBean> photos = list.getAdapter() instanceof MlzzAdapter ? ((MlzzAdapter) list.getAdapter()).getData()
                        : ((CirclePostAdapter) list.getAdapter()).getData();
                // The loop does not stop early, so if two photos share a title, the last one is
                // taken.
                for (int i = 0; i < photos.size(); i++) {
                    if (photos.get(i).getTitle().equals(title)) {
                        position[0] = i;
                    }
                }
                return position[0] >= 0;
            }
        });
        // Scrolls the row into view and runs the looper so a view holder is bound; until then
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.findViewHolderForAdapterPosition(position[0]).itemView;
        assertTrue(Ui.texts(row).contains(title));
        return row;
    }

    /** A tap on a view that takes one tap in half a second. */
    private static void tap(View view) {
        // A second ahead keeps this tap clear of the half-second window of any earlier one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private static void waitForLikes(final TextView zan, final int likes, final int colour) throws Exception {
        Ui.waitUntil(likes + " likes", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Count and colour are required together, so a count that matches while the colour
                // lags does not end the wait.
                return zan.getText().toString().equals(String.valueOf(likes)) && zan.getCurrentTextColor() == colour;
            }
        });
    }

    @Test
    public void aLikeOnAPhotoWithTwoImagesShowsWhenEitherListIsOpenedAgain() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_five);
        Ui.click(main, R.id.text_tologin);
        Ui.logIn(main, "15903716688", "abc123");
        ((RadioGroup) main.findViewById(R.id.tab_menu)).check(R.id.rb_four);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = openPhotos(main).findViewById(R.id.recyclerView);
        TextView zan = (TextView) row(list, "紫荆山公园的月季开了").findViewById(R.id.friend_zan);
        int before = Integer.parseInt(zan.getText().toString());
        tap(zan);
        waitForLikes(zan, before + 1, LIKED);

        // Opening the list again must load the like from the server, not keep it on the old row.
        list = openPhotos(main).findViewById(R.id.recyclerView);
        waitForLikes((TextView) row(list, "紫荆山公园的月季开了").findViewById(R.id.friend_zan), before + 1, LIKED);
        // The same photo reached through 我的随手拍 also shows as liked, and taking the like back there
        // works.
        zan = myPhoto(main, "紫荆山公园的月季开了");
        waitForLikes(zan, before + 1, LIKED);
        tap(zan);
        waitForLikes(zan, before, NOT_LIKED);
    }

    @Test
    public void aLikeAnsweredByAPageThatIsNoReplyIsReportedAndNotCounted() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_five);
        Ui.click(main, R.id.text_tologin);
        Ui.logIn(main, "13837112345", "123456");
        // the likes are answered 200 with a body that is no encrypted reply (a picture), as a proxy's page would be
        Ui.reroute("/cityFind/praise/add", "/files/seed-pic-3.png");
        ((RadioGroup) main.findViewById(R.id.tab_menu)).check(R.id.rb_four);
        shadowOf(Looper.getMainLooper()).idle();
        TextView zan = (TextView) row(openPhotos(main).findViewById(R.id.recyclerView), "二七塔夜景").findViewById(R.id.friend_zan);
        String likes = zan.getText().toString();
        tap(zan);
        // The like request got a reply the app cannot read, so it reports a connection failure and
        // leaves the count as it was.
        Ui.waitForToast("无法连接服务器");
        assertEquals(likes, zan.getText().toString());

        // Clears the toasts shown so far before the next like is tried.
        ShadowToast.reset();
        // The same failure must show in 我的随手拍 as in the list.
        zan = myPhoto(main, "二七塔夜景");
        tap(zan);
        Ui.waitForToast("无法连接服务器");
        assertEquals(likes, zan.getText().toString());

        ShadowToast.reset();
        ((RadioGroup) main.findViewById(R.id.tab_menu)).check(R.id.rb_four);
        shadowOf(Looper.getMainLooper()).idle();
        PatActivity pat = openPhotos(main);
        row(pat.findViewById(R.id.recyclerView), "二七塔夜景").performClick();
        PatDetailActivity detail = Ui.next(pat, PatDetailActivity.class);
        Ui.waitForText(detail, "华灯初上的二七广场。");
        Ui.click(detail, R.id.friend_zan);
        // The photo's page reports the same failure for its own like.
        Ui.waitForToast("无法连接服务器");
    }

    @Test
    public void aPhotoPageAnsweredByAnErrorPageSaysItCannotConnect() throws Exception {
        Ui.withBackendAnswering("<html>502 Bad Gateway</html>", () -> {
            // Every reply is this HTML page, so the photo cannot load and the page says it cannot
            // connect.
            Robolectric.buildActivity(PatDetailActivity.class, new Intent().putExtra("id", "1")).setup();
            Ui.waitForToast("无法连接服务器");
            return null;
        });
    }

    /** The like of a photo in 我的随手拍, opened from the 我的 tab. */
    private static TextView myPhoto(MainActivity main, String title) throws Exception {
        ((RadioGroup) main.findViewById(R.id.tab_menu)).check(R.id.rb_five);
        // Switches to 我的 and moves the clock a second ahead, so the tap on 我的随手拍 is not swallowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Ui.click(main, R.id.liner_photo);
        MyPhotoActivity mine = Ui.next(main, MyPhotoActivity.class);
        for (Fragment fragment : mine.getSupportFragmentManager().getFragments()) {
            // This is the MlzzFragment of the personal package, not the 随手拍 one, and holds the
            // person's own photos.
            if (fragment instanceof MlzzFragment) {
                return (TextView) row((RecyclerView) fragment.getView().findViewById(R.id.recyclerView), title).findViewById(R.id.friend_zan);
            }
        }
        throw new AssertionError("no 我的随手拍 tab");
    }
}
