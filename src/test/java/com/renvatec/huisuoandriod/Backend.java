package com.renvatec.huisuoandriod;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import backend.BackendServer;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in (stubs/server) once per JVM and points the app's URLs at it; waits for the app's answers. */
final class Backend {
    private static int port;

    static synchronized void start() throws Exception {
        // Port 0 takes any free port; later calls only reset the proxy properties, which a test
        // may have changed.
        if (port == 0) {
            port = BackendServer.start(0).getAddress().getPort();
        }
        // All the app's HTTP goes through this proxy, so any host in its URLs reaches the backend.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Runs the main looper (and its clock) while the app's background threads work, until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds: about 10 s of real sleep and 40 s of main-looper time.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Fails the test if the condition still does not hold.
        assertTrue(done.getAsBoolean());
    }
}
