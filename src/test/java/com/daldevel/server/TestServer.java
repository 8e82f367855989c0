package com.daldevel.server;

import com.daldevel.f4c.processor.api.ApiClient;

/**
 * Starts the server stand-in once per test JVM on a free loopback port and points the app's
 * API-base setting at it.
 */
public final class TestServer {

    private static WishServer server;

    private TestServer() {
    }

    public static synchronized WishServer start() {
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port, and base() then reports the address the
                // server actually got.
                server = new WishServer().start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            // The API base property is set only when the server is first built, so every later
            // caller gets the same address.
            System.setProperty(ApiClient.BASE_PROPERTY, server.base());
        }
        return server;
    }
}
