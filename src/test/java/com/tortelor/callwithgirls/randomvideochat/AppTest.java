/*
 * Base for the app tests. A signaling server process is started once per JVM, and its URL is
 * shared through the signaling.url system property. A fresh AppHost is built before each test.
 * Helpers let the host run until a condition holds, click a view and then step, or gather the
 * texts under a view.
 */
package com.tortelor.callwithgirls.randomvideochat;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;

import app.start.AppHost;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app as the phone would (AppHost) against the signaling stand-in from stubs/server,
 * started once for all tests on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected AppHost host;

    @BeforeClass
    public static void startSignalingServer() throws IOException {
        // A URL that is already set, by an earlier test class or from outside, skips starting a
        // second server.
        if (System.getProperty("signaling.url") != null) return;
        ProcessBuilder builder = new ProcessBuilder("node", "stubs/server/server.js").redirectErrorStream(true);
        builder.environment().put("PORT", "0");
        Process server = builder.start();
        // The server process is destroyed only when the JVM exits, so all test classes share it.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("signaling.url", "http://127.0.0.1:" + line.split(" ")[1] + "/");
    }

    @Before
    public void createHost() {
        host = new AppHost();
    }

    /** Lets the app run, in real time too, until the condition holds. */
    protected void await(BooleanSupplier condition) {
        // Gives up after ten seconds of wall time; each pass steps the host, then checks the
        // condition so it sees that step's effects, then sleeps 20 ms to let the server and WebRTC
        // threads progress.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; ) {
            host.step();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        host.step();
    }

    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        AppHost.texts(root, texts);
        return texts;
    }
}
