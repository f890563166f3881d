package com.lanlerio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanlerio.server.AppServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the server from stubs/, started once and set as the app's server, and a
 * wait for its replies to reach the main thread.
 */
public final class AppTest {

    private static AppServer server;

    public static synchronized AppServer server() throws IOException {
        if (server == null) {
            server = new AppServer(0, "stubs/server/data.json");
            server.start();
        }
        System.setProperty("lanlerio.server", "http://localhost:" + server.getPort() + "/");
        return server;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        if (!condition.getAsBoolean())
            throw new AssertionError("timed out");
    }
}
