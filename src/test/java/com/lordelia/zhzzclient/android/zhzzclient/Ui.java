package com.lordelia.zhzzclient.android.zhzzclient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.kevinsawicki.http.HttpRequest;
import com.lordelia.zhzzclient.android.zhzzclient.ui.LoginActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.MainActivity;
import com.lordelia.zhzzclient.android.zhzzclient.util.DesEncryptor;
import com.renronix.android.attachment.AttachmentService2;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a person does on the screen, and waiting for the app's background requests to the stand-in. */
final class Ui {

    private Ui() {
    }

    /** Runs the main looper until the condition holds; requests run on their own threads meanwhile. */
    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    static void waitForText(final Activity activity, final String text) throws Exception {
        waitUntil("\"" + text + "\" on " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(activity.getWindow().getDecorView()).contains(text);
            }
        });
    }

    static void waitForToast(final String text) throws Exception {
        waitUntil("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** MainActivity, as WelcomeActivity opens it, on the given tab (R.id.rb_home ... R.id.rb_five). */
    static MainActivity mainOnTab(int tabId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.widget.RadioGroup) main.findViewById(R.id.tab_menu)).check(tabId);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The texts of the shown TextViews under a view, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers the login screen that a gate opened from the given activity (a user of the stand-in's seed
     * data), and hands its result back as Android would, so the caller goes on to what was tapped.
     */
    static void logIn(Activity from, String phone, String password) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(from.getClass().getSimpleName() + " opened no login", started);
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.login_btn);
        waitUntil("login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // Built alone here, the login screen is its task's root and so also opens MainActivity as it closes;
        // opened by a gate on a device it is not, and opens nothing.
        shadowOf(login).clearNextStartedActivities();
        shadowOf(from).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Submits a send screen, then runs the upload it starts as Android runs an IntentService. */
    static void submitAndUpload(Activity send) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        click(send, R.id.btn_submit);
        waitForToast("添加成功");
        assertTrue(send.isFinishing());
        Intent upload = shadowOf(send).getNextStartedService();
        assertEquals(AttachmentService2.class.getName(), upload.getComponent().getClassName());
        final AttachmentService2 service = Robolectric.buildIntentService(AttachmentService2.class, upload).create()
                .startCommand(0, 1).get();
        waitUntil("the upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(service).isStoppedBySelf();
            }
        });
    }

    /** The activity the given one started last, started as Android would start it. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens each screen, leaves it while its first request runs, then lets the request answer: its loading dialog went with it. */
    @SuppressWarnings("unchecked")
    static void assertLeftWhileLoadingClosesTheDialog(Intent... screens) throws Exception {
        PausedExecutorService requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        for (Intent intent : screens) {
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<Activity> screen = Robolectric.buildActivity(type, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(type.getSimpleName(), loading.isShowing());
            screen.pause().stop().destroy();
            assertFalse(type.getSimpleName(), loading.isShowing());
            requests.runAll();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    /**
     * From now on the app's requests to the first path of each pair reach the stand-in at the second, query kept
     * (a path it does not serve answers 404, as a server that fails); with no pairs, requests go where they did.
     */
    static void reroute(final String... fromTo) {
        HttpRequest.setConnectionFactory(new HttpRequest.ConnectionFactory() {
            @Override
            public HttpURLConnection create(URL url) throws IOException {
                URL target = new URL(BaseApplication.backendUrl(url.toString()));
                for (int i = 0; i < fromTo.length; i += 2) {
                    if (target.getPath().equals(fromTo[i])) {
                        target = new URL(target, fromTo[i + 1] + "?" + target.getQuery());
                    }
                }
                return (HttpURLConnection) target.openConnection();
            }

            @Override
            public HttpURLConnection create(URL url, Proxy proxy) throws IOException {
                return create(url);
            }
        });
    }

    /** The addresses the app asked for since {@link #network} last cut or restored the network. */
    static final List<String> asked = new CopyOnWriteArrayList<>();

    /** Cuts the device off the network (each request of the app then fails to connect) or brings it back. */
    static void network(final boolean up) {
        asked.clear();
        HttpRequest.setConnectionFactory(new HttpRequest.ConnectionFactory() {
            @Override
            public HttpURLConnection create(URL url) throws IOException {
                asked.add(url.toString());
                if (!up) {
                    throw new ConnectException("no network");
                }
                return (HttpURLConnection) new URL(BaseApplication.backendUrl(url.toString())).openConnection();
            }

            @Override
            public HttpURLConnection create(URL url, Proxy proxy) throws IOException {
                return create(url);
            }
        });
    }

    /**
     * Runs the steps with the app's backend requests answered by a server of the test's own that sends each one
     * the given body with 200 (as a gateway's error page comes); then the stand-in answers again.
     */
    static void withBackendAnswering(String body, Callable<Void> steps) throws Exception {
        final byte[] reply = body.getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        URL standIn = ReflectionHelpers.getStaticField(BaseApplication.class, "backend");
        ReflectionHelpers.setStaticField(BaseApplication.class, "backend", new URL("http://127.0.0.1:" + server.getAddress().getPort()));
        try {
            steps.call();
        } finally {
            ReflectionHelpers.setStaticField(BaseApplication.class, "backend", standIn);
            server.stop(0);
        }
    }

    /** The data the app sent, decrypted, in its last request to an address ending in the given path, once it has asked. */
    static String sent(final String path) throws Exception {
        waitUntil("a request to " + path, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return asked.toString().contains(path + "?");
            }
        });
        for (int i = asked.size() - 1; ; i--) {
            String url = asked.get(i);
            if (url.contains(path + "?")) {
                return DesEncryptor.decrypt(url.substring(url.indexOf('?') + 1));
            }
        }
    }

    /** The person drags the list up to its last row and lets go. */
    static void dragToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        int h = list.getHeight();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * 3 / 4f, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, MotionEvent.ACTION_MOVE, x, h * 3 / 4f - i * h / 20f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, h / 4f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
