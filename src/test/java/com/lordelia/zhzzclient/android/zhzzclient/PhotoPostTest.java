/*
 * Posts a 最美郑州 photo from end to end under Robolectric and checks the gates before posting.
 * gallery writes a small PNG into the app's files and registers a media-store provider for it, so
 * the picker opened by pick has an image to offer. pick then plays the picker itself and hands the
 * picker's result back to the send screen. photos finds the 最美郑州 fragment inside PatActivity; post
 * searches that fragment's adapter data for the post titled TITLE and returns null until it is
 * listed, so it can serve as a polling condition for Ui.waitUntil. Every test that picks calls
 * gallery first, so the provider is registered before any picker is built.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.lordelia.zhzzclient.android.zhzzclient.bean.MlzzBean;
import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.adapter.MlzzAdapter;
import com.lordelia.zhzzclient.android.zhzzclient.ui.city.MlzzFragment;
import com.lordelia.zhzzclient.android.zhzzclient.ui.city.PatActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.city.PatDetailActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.city.ZmzzSendActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.MyPhotoActivity;
import com.renronix.android.attachment.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting a 最美郑州 photo: the gates, the send screen with an image from the picker, the upload, the post listed. */
@RunWith(AppTestRunner.class)
public class PhotoPostTest {

    /**
     * The title post() searches for, so the test can find its own post among the ones already
     * listed.
     */
    private static final String TITLE = "郑东新区的晚霞";

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the image is compressed as a device does, from its file
    public void aPhotoPostedWithItsImageShowsInTheList() throws Exception {
        gallery("evening.png");
        MainActivity main = Ui.mainOnTab(R.id.rb_four);
        Ui.click(main, R.id.ll_ssp);
        PatActivity pat = Ui.next(main, PatActivity.class);
        photos(pat).getView().findViewById(R.id.hoverbtn).performClick();
        Ui.logIn(pat, "13837112345", "123456");
        ZmzzSendActivity send = Ui.next(pat, ZmzzSendActivity.class);

        Ui.type(send, R.id.detail, "傍晚的如意湖上空一片橙红。");
        // Committing the picker with nothing chosen adds no attachment, as the counter shows.
        pick(send, false);
        assertEquals("已添加0个附件", ((TextView) send.findViewById(R.id.add_attach_text)).getText().toString());
        pick(send, true);
        assertEquals("已添加1个附件", ((TextView) send.findViewById(R.id.add_attach_text)).getText().toString());
        // Detail text and a photo are not enough; submitting also needs a title.
        assertFalse("no title, no submit", send.findViewById(R.id.btn_submit).isEnabled());
        Ui.type(send, R.id.title, TITLE);
        assertTrue(send.findViewById(R.id.btn_submit).isEnabled());
        Ui.submitAndUpload(send);

        // A second's pause keeps the next tap on the same entry from being swallowed after the
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Ui.click(main, R.id.ll_ssp);
        final PatActivity again = Ui.next(main, PatActivity.class);
        Ui.waitUntil("the post in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return post(again) != null;
            }
        });
        String image = post(again).getImages().get(0);
        // The image address in the listed post must be downloadable, which shows the upload
        // reached the server.
        assertTrue(image, HttpRequest.get(image).ok());
    }

    @Test
    public void aPersonNotAuthenticatedIsAskedToAuthenticateBeforePosting() throws Exception {
        MainActivity main = Ui.mainOnTab(R.id.rb_four);
        Ui.click(main, R.id.ll_ssp);
        PatActivity pat = Ui.next(main, PatActivity.class);
        photos(pat).getView().findViewById(R.id.hoverbtn).performClick();
        Ui.logIn(pat, "18638200521", "zz2024");
        // Drains every activity started around the login and checks none of them is the send
        // screen.
        for (Intent started = shadowOf(pat).getNextStartedActivity(); started != null; started = shadowOf(pat).getNextStartedActivity()) {
            assertNotEquals(ZmzzSendActivity.class.getName(), started.getComponent().getClassName());
        }

        // Moves the clock past the tap guard so the second press of the posting button counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        photos(pat).getView().findViewById(R.id.hoverbtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Ui.texts(dialog.getWindow().getDecorView()).contains("此功能需要实名认证"));
        // The dialog is the only response: no screen may start.
        assertEquals(null, shadowOf(pat).getNextStartedActivity());
    }

    /** The person picks a photo and takes it off the grid again: the post can't be sent without one. */
    @Test
    public void aPostWhosePhotoIsRemovedCannotBeSent() throws Exception {
        gallery("dawn.png");
        // Built directly, since the gates are covered above and only the attachment rule matters
        // here.
        ZmzzSendActivity send = Robolectric.buildActivity(ZmzzSendActivity.class).setup().get();
        Ui.type(send, R.id.title, "东风渠的清晨");
        Ui.type(send, R.id.detail, "薄雾里的东风渠步道。");
        pick(send, true);
        assertTrue(send.findViewById(R.id.btn_submit).isEnabled());

        // Runs the main looper 100 ms ahead so the grid has a child cell whose delete view can be
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((GridView) send.findViewById(R.id.gridView1)).getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals("已添加0个附件", ((TextView) send.findViewById(R.id.add_attach_text)).getText().toString());
        // Removing the only photo turns the submit button off again even though the title and text
        // remain.
        assertFalse(send.findViewById(R.id.btn_submit).isEnabled());
    }

    /**
     * Only a fragment of type MlzzFragment counts; if the activity has none, the test fails with a
     * named assertion instead of a null pointer.
     */
    private static Fragment photos(PatActivity pat) {
        for (Fragment fragment : pat.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MlzzFragment) {
                return fragment;
            }
        }
        throw new AssertionError("no 最美郑州 tab");
    }

    /**
     * Returns the first post whose title equals TITLE, or null while none is listed; the caller
     * polls it until it is not null.
     */
    private static MlzzBean post(PatActivity pat) {
        RecyclerView list = photos(pat).getView().findViewById(R.id.recyclerView);
        for (MlzzBean bean : ((MlzzAdapter) list.getAdapter()).getData()) {
            if (bean.getTitle().equals(TITLE)) {
                return bean;
            }
        }
        return null;
    }

    /** The person opens the picker, taps the photo in it (or not) and 完成; the picker's result comes back to the screen. */
    private static void pick(Activity screen, boolean photo) {
        // The attach button must start MultiImageSelectorActivity for a result, which is built
        // from that same intent.
        Ui.click(screen, R.id.add_corritor_add_attach);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, started.intent).setup().get();
        GridView grid = picker.findViewById(R.id.grid);
        // Runs the main looper 100 ms ahead so the grid has cells before one is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        if (photo) {
            // Clicks the cell at position 1, passing 1 as both position and id.
            grid.performItemClick(grid.getChildAt(1), 1, 1);
        }
        Ui.click(picker, R.id.btn_commit);
        // 完成 must finish the picker; its result code and data are then fed to the screen as if
        // Android had returned them.
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Lets the screen finish handling the result before the caller reads its attachment count.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small real image on the device, listed by the media store as the picker asks it. */
    private static void gallery(String name) throws Exception {
        // Each test passes its own file name, so each run writes a separate file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                // Red rises with x (x × 4, at most 63 × 4 = 252), green with y (y × 5, at most 47
                // × 5 = 235) and blue stays fixed, so no channel spills into the next and the
                // image is not a single colour.
                image.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | 0x60);
            }
        }
        // ImageIO.write returns false when no PNG writer is found, so the test stops here instead
        // of posting an empty file.
        assertTrue(ImageIO.write(image, "png", file));
        ContentProvider mediaStore = new LibraryScreensTest.MediaStoreOf(file);
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        mediaStore.attachInfo(RuntimeEnvironment.getApplication(), info);
        // Registered under the media store's authority, so a content query for that authority
        // reaches this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
    }

    @Test
    public void aPostWhoseImageIsNotUploadedYetIsListedInBothLists() throws Exception {
        final String title = "正在上传的照片";
        gallery("morning.png");
        MainActivity main = Ui.mainOnTab(R.id.rb_four);
        Ui.click(main, R.id.ll_ssp);
        PatActivity pat = Ui.next(main, PatActivity.class);
        photos(pat).getView().findViewById(R.id.hoverbtn).performClick();
        Ui.logIn(pat, "15903716688", "abc123");
        ZmzzSendActivity send = Ui.next(pat, ZmzzSendActivity.class);
        Ui.type(send, R.id.title, title);
        Ui.type(send, R.id.detail, "图片还在上传。");
        pick(send, true);
        // Presses submit directly instead of going through Ui.submitAndUpload.
        Ui.click(send, R.id.btn_submit);
        Ui.waitForToast("添加成功"); // the upload it starts has not run yet

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Ui.click(main, R.id.ll_ssp);
        final PatActivity again = Ui.next(main, PatActivity.class);
        Ui.waitUntil("the post in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Ui.texts(photos(again).getView()).contains(title);
            }
        });
        RecyclerView list = photos(again).getView().findViewById(R.id.recyclerView);
        // Clicks every visible row that carries the title, which opens the photo's page.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Ui.texts(list.getChildAt(i)).contains(title)) {
                list.getChildAt(i).performClick();
            }
        }
        Ui.waitForText(Ui.next(again, PatDetailActivity.class), "图片还在上传。");
        ((RadioGroup) main.findViewById(R.id.tab_menu)).check(R.id.rb_five);
        shadowOf(Looper.getMainLooper()).idle();
        Ui.click(main, R.id.liner_photo);
        final MyPhotoActivity mine = Ui.next(main, MyPhotoActivity.class);
        Ui.waitUntil("the post in my photos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The post must also appear in the pager of 我的随手拍, polled until it does.
                return Ui.texts(mine.findViewById(R.id.pager)).contains(title);
            }
        });
    }
}
