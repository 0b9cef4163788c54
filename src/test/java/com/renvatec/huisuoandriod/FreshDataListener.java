package com.renvatec.huisuoandriod;

import java.io.File;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The app keeps its word databases at an absolute path (FileUtils.databasePath), outside what Robolectric
 * resets, and holds them open in process-wide singletons. Each test class runs in a JVM of its own
 * (surefire reuseForks=false) and starts without them, as on a fresh install.
 */
public class FreshDataListener extends RunListener {
    /**
     * Runs once per JVM before any test; with one JVM per class, once per test class.
     */
    @Override
    public void testRunStarted(Description description) {
        // FileUtils.databasePath: "/data" + Environment.getDataDirectory() (ANDROID_DATA, else /data) + package
        String data = System.getenv("ANDROID_DATA");
        // With ANDROID_DATA unset: /data/data/com.renvatec.huisuoandriod.
        delete(new File("/data" + (data == null ? "/data" : data) + "/com.renvatec.huisuoandriod"));
    }

    /**
     * Children first, as File.delete does not remove a directory that still has entries; a missing
     * path is left as is.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
