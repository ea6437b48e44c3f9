package com.lordelia.zhzzclient.android.zhzzclient;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric, the Android host here, with the backend stand-in (stubs/server) started once in this JVM
 * and the app pointed at it through the backend.url setting, unless backend.url already names one.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        synchronized (AppTestRunner.class) {
            if (System.getProperty("backend.url") == null) {
                try {
                    System.setProperty("backend.url", "http://127.0.0.1:" + server.BackendServer.start(0).port());
                } catch (java.io.IOException e) {
                    throw new InitializationError(e);
                }
            }
        }
    }
}
