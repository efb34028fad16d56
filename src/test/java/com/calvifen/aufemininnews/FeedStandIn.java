package com.calvifen.aufemininnews;

import android.content.Context;
import android.os.Looper;

import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.feedserver.FeedServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Serves the sample data through the feed stand-in, set as the JVM's HTTP proxy so the app's own
 * URLs stay unchanged, and lets the main looper run until the app's answers have arrived.
 */
public final class FeedStandIn {
    private static FeedServer server;

    private FeedStandIn() {
    }

    public static synchronized void start() {
        if (server == null) {
            server = FeedServer.start(new File("stubs/feed-server/sample-data.json"), 0);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** Points the app at a closed port; returns the stand-in's port. */
    public static String unreachableServer() throws Exception {
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }
        return port;
    }

    /** The tracking calls (track.crowdleap.com) the stand-in received, as "METHOD url". */
    public static List<String> tracked() {
        return server.getTracked();
    }

    /** Starts the stand-in with the app on the country's site and the tutorial already dismissed. */
    public static Context startWithoutTutorial(CountryEnum country) {
        start();
        Context context = RuntimeEnvironment.getApplication();
        CountryHelper.setCountry(context, country);
        context.getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE).edit().putBoolean("tutorial", false).commit();
        return context;
    }

    /** Runs the main looper until the condition holds, for 20 s at most. */
    public static boolean idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return true;
                }
                Thread.sleep(25);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return false;
    }
}
