package com.valdador.ep.app;

import com.valdador.ep.TestDevice;

/**
 * EPApp as Robolectric creates it for each test (it picks "Test" + the manifest's application
 * class): the test JVM keeps static fields from one test to the next, so they are first put back
 * as a new process would have them, then the real EPApp starts.
 */
public class TestEPApp extends EPApp {

    @Override
    public void onCreate() {
        TestDevice.newProcess();
        super.onCreate();
    }
}
