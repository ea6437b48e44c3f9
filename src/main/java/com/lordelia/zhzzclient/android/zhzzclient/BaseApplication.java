/*
 * Records device and app details in static fields when the process starts, keeps the application
 * context for getContext, and, when the backend.url system property is set, redirects network
 * traffic. The redirect swaps HttpRequest's connection factory so that any URL at port 1226 on one
 * of two fixed hosts opens on the backend instead. backendUrl applies the same rewrite to a
 * string. Until onCreate has run, backend is null and rewrite returns its input unchanged.
 */
package com.lordelia.zhzzclient.android.zhzzclient;

import android.content.Context;

import com.github.kevinsawicki.http.HttpRequest;
import com.lordelia.zhzzclient.android.zhzzclient.util.AppUtils;
import com.lordelia.zhzzclient.android.zhzzclient.util.SystemInfo;
import com.renronix.android.ImageApplication;
import com.renronix.android.b.CrashReporter;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

public class BaseApplication extends ImageApplication {

    /**
     * These four fields are filled once in onCreate and read null before then.
     */
    public static String phoneModel;
    public static String phoneSystemVersion;
    public static String appSystemVersion;
    public static String operator;

    private static Context context;
    private static URL backend;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        phoneModel = SystemInfo.getModel();
        phoneSystemVersion = SystemInfo.getOsVersion();
        appSystemVersion = AppUtils.getVersionName(this);
        operator = SystemInfo.getCarrierName(this);
        CrashReporter.init(this).install();

        // An unset or empty property leaves backend null, so HttpRequest keeps its own factory and
        // every URL passes through unchanged.
        String backendUrl = System.getProperty("backend.url");
        if (backendUrl != null && !backendUrl.isEmpty()) {
            try {
                backend = new URL(backendUrl);
                HttpRequest.setConnectionFactory(new BackendConnectionFactory());
            } catch (MalformedURLException e) {
                // A malformed value stops startup, with the bad value in the message, instead of
                // being ignored.
                throw new IllegalArgumentException("backend.url: " + backendUrl, e);
            }
        }
    }

    /**
     * The address of a page of the code's own server on the configured backend, path and query kept;
     * any other address, or any address with no backend configured, as it is.
     */
    public static String backendUrl(String url) {
        try {
            return rewrite(new URL(url)).toString();
        } catch (MalformedURLException e) {
            // Strings that are not absolute URLs, such as a bare path with no protocol, come back
            // exactly as given.
            return url;
        }
    }

    private static URL rewrite(URL url) throws MalformedURLException {
        String host = url.getHost();
        // Only an explicit port matches, because getPort returns -1 when a URL names none. For
        // example, a URL on the first host at port 1226 with path /a?b=1 keeps /a?b=1 but takes
        // the backend's protocol, host and port.
        if (backend != null && url.getPort() == 1226 && (host.equals("203.0.113.10") || host.equals("203.0.113.1"))) {
            // getFile keeps path and query but drops any fragment, and the backend's own path is
            // ignored; a backend with no port passes -1, which means the protocol default.
            return new URL(backend.getProtocol(), backend.getHost(), backend.getPort(), url.getFile());
        }
        return url;
    }

    /**
     * Sends the requests meant for the code's own server addresses to the configured backend,
     * keeping path and query as they are.
     */
    private static class BackendConnectionFactory implements HttpRequest.ConnectionFactory {
        @Override
        public HttpURLConnection create(URL url) throws IOException {
            return (HttpURLConnection) rewrite(url).openConnection();
        }

        @Override
        public HttpURLConnection create(URL url, Proxy proxy) throws IOException {
            // The proxy, if one is given, is used to reach the rewritten address.
            return (HttpURLConnection) rewrite(url).openConnection(proxy);
        }
    }
}
