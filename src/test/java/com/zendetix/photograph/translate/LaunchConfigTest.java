/*
 * Checks how the launcher turns the API server's config into the static ad settings and into the
 * next screen. Each test stores the privacy agreement, launches, lets the launcher fetch its
 * config, and then checks AdConfig and AdHostActivity. It also checks whether the splash ad or
 * MainActivity follows. Some tests swap the stub servers for a plain HttpServer on the same API
 * port, to answer with errors or hold a reply. Those tests stop the stubs first and start them
 * again in finally, so the port is free and later tests find the stubs.
 */
package com.zendetix.photograph.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zendetix.photograph.translate.activity.LauncherActivity;
import com.zendetix.photograph.translate.activity.MainActivity;
import com.zendetix.photograph.translate.base.AdConfig;
import com.zendetix.photograph.translate.base.AdHostActivity;
import com.zendetix.photograph.translate.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import server.ApiServer;
import server.StubServers;

/**
 * The launch fetches the ad config from the stubs/ API server and goes on to MainActivity.
 * This build's channel is xiaomi, so the xiaomi entry "1.6" is review mode (ads off).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchConfigTest {

    private static final String PKG = "com.zendetix.photograph.translate";

    @Before
    public void reset() {
        StubServers.start();
        // Reset because appIdOneFetchesByPackageName changes the app id to "1".
        AdConfig.setAppId("YOUR_APP_ID");
        AdConfig.adsDisabled = false;
        AdConfig.adLoadState = 0;
        // 2 × 60 × 1000 = 120000 ms.
        AdHostActivity.adIntervalMillis = 2 * 60 * 1000L;
    }

    /** A config entry as the server serves it. */
    private static String config(int vacation, String status, String xiaomi) {
        // For example, config(0, "1", "1.6") gives a closeAd of 0, a vacation of 0, status "1" and
        // "1.6" for xiaomi, with the other channels at "1.0".
        return "{\"closeAd\":0,\"vacation\":" + vacation + ",\"obj\":{\"status\":\"" + status
                + "\",\"appName\":\"photograph.translate\",\"huawei\":\"1.0\",\"vivo\":\"1.0\",\"xiaomi\":\""
                + xiaomi + "\",\"oppo\":\"1.0\"}}";
    }

    /** From the launcher intent, privacy already agreed (as PrivacyDialog stores it), to the launcher screen. */
    private static LauncherActivity launchAgreed() {
        // commit() writes synchronously, so the agreement is stored before the launcher reads it
        // and no prompt is shown.
        AppDriver.app().getSharedPreferences("privacy", Context.MODE_PRIVATE).edit().putBoolean("agreed", true).commit();
        AppDriver.launch();
        return AppDriver.next();
    }

    /** Waits for the condition while the main looper's clock runs on (the launcher posts its next step 500 ms later). */
    private static void await(BooleanSupplier condition) {
        AppDriver.waitFor(() -> {
            // 50 ms of looper time per poll, so the launcher's 500 ms post fires after about ten
            // polls.
            AppDriver.idleFor(50);
            return condition.getAsBoolean();
        });
    }

    /** Runs the launcher until it starts another screen, and opens that. */
    private static Activity nextScreen(LauncherActivity launcher) {
        await(launcher::isFinishing);
        return AppDriver.next();
    }

    private static ViewGroup splash(LauncherActivity launcher) {
        return launcher.findViewById(R.id.splash_container);
    }

    @Test
    public void appIdOneFetchesByPackageName() {
        AdConfig.setAppId("1");
        // The channel key would turn ads off: only the package-name key's config may count.
        ApiServer.setConfig("YOUR_APP_ID", config(0, "1", "1.6"));
        ApiServer.setConfig(PKG, config(2, "1", "1.0"));
        LauncherActivity launcher = launchAgreed();
        await(() -> splash(launcher).getChildCount() > 0);
        assertFalse(AdConfig.adsDisabled);
        // The package-name entry, with vacation 2 and status "1", gives a 30 s interval.
        assertEquals(30000, AdHostActivity.adIntervalMillis);
    }

    @Test
    public void reviewModeTurnsAdsOffAndOpensMain() {
        // Status "0" also forces mode 0 (120 s), whatever vacation says.
        ApiServer.setConfig("YOUR_APP_ID", config(2, "0", "1.6"));
        LauncherActivity launcher = launchAgreed();
        Activity main = nextScreen(launcher);
        assertTrue(main instanceof MainActivity);
        assertTrue(AdConfig.adsDisabled);
        assertEquals(0, AdConfig.adLoadState);
        // Mode 0 gives 120000 ms, which also checks that vacation 2's 30000 was not used.
        assertEquals(120000, AdHostActivity.adIntervalMillis);
        assertEquals(0, splash(launcher).getChildCount());
    }

    /** A plain server on the API port in the stubs/ servers' place; the test stops it and starts those again. */
    private static HttpServer apiServer(HttpHandler handler) throws IOException {
        StubServers.stop();
        // The port comes from AppConfig.apiBaseUrl, so the app's requests reach this server
        // instead of the stubs.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(AppConfig.apiBaseUrl).getPort()), 0);
        s.createContext("/", handler);
        s.start();
        return s;
    }

    @Test
    public void failingServerGetsThreeAttempts() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        HttpServer failing = apiServer(x -> {
            hits.incrementAndGet();
            // A length of -1 sends the 503 with no body.
            x.sendResponseHeaders(503, -1);
            x.close();
        });
        try {
            LauncherActivity launcher = launchAgreed();
            // After the third failure the launcher goes on with its defaults: ads on, the splash ad.
            await(() -> splash(launcher).getChildCount() > 0);
            // Exactly three requests arrived before the launcher fell back to its defaults.
            assertEquals(3, hits.get());
            assertFalse(AdConfig.adsDisabled);
        } finally {
            failing.stop(0);
            StubServers.start();
        }
    }

    @Test
    public void backBeforeConfigArrivesOpensNothing() throws Exception {
        CountDownLatch gone = new CountDownLatch(1);
        AtomicInteger hits = new AtomicInteger();
        // Puts "code":200 first, by replacing the config's opening brace with one that is followed
        // by that field.
        byte[] body = ("{\"code\":200," + config(1, "1", "1.0").substring(1)).getBytes(StandardCharsets.UTF_8);
        HttpServer held = apiServer(x -> {
            hits.incrementAndGet();
            try {
                // The reply is held until the latch opens or 10 s pass, so the launcher can be
                // closed while its request is still open.
                gone.await(10, TimeUnit.SECONDS);
                x.sendResponseHeaders(200, body.length);
                x.getResponseBody().write(body);
            } catch (Exception ignored) {
                // the app hung up
            }
            x.close();
        });
        try {
            AppDriver.app().getSharedPreferences("privacy", Context.MODE_PRIVATE).edit().putBoolean("agreed", true).commit();
            AppDriver.launch();
            ActivityController<LauncherActivity> launcher =
                    Robolectric.buildActivity(LauncherActivity.class, AppDriver.nextIntent()).setup();
            // Back is pressed only once the request has reached the server, so the answer is
            // surely still pending.
            AppDriver.waitFor(() -> hits.get() == 1);
            // Back while the config is on its way: the answer is dropped with the screen.
            launcher.get().onBackPressed();
            launcher.pause().stop().destroy();
            gone.countDown();
            // Twenty rounds of 50 ms real sleep and 200 ms looper time give 1 s for the late
            // answer to arrive and 4 s of clock time for any step it posts.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                AppDriver.idleFor(200);
            }
            assertEquals(1, hits.get());
            // No second request and no started screen: the answer that came after the launcher was
            // destroyed led nowhere.
            assertNull(AppDriver.nextIntent());
        } finally {
            held.stop(0);
            StubServers.start();
        }
    }
}
