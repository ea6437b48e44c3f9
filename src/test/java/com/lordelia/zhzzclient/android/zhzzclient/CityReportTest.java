/*
 * Drives the 城市大家管 report flow through the UI against the backend named by backend.url. It covers
 * the public report list in PatActivity, the send screens CityDgjSendActivity and
 * CityDgjSendActivity2, choosing a location, picking and removing images, and the upload. The
 * helpers act for the person and for other screens: chooseLocation runs SelectAdressActivity and
 * calls its JavaScript bridge by hand, pickImages hands back a picker result of FileInfo entries,
 * and image writes real PNG files. reports, report, list and row look into the fragments'
 * RecyclerViews by adapter items or by shown rows. The helpers that queue work advance the main
 * looper themselves, so callers can assert right after them.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.PopupWindow;
import android.widget.GridView;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.lordelia.zhzzclient.android.zhzzclient.bean.CityDjgDean;
import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.CityDjgAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.ui.city.CityDgjSendActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.city.CityDgjSendActivity2;
import com.lordelia.zhzzclient.android.zhzzclient.ui.city.CityListFragment;
import com.lordelia.zhzzclient.android.zhzzclient.ui.city.NeedKnowActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.city.PatActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.city.SelectAdressActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.CityFragment;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.MyPhotoActivity;
import com.lordelia.zhzzclient.android.zhzzclient.util.RecordCallback;
import com.renronix.android.attachment.FileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 城市大家管: the public reports, reporting a problem with images and a location, the upload, the report listed. */
@RunWith(AppTestRunner.class)
public class CityReportTest {

    /**
     * report() returns the first item whose title matches, so a title already present in the
     * backend's reports would make the later checks read a different report.
     */
    private static final String TITLE = "紫荆山路积水严重";

    @Test
    public void aPublicReportWithItsLocationAndImageShowsInTheList() throws Exception {
        // rb_four is the tab holding the ll_ssp entry that publicReportsShowing taps.
        MainActivity main = Ui.mainOnTab(R.id.rb_four);
        PatActivity pat = publicReportsShowing(main, "public reports", "人行道井盖缺失");
        // report returns null when no listed item has this title, so this asserts that 占道经营 is
        // absent even after the list has loaded other reports.
        assertNull("a report not public", report(pat, "占道经营"));

        // The hover button lives in the CityListFragment's view. The tap is followed by a login on
        // pat, and only then is the send screen expected as pat's next started activity.
        reports(pat).getView().findViewById(R.id.hoverbtn).performClick();
        Ui.logIn(pat, "13837112345", "123456");
        CityDgjSendActivity send = Ui.next(pat, CityDgjSendActivity.class);

        Ui.click(send, R.id.tixing);
        // The notice screen is built from the intent that send started, and it must show the
        // posting rules text.
        Ui.waitForText(Ui.next(send, NeedKnowActivity.class), "发布前请填写标题和详情描述，至少选择一张图片（最多3张），并选择问题所在位置。");

        Ui.click(send, R.id.select_wz);
        // chooseLocation takes the activity started for result by the select_wz click, so the
        // click must come first.
        chooseLocation(send);
        assertEquals("河南省郑州市中原区林山寨街道", ((TextView) send.findViewById(R.id.weizhi)).getText().toString());

        // One real image file is picked, so pickImages expects the count text 已添加1个附件.
        pickImages(send, image("puddle.png"));
        Ui.type(send, R.id.title, TITLE);
        Ui.type(send, R.id.detail, "紫荆山路与金水路口下雨后积水没过脚踝。");
        ((CheckBox) send.findViewById(R.id.c1)).setChecked(true);
        // submitAndUpload submits and runs the upload the app starts, so the report and its image
        // reach the backend before the list is opened again.
        Ui.submitAndUpload(send);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // publicReportsShowing opens a new PatActivity from main, so the list is fetched again and
        // must now contain TITLE.
        PatActivity again = publicReportsShowing(main, "the report in the list", TITLE);
        assertEquals("张明", report(again, TITLE).getRealname());
        assertEquals(1, report(again, TITLE).getImages().size());
        // The stored image URL is fetched directly; in this HTTP library ok() is true only for
        // status 200, which shows the uploaded file is served.
        assertTrue(HttpRequest.get(report(again, TITLE).getImages().get(0)).ok());
    }

    @Test
    public void theSecondReportScreenOpensAndCountsDownItsCode() throws Exception {
        // The second send screen is built on its own, with no intent and no prior login.
        CityDgjSendActivity2 screen = Robolectric.buildActivity(CityDgjSendActivity2.class).setup().get();
        Ui.waitForText(screen, "我要发布");
        Ui.type(screen, R.id.login_user_edit, "13930000001");
        Ui.click(screen, R.id.tv_code);
        // Two simulated seconds let the code request start and its countdown update the label,
        // which must then begin with 正在发送(.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((TextView) screen.findViewById(R.id.tv_code)).getText().toString().startsWith("正在发送("));
    }

    /** An empty pick, then an image picked and removed again from the grid: the report can't be sent without an image. */
    @Test
    public void aReportWhoseOnlyImageIsRemovedCannotBeSent() throws Exception {
        CityDgjSendActivity send = Robolectric.buildActivity(CityDgjSendActivity.class).setup().get();
        // An empty pick must leave the count at 已添加0个附件 and add nothing to the grid.
        pickImages(send);
        Ui.type(send, R.id.title, "农业路路灯不亮");
        Ui.type(send, R.id.detail, "农业路与文化路口往东三盏路灯夜里不亮。");
        Ui.click(send, R.id.select_wz);
        chooseLocation(send);
        pickImages(send, image("lamp.png"));
        // Title, detail, location and one image are all present here, so submit is enabled;
        // removing the only image must disable it again.
        assertTrue(send.findViewById(R.id.btn_submit).isEnabled());

        removeFirstImage(send);
        assertEquals("已添加0个附件", ((TextView) send.findViewById(R.id.add_attach_text)).getText().toString());
        assertFalse(send.findViewById(R.id.btn_submit).isEnabled());
    }

    /**
     * The second report screen: an empty pick, the location chosen and shown, an image removed and another picked;
     * the report goes with its location and department, and its image reaches the report in the list.
     */
    @Test
    public void theSecondReportScreenSendsItsLocationAndImage() throws Exception {
        // The login is made from the personal tab before the second send screen is built, which is
        // built directly rather than started from main.
        MainActivity main = Ui.mainOnTab(R.id.rb_five);
        Ui.click(main, R.id.text_tologin);
        Ui.logIn(main, "13837112345", "123456");
        CityDgjSendActivity2 send = Robolectric.buildActivity(CityDgjSendActivity2.class).setup().get();
        pickImages(send);
        Ui.click(send, R.id.select_wz);
        chooseLocation(send);
        assertEquals("河南省郑州市中原区林山寨街道", ((TextView) send.findViewById(R.id.weizhi)).getText().toString());
        Ui.type(send, R.id.title, "建设路井盖松动");
        Ui.type(send, R.id.detail, "建设路与桐柏路口的井盖踩上去会翻动。");
        pickImages(send, image("cover.png"));
        // With the only image removed, submit must be disabled; picking the same file again
        // restores a sendable report.
        removeFirstImage(send);
        assertFalse(send.findViewById(R.id.btn_submit).isEnabled());
        pickImages(send, image("cover.png"));

        // Connectivity is switched on explicitly before the upload, so the request is really sent.
        Ui.network(true);
        Ui.submitAndUpload(send);
        // Ui.sent gives the request body recorded for /cityManage/add. The department and address
        // must be the ones the location page handed to the bridge in chooseLocation.
        String report = Ui.sent("/cityManage/add");
        assertTrue(report, report.contains("\"downDeptName\":\"中原区城市管理局\"") && report.contains("\"address\":\"河南省郑州市中原区林山寨街道\""));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((RadioGroup) main.findViewById(R.id.tab_menu)).check(R.id.rb_four);
        // The tab switch is acted on through queued main-looper work, so idling comes before
        // ll_ssp is tapped in publicReportsShowing.
        shadowOf(Looper.getMainLooper()).idle();
        PatActivity pat = publicReportsShowing(main, "the report in the list", "建设路井盖松动");
        assertEquals(1, report(pat, "建设路井盖松动").getImages().size());
    }

    /** A load-more of the reports that fails (no network) asks for the same page again once the network is back. */
    @Test
    public void aFailedLoadMoreOfReportsAsksForTheSamePageAgain() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_four);
        PatActivity pat = publicReportsShowing(main, "public reports", "人行道井盖缺失");
        RecyclerView list = reports(pat).getView().findViewById(R.id.recyclerView);
        // With the network off, dragging to the end asks for the next page, page 2, and that
        // request fails with the connection toast.
        Ui.network(false);
        Ui.dragToEnd(list);
        Ui.waitForToast("无法连接服务器");

        Ui.network(true);
        Ui.dragToEnd(list);
        // The retry must still ask for pageNum 2, not 3: the failed load must not have advanced
        // the page counter.
        assertTrue(Ui.sent("/cityManage/cityManageList").contains("\"pageNum\":2"));
    }

    /**
     * SelectAdressActivity locates the person and loads the address page for the fix; 完成 runs the page's
     * saveMap(), whose script hands the point and the department to the app's bridge. Robolectric runs no script:
     * the bridge is called here with what the stand-in's page passes it.
     */
    private static void chooseLocation(Activity send) throws Exception {
        // The select_wz click started the address picker for result. Its intent is used both to
        // build SelectAdressActivity and, at the end, to route the result back to send.
        ShadowActivity.IntentForResult started = shadowOf(send).getNextStartedActivityForResult();
        SelectAdressActivity select = Robolectric.buildActivity(SelectAdressActivity.class, started.intent).setup().get();
        // Idling lets the picker's location fix and page load, which are queued on the main
        // looper, run before the WebView's URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = select.findViewById(R.id.address_web);
        String url = shadowOf(web).getLastLoadedUrl();
        // The address page must come from the configured backend.url, which AppTestRunner sets
        // when it is absent.
        assertTrue(url, url.startsWith(System.getProperty("backend.url") + "/cityFind/gisGeocodeController/mobileGeocode?"));
        // Robolectric's WebView does not fetch pages, so the page is fetched here, and its text
        // must name the department.
        String page = HttpRequest.get(url).body();
        assertTrue(page, page.contains("中原区城市管理局"));

        Ui.click(select, R.id.imgbtn_bar_confirm);
        // The confirm button only asks the WebView to run saveMap(), which the shadow records as a
        // javascript: URL.
        assertEquals("javascript:saveMap()", shadowOf(web).getLastLoadedUrl());
        // The five non-greedy groups take the quoted arguments of the page's showToast call one by
        // one, each ending at its closing quote.
        Matcher call = Pattern.compile("window\\.Android\\.showToast\\('(.*?)','(.*?)','(.*?)','(.*?)','(.*?)'\\)").matcher(page);
        assertTrue(call.find());
        ((SelectAdressActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("Android"))
                .showToast(call.group(1), call.group(2), call.group(3), call.group(4), call.group(5));
        // Calling the bridge is what finishes the picker and sets its result; without it there
        // would be no result to deliver.
        assertTrue(select.isFinishing());
        // receiveResult matches the delivered result to send's request code through the same
        // intent the picker was started with.
        shadowOf(send).receiveResult(started.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The picker opened, and its result, the chosen images (or none), handed back as the picker returns it. */
    private static void pickImages(Activity send, File... images) {
        // The attach button starts the picker for result; its intent is read back so the reply can
        // be matched to that request.
        Ui.click(send, R.id.add_corritor_add_attach);
        ShadowActivity.IntentForResult started = shadowOf(send).getNextStartedActivityForResult();
        ArrayList<FileInfo> files = new ArrayList<>();
        for (File image : images) {
            // Each file becomes a FileInfo with its path, its name and a fixed image/png type; the
            // list is sent under the extra files.
            files.add(new FileInfo(image.getPath(), image.getName(), "image/png"));
        }
        shadowOf(send).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("files", files));
        // The screen gets 100 ms of looper time to take in the files; two files, for example, must
        // then show 已添加2个附件.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("已添加" + images.length + "个附件", ((TextView) send.findViewById(R.id.add_attach_text)).getText().toString());
    }

    /** The person taps the delete mark on the first image of the grid. */
    private static void removeFirstImage(Activity send) {
        ((GridView) send.findViewById(R.id.gridView1)).getChildAt(0).findViewById(R.id.delete).performClick();
        // Idling lets the grid and the count text catch up with the deletion before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File image(String name) throws Exception {
        // The file goes into the app's files directory as a black 64 by 48 RGB PNG. ImageIO.write
        // returns false when no writer handles the format, so the assertion catches an unwritten
        // file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        assertTrue(ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file));
        return file;
    }

    /** Opens 城市大家管 from the 城市发现 tab on its public reports and waits until the one titled title shows. */
    private static PatActivity publicReportsShowing(MainActivity main, String what, final String title) throws Exception {
        Ui.click(main, R.id.ll_ssp);
        // Ui.next builds the PatActivity that main started; page 1 of its pager is the tab holding
        // CityListFragment.
        final PatActivity pat = Ui.next(main, PatActivity.class);
        ((ViewPager) pat.findViewById(R.id.pager)).setCurrentItem(1);
        // The list loads asynchronously, so it is polled until the titled report is present; what
        // names the wait in its failure message.
        Ui.waitUntil(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return report(pat, title) != null;
            }
        });
        return pat;
    }

    /**
     * This takes the first CityListFragment among the fragments the manager currently holds; if
     * that tab has not been created yet, it fails.
     */
    private static Fragment reports(PatActivity pat) {
        for (Fragment fragment : pat.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CityListFragment) {
                return fragment;
            }
        }
        throw new AssertionError("no 城市大家管 tab");
    }

    private static CityDjgDean report(PatActivity pat, String title) {
        RecyclerView list = reports(pat).getView().findViewById(R.id.recyclerView);
        // Items are compared by exact title and the first match is returned; the search reads
        // adapter data, so rows scrolled out of view are found too.
        for (CityDjgDean report : ((CityDjgAdapter) list.getAdapter()).getItems()) {
            if (report.getTitle().equals(title)) {
                return report;
            }
        }
        return null;
    }

    @Test
    public void aReportWhosePictureIsNotUploadedYetShowsNoOtherReportsPicture() throws Exception {
        final String title = "盲道被共享单车占用";
        MainActivity main = Ui.mainOnTab(R.id.rb_five);
        Ui.click(main, R.id.liner_photo);
        Ui.logIn(main, "13837112345", "123456");
        // MyPhotoActivity and PatActivity are kept as controllers so they can be paused and
        // resumed after the new report is sent; both are put on pager page 1.
        ActivityController<MyPhotoActivity> mine = Robolectric.buildActivity(MyPhotoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ((ViewPager) mine.get().findViewById(R.id.pager)).setCurrentItem(1);
        ((RadioGroup) main.findViewById(R.id.tab_menu)).check(R.id.rb_four);
        shadowOf(Looper.getMainLooper()).idle();
        Ui.click(main, R.id.ll_ssp);
        ActivityController<PatActivity> pat = Robolectric.buildActivity(PatActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ((ViewPager) pat.get().findViewById(R.id.pager)).setCurrentItem(1);
        RecyclerView[] lists = {list(mine.get(), CityFragment.class), list(pat.get(), CityListFragment.class)};
        for (final RecyclerView list : lists) {
            // Each list is polled, with 200 ms of looper time per poll for image loading, until
            // some row shows a decoded picture, so existing pictures are loaded before the new
            // report arrives.
            Ui.waitUntil("a picture in the list", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                    return !withPicture(list).isEmpty();
                }
            });
        }

        reports(pat.get()).getView().findViewById(R.id.hoverbtn).performClick();
        CityDgjSendActivity send = Ui.next(pat.get(), CityDgjSendActivity.class);
        Ui.click(send, R.id.select_wz);
        chooseLocation(send);
        pickImages(send, image("bikes.png"));
        Ui.type(send, R.id.title, title);
        Ui.type(send, R.id.detail, "人民路盲道上停满了共享单车。");
        ((CheckBox) send.findViewById(R.id.c1)).setChecked(true);
        // Only submit is pressed, not submitAndUpload, so the new report exists while its picture
        // is not yet uploaded.
        Ui.click(send, R.id.btn_submit);
        Ui.waitForToast("添加成功"); // the upload it starts has not run yet

        // After pausing and resuming, both screens are expected to list the new report.
        pat.pause().resume();
        mine.pause().resume();
        for (final RecyclerView list : lists) {
            Ui.waitUntil("the report in the list", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return Ui.texts(list).contains(title);
                }
            });
            // After 500 ms more for images to load, neither the new report nor the existing 路灯不亮
            // row may show a decoded picture, so a recycled row must not keep another report's
            // picture.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertFalse(withPicture(list).contains(title));
            assertFalse(withPicture(list).contains("路灯不亮"));
        }
    }

    @Test
    public void publicReportsShowHowFarTheyHaveGot() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_four);
        Ui.click(main, R.id.ll_ssp);
        PatActivity pat = Ui.next(main, PatActivity.class);
        ((ViewPager) pat.findViewById(R.id.pager)).setCurrentItem(1);
        View closed = row(list(pat, CityListFragment.class), "人行道井盖缺失");
        // Colours are compared as ARGB ints with full alpha: 人行道井盖缺失 must colour its zb4 step
        // 0xffff5501.
        assertEquals(0xffff5501, ((TextView) closed.findViewById(R.id.zb4)).getCurrentTextColor());
        View handling = row(list(pat, CityListFragment.class), "路灯不亮");
        // 路灯不亮 must colour zb3 0xffff5501 and leave zb4 at 0xff666666.
        assertEquals(0xffff5501, ((TextView) handling.findViewById(R.id.zb3)).getCurrentTextColor());
        assertEquals(0xff666666, ((TextView) handling.findViewById(R.id.zb4)).getCurrentTextColor());
    }

    /**
     * Like reports, but for any fragment type, and it returns that fragment's RecyclerView; the
     * first matching fragment wins.
     */
    private static RecyclerView list(Activity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The row of the report with this title, once listed, scrolled into view. */
    private static View row(final RecyclerView list, final String title) throws Exception {
        // The one-element array lets the anonymous Callable store the position. The loop does not
        // break, so the last match wins: titles at positions 2 and 5 give 5.
        final int[] position = {-1};
        Ui.waitUntil("report " + title, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<CityDjgDean> items = ((CityDjgAdapter) list.getAdapter()).getItems();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getTitle().equals(title)) {
                        position[0] = i;
                    }
                }
                return position[0] >= 0;
            }
        });
        // Scrolling and then idling lets the row be laid out and bound; otherwise
        // findViewHolderForAdapterPosition would find no holder for that position.
        list.scrollToPosition(position[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.findViewHolderForAdapterPosition(position[0]).itemView;
        assertTrue(Ui.texts(row).contains(title));
        return row;
    }

    /** The titles of the shown rows whose (first) picture shows a decoded image. */
    private static List<String> withPicture(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The two lists use different ids for the first picture, img1 or iv_image1. Only a
            // BitmapDrawable counts as a decoded image; no drawable, or any other kind, does not
            // count.
            ImageView picture = row.findViewById(R.id.img1) != null ? (ImageView) row.findViewById(R.id.img1)
                    : (ImageView) row.findViewById(R.id.iv_image1);
            if (picture != null && picture.getDrawable() instanceof BitmapDrawable) {
                titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void theAttachmentPopupOfASendScreenShowsAndHandsBackTheChoice() throws Exception {
        CityDgjSendActivity send = Robolectric.buildActivity(CityDgjSendActivity.class).setup().get();
        // The callback stores the status in the array. It starts at 0, which no resource id has,
        // so a callback that never runs fails the comparison with R.id.pic.
        final int[] chosen = {0};
        send.showAttachmentPopu(send, new RecordCallback() {
            @Override
            public void onStatusChanged(int status, Context context) {
                chosen[0] = status;
            }

            @Override
            public void onRecorderStatusChanged(int status, MediaRecorder recorder, Context context) {
            }
        });
        // The shadow application records the latest popup window shown, which is how the popup is
        // reached without a view reference.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the popup shown", popup != null && popup.isShowing());
        popup.getContentView().findViewById(R.id.pic).performClick();
        // The tap on pic must both dismiss the popup and pass that view's id to onStatusChanged.
        assertFalse(popup.isShowing());
        assertEquals(R.id.pic, chosen[0]);
    }
}
