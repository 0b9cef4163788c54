package com.renvatec.huisuoandriod;

import backend.BackendServer;

/** Starts the backend stand-in (stubs/server) once per JVM and points the app's URLs at it. */
final class Backend {
    private static int port;

    static synchronized void start() throws Exception {
        if (port == 0) {
            port = BackendServer.start(0).getAddress().getPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }
}
