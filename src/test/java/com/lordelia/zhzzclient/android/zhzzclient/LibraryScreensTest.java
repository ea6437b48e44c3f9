/*
 * Exercises the library's screens and ShowBigImageActivity by building each one with the intent
 * the app would send. Where one activity starts another for a result, the test passes that result
 * back by hand through the shadows. Before each test, gallery() writes two small PNG files to
 * DCIM/Camera and registers MediaStoreOf as the media store, so pickers that query the store see
 * exactly those photos. The document tests get files from the backend named by the backend.url
 * system property, whose replies are DES-encrypted JSON, or from a local socket that breaks off
 * mid-download. Two tests build a widget or adapter directly: AutoScaleTextView's text sizing and
 * EventListAdapter's row reuse.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lordelia.zhzzclient.android.zhzzclient.ui.ShowBigImageActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.city.ZmzzSendActivity;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.renronix.android.attachment.FileInfo;
import com.renronix.android.c.a.EventListAdapter;
import com.renronix.android.c.b.Event;
import com.renronix.android.attachment.ImgFileListActivity;
import com.renronix.android.attachment.ImgsActivity;
import com.renronix.android.attachment.LocalImageDetailActivity;
import com.renronix.android.attachment.MediaChooserActivity;
import com.renronix.android.attachment.MultiImageSelectorActivity;
import com.renronix.android.document.DocumentActivity;
import com.renronix.android.util.FileNameUtil;
import com.renronix.android.util.FileUtil;
import com.renronix.android.widget.AutoScaleTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The library's screens (com.renronix.android) and ShowBigImageActivity, opened by the intents the code builds. */
@RunWith(AppTestRunner.class)
public class LibraryScreensTest {

    /**
     * The application context shared by the tests, used to build intents and to reach the package
     * manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The two gallery files gallery() writes before each test, kept so tests can compare the paths
     * a picker returns.
     */
    private File photo1, photo2;

    /** The phone's gallery: two photos in DCIM/Camera, listed by the media store. */
    @Before
    public void gallery() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        photo1 = picture(new File(camera, "IMG_20250301_101500.png"));
        photo2 = picture(new File(camera, "IMG_20250302_083000.png"));
        // The photos are passed newest first, photo2 then photo1, and queries list them in that
        // order. So the second cell of a picker is photo1.
        ContentProvider mediaStore = new MediaStoreOf(photo2, photo1);
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // attachInfo gives the provider its authority. Registering it with ShadowContentResolver
        // then sends every MediaStore query to this provider.
        mediaStore.attachInfo(app, info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
    }

    @Test
    public void mediaChooserTakesPhotoVideoAndAudioAndDeletesOnLongPress() throws Exception {
        ResolveInfo videoApp = new ResolveInfo();
        videoApp.activityInfo = new ActivityInfo();
        videoApp.activityInfo.packageName = "com.android.camera";
        videoApp.activityInfo.name = "com.android.camera.VideoCamera";
        // Without a resolvable video capture activity the chooser has nothing to start for the
        // video button. This entry registers one.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), videoApp);
        addCameraApp();
        MediaChooserActivity chooser = Robolectric.buildActivity(MediaChooserActivity.class,
                new Intent(app, MediaChooserActivity.class)).setup().get();
        GridView grid = chooser.findViewById(R.id.gridView);

        Ui.click(chooser, R.id.btn_capture_picture);
        ShadowActivity.IntentForResult camera = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The chooser names the file the camera must write through EXTRA_OUTPUT. The test writes a
        // picture there itself, as the camera app would have.
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(shot.getPath()));
        // The data is null because a camera given EXTRA_OUTPUT returns the file through that Uri,
        // not in the result intent.
        shadowOf(chooser).receiveResult(camera.intent, Activity.RESULT_OK, null);

        Ui.click(chooser, R.id.btn_capture_video);
        ShadowActivity.IntentForResult video = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.intent.getAction());
        shadowOf(chooser).receiveResult(video.intent, Activity.RESULT_OK, null);

        Ui.click(chooser, R.id.btn_capture_audio);
        ShadowActivity.IntentForResult audio = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, audio.intent.getAction());
        assertEquals("audio/amr", audio.intent.getType());
        File memo = new File(Environment.getExternalStorageDirectory(), "Sounds/memo.amr");
        // No file is written at this path. The chooser is expected to take the path and name from
        // the returned Uri alone.
        shadowOf(chooser).receiveResult(audio.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(memo)));
        shadowOf(Looper.getMainLooper()).idle();

        // One attachment each for photo, video and audio gives three.
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(Ui.texts(grid).contains("memo.amr"));
        View first = grid.getChildAt(0);
        // The listener is called directly with position 0, the photo, to stand for a long press on
        // the first cell.
        grid.getOnItemLongClickListener().onItemLongClick(grid, first, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除附件", shadowOf(delete).getTitle().toString());
        // In this dialog the negative button is the one that deletes: the count must drop from 3
        // to 2.
        delete.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getCount());

        // Going back finishes the chooser with a result whose "files" extra holds what is left, in
        // order: video, then audio.
        chooser.onBackPressed();
        ArrayList<FileInfo> files = shadowOf(chooser).getResultIntent().getParcelableArrayListExtra("files");
        assertEquals(Arrays.asList("video/mp4", "audio/amr"), Arrays.asList(files.get(0).type, files.get(1).type));
        assertEquals(memo.getPath(), files.get(1).path);
    }

    @Test
    public void albumPickGoesThroughTheFolderListAndTheImageGrid() throws Exception {
        MediaChooserActivity chooser = Robolectric.buildActivity(MediaChooserActivity.class,
                new Intent(app, MediaChooserActivity.class)).setup().get();
        Ui.click(chooser, R.id.btn_pick_picture);
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        ImgFileListActivity folders = Robolectric.buildActivity(ImgFileListActivity.class, pick.intent).setup().get();
        ListView list = folders.findViewById(R.id.listView1);
        // The folder list has one row for the Camera folder with its count of 2 pictures. Ui.texts
        // joins the row's texts with line breaks.
        assertEquals("Camera\n2\n", Ui.texts(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult open = shadowOf(folders).getNextStartedActivityForResult();
        ImgsActivity images = Robolectric.buildActivity(ImgsActivity.class, open.intent).setup().get();
        GridView grid = images.findViewById(R.id.gridView1);
        assertEquals(2, grid.getChildCount());
        // Taps the second cell. The final assertion expects it to be photo1, matching the store's
        // newest-first order.
        grid.getChildAt(1).performClick();
        clickButton(images, "确定");
        assertTrue(images.isFinishing());
        // Each result is handed back by hand, from images to folders to chooser, because the
        // activities are built separately and nothing delivers results between them.
        shadowOf(folders).receiveResult(open.intent, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
        assertTrue(folders.isFinishing());
        shadowOf(chooser).receiveResult(pick.intent, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());

        GridView chosen = chooser.findViewById(R.id.gridView);
        assertEquals(1, chosen.getAdapter().getCount());
        assertEquals(photo1.getPath(), ((FileInfo) chosen.getAdapter().getItem(0)).path);
    }

    @Test
    public void attachedPhotosOpenInTheLocalImagePager() throws Exception {
        ZmzzSendActivity send = Robolectric.buildActivity(ZmzzSendActivity.class,
                new Intent(app, ZmzzSendActivity.class)).setup().get();
        Ui.click(send, R.id.add_corritor_add_attach);
        ShadowActivity.IntentForResult select = shadowOf(send).getNextStartedActivityForResult();
        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, select.intent).setup().get();
        GridView all = selector.findViewById(R.id.grid);
        // Picks list positions 1 and 2, giving two attached photos.
        all.performItemClick(all.getChildAt(1), 1, 1);
        all.performItemClick(all.getChildAt(2), 2, 2);
        Ui.click(selector, R.id.btn_commit);
        shadowOf(send).receiveResult(select.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        GridView attached = send.findViewById(R.id.gridView1);
        // Opens the second attachment, so the pager starts at page 2 of 2.
        attached.performItemClick(attached.getChildAt(1), 1, 1);
        LocalImageDetailActivity detail = Ui.next(send, LocalImageDetailActivity.class);
        TextView indicator = detail.findViewById(R.id.indicator);
        assertEquals("2/2", indicator.getText().toString());
        ViewPager pager = detail.findViewById(R.id.pager);
        // Moving to page 0 and idling must update the indicator to 1/2.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", indicator.getText().toString());
        waitForPicture(pager);
    }

    @Test
    public void bigImagesComeFromTheBackend() throws Exception {
        // The backend's address comes from a system property set outside this class.
        String backend = System.getProperty("backend.url");
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(backend + "/files/seed-news-1a.png", backend + "/files/seed-news-1b.png"));
        // index 1 makes the pager start on the second of the two URLs.
        Intent intent = new Intent(app, ShowBigImageActivity.class).putExtra("index", 1).putStringArrayListExtra("img_list", urls);
        ShowBigImageActivity big = Robolectric.buildActivity(ShowBigImageActivity.class, intent).setup().get();
        final ViewPager pager = big.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        waitForPicture(pager);
    }

    @Test
    public void documentIsDownloadedFromTheBackendThenShownAndKept() throws Exception {
        // The text is uploaded in GBK encoding. The test expects the viewer to show it as the
        // original text.
        String url = documentOnBackend("办事指南.txt", "办理居住证需携带身份证和租房合同。\n工作日9:00-17:00受理。\n".getBytes("GBK"));
        Intent intent = new Intent(app, DocumentActivity.class).putExtra("file", (Parcelable) new FileInfo(url, "办事指南.txt", "text/plain"));
        DocumentActivity document = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
        // The first open finds no local copy and asks before downloading.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("文件不存在，现在下载？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitForToast("下载完成");
        Ui.waitForText(document, "办理居住证需携带身份证和租房合同。\n工作日9:00-17:00受理。\n");

        ShadowAlertDialog.reset();
        // A second screen built with the same intent must find the kept file: no dialog is asked,
        // and the text shows straight away.
        DocumentActivity again = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Ui.waitForText(again, "工作日9:00-17:00受理。");
    }

    @Test
    public void documentThatFailsToDownloadClosesWithTheError() throws Exception {
        // The test expects this address to fail to download. The error toast must contain the
        // address itself.
        String url = System.getProperty("backend.url") + "/files/cityReports-0-0.txt";
        Intent intent = new Intent(app, DocumentActivity.class).putExtra("file", (Parcelable) new FileInfo(url, "通知.txt", "text/plain"));
        DocumentActivity document = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitForToast(url);
        assertTrue(document.isFinishing());
    }

    /**
     * Waits until a page of the pager shows a decoded picture. Picasso hands its results over in batches
     * after a delay, so the clock is moved on while waiting.
     */
    private static void waitForPicture(final ViewPager pager) throws Exception {
        Ui.waitUntil("a picture in the pager", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll moves the main looper's clock on by 200 ms, so Picasso's delayed batch
                // of results gets delivered.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                for (int i = 0; i < pager.getChildCount(); i++) {
                    // Only a BitmapDrawable counts as a decoded picture; any other drawable, or
                    // none, keeps the wait going.
                    if (((ImageView) pager.getChildAt(i)).getDrawable() instanceof BitmapDrawable) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        // Writes a 64×48 RGB PNG, all black since the buffer is never drawn on. Its parent folders
        // are created first.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static void clickButton(Activity activity, String text) {
        List<View> all = new ArrayList<>();
        // Walks the view tree breadth first, appending children to the same list it iterates. It
        // clicks the first Button whose text equals the given text exactly and fails if none has
        // it.
        all.add(activity.getWindow().getDecorView());
        for (int i = 0; i < all.size(); i++) {
            View view = all.get(i);
            if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
                view.performClick();
                return;
            }
            if (view instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
                    all.add(((ViewGroup) view).getChildAt(c));
                }
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * A document the backend holds: the seed user's own (private) report with the file uploaded as its
     * attachment; the backend serves it at the address its report list gives.
     */
    private static String documentOnBackend(String name, byte[] content) throws Exception {
        String backend = System.getProperty("backend.url");
        // nanoTime makes the title unique, so the later lookup finds this report and not one left
        // by an earlier run.
        String title = "附件 " + System.nanoTime();
        Map<String, String> report = new HashMap<>();
        report.put("userId", "1");
        report.put("title", title);
        report.put("isPublic", "1");
        // The reply is decrypted and parsed by reply(). Its "id" names the report the file is
        // attached to next.
        String id = reply(HttpRequest.post(backend + "/cityFind/cityManage/add").form(report).body()).get("id").getAsString();
        // Uploads the bytes as a multipart "file" part tied to the report through "event_id".
        assertTrue(HttpRequest.post(backend + "/cityFind/cityManage/imgAttest").part("event_id", id)
                .part("file", name, "text/plain", new ByteArrayInputStream(content)).ok());
        // Scans user 1's report list for the unique title and returns the first image address of
        // that row. It fails if the title is missing.
        for (JsonElement row : reply(HttpRequest.get(backend + "/cityFind/cityManage/cityManageWoList?userId=1").body()).getAsJsonArray("data")) {
            if (title.equals(row.getAsJsonObject().get("title").getAsString())) {
                return row.getAsJsonObject().getAsJsonArray("images").get(0).getAsString();
            }
        }
        throw new AssertionError("the backend lists no report " + title);
    }

    /**
     * The phone's media store: lists the given photos, newest first, and scans a file a camera app will
     * write to (Android does this when an activity is asked to write to a file: Uri).
     */
    static class MediaStoreOf extends ContentProvider {
        /**
         * The photos in the order the queries list them.
         */
        private final File[] photos;

        MediaStoreOf(File... photos) {
            this.photos = photos;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Builds rows using the caller's own projection and ignores the selection and sort
            // order. DATA gets the path, SIZE the file length, and every other column the text
            // "image/png".
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File photo : photos) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = projection[i].equals(MediaStore.Images.Media.DATA) ? photo.getPath()
                            : projection[i].equals(MediaStore.Images.Media.SIZE) ? photo.length() : "image/png";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Backend bodies are DES-encrypted. DesEncryptor.decrypt turns them back into JSON text before
     * parsing.
     */
    private static JsonObject reply(String body) throws Exception {
        return new JsonParser().parse(DesEncryptor.decrypt(body)).getAsJsonObject();
    }

    @Test
    public void aPhotoTakenWhileTheChooserWasClosedByTheSystemJoinsTheFilesChosenBefore() throws Exception {
        addCameraApp();
        ActivityController<MediaChooserActivity> first = Robolectric.buildActivity(MediaChooserActivity.class,
                new Intent(app, MediaChooserActivity.class)).setup();
        // An audio file is chosen first, so the restart must keep it alongside the later photo.
        Ui.click(first.get(), R.id.btn_capture_audio);
        ShadowActivity.IntentForResult audio = shadowOf(first.get()).getNextStartedActivityForResult();
        File memo = new File(Environment.getExternalStorageDirectory(), "Sounds/memo.amr");
        shadowOf(first.get()).receiveResult(audio.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(memo)));
        Ui.click(first.get(), R.id.btn_capture_picture);
        ShadowActivity.IntentForResult camera = shadowOf(first.get()).getNextStartedActivityForResult();
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // the camera app is in front; the system closes the chooser, then opens it again for the result
        Bundle state = new Bundle();
        // The chooser's state is saved into a Bundle before it is destroyed. setup(state) then
        // restores it into a new instance, as when the system closes an activity in the
        // background.
        first.pause().stop().saveInstanceState(state).destroy();
        MediaChooserActivity again = Robolectric.buildActivity(MediaChooserActivity.class,
                new Intent(app, MediaChooserActivity.class)).setup(state).get();
        picture(new File(shot.getPath()));
        // The result is delivered with the original request code to the new instance. A plain
        // receiveResult would need the intent that instance never started.
        shadowOf(again).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        again.onBackPressed();
        ArrayList<FileInfo> files = shadowOf(again).getResultIntent().getParcelableArrayListExtra("files");
        // The audio chosen before the restart must come first, then the photo delivered after it.
        assertEquals(Arrays.asList(memo.getPath(), shot.getPath()), Arrays.asList(files.get(0).path, files.get(1).path));
    }

    @Test
    public void takingAPhotoWithNoCameraAppSaysSo() throws Exception {
        // checkActivities(true) makes starting an activity that nothing resolves fail. No camera
        // app is registered here, so no activity is started.
        shadowOf(app).checkActivities(true);
        MediaChooserActivity chooser = Robolectric.buildActivity(MediaChooserActivity.class,
                new Intent(app, MediaChooserActivity.class)).setup().get();
        Ui.click(chooser, R.id.btn_capture_picture);
        assertNull(shadowOf(chooser).getNextStartedActivityForResult());
        Ui.waitForText(chooser, "无可用的系统拍照设备");
    }

    @Test
    public void aDocumentWhoseDownloadBreaksOffIsOfferedForDownloadAgain() throws Exception {
        // Port 0 picks any free port. The backlog of 1 and the loopback address keep the server to
        // this one local connection.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/files/年度报告.txt";
        // The file the download is expected to be saved to, named the way the library names
        // downloads.
        final File local = new File(FileUtil.getDownloadDir(app), FileNameUtil.toFileName(url));
        Thread connection = new Thread(() -> {
            try (Socket client = server.accept()) {
                client.getInputStream().read(new byte[8192]);
                OutputStream out = client.getOutputStream();
                // The header promises 4096 bytes but only 2048 are sent, so the body can never be
                // complete.
                out.write("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 4096\r\n\r\n".getBytes("US-ASCII"));
                out.write(new byte[2048]);
                out.flush();
                long end = System.currentTimeMillis() + 10000;
                // Waits up to 10 seconds for the client to save the 2048 bytes, so the break comes
                // after a partial file exists.
                while (local.length() < 2048 && System.currentTimeMillis() < end) {
                    Thread.sleep(20);
                }
                // Linger 0 makes closing the socket reset the connection, so the client sees an
                // error and not a normal end of stream.
                client.setSoLinger(true, 0); // the connection drops halfway
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        connection.start();
        Intent intent = new Intent(app, DocumentActivity.class).putExtra("file", (Parcelable) new FileInfo(url, "年度报告.txt", "text/plain"));
        final DocumentActivity document = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The document screen finishing is the sign that the download failed.
        Ui.waitUntil("the download failing", document::isFinishing);
        connection.join();
        server.close();

        ShadowAlertDialog.reset();
        Robolectric.buildActivity(DocumentActivity.class, intent).setup();
        // The partial file must not count as downloaded: opening again asks to download once more.
        assertEquals("文件不存在，现在下载？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void autoScaleTextShrinksForALongTextAndGrowsBackForAShortOne() {
        AutoScaleTextView view = new AutoScaleTextView(app);
        float full = view.getTextSize();
        // A 200×60 layout gives the view a box to fit its text into.
        view.layout(0, 0, 200, 60);
        // Three hundred copies of 长, made by replacing the NUL chars of a fresh char array, are
        // too long for the box.
        view.setText(new String(new char[300]).replace('\0', '长'));
        assertTrue(view.getTextSize() < full);
        view.setText("短");
        // The size must return within half a pixel of the original for a short text.
        assertEquals(full, view.getTextSize(), 0.5f);
    }

    @Test
    public void anEventWithNoIconsShowsNoneInARowThatShowedIcons() {
        EventListAdapter adapter = new EventListAdapter(app);
        // The adapter's private "items" list is read by reflection so events can be added without
        // loading any.
        List<Event> events = ReflectionHelpers.getField(adapter, "items");
        Event withIcons = new Event();
        // Four icons make the fourth icon view visible in the first row.
        withIcons.icons = new ArrayList<>(Arrays.asList(1, 2, 3, 4));
        events.add(withIcons);
        events.add(new Event());
        FrameLayout list = new FrameLayout(app);
        View row = adapter.getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.event_item_icon_4).getVisibility());
        // Passing the first row back as convertView must reuse it. All four icon views must then
        // be hidden for the event with no icons.
        assertEquals(row, adapter.getView(1, row, list));
        for (int icon : new int[]{R.id.event_item_icon_1, R.id.event_item_icon_2, R.id.event_item_icon_3, R.id.event_item_icon_4}) {
            assertEquals(View.GONE, row.findViewById(icon).getVisibility());
        }
    }

    /** A camera app that takes photos for other apps. */
    private void addCameraApp() {
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.android.camera";
        cameraApp.activityInfo.name = "com.android.camera.Camera";
        // Registers an activity for ACTION_IMAGE_CAPTURE so the chooser's photo button has
        // something to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
    }
}
