package com.teldavio;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebResourceRequest;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.teldavio.backend.BackendStub;
import com.teldavio.db.DBAnswerRecordMgr;
import com.teldavio.db.DBCountryInfoMgr;
import com.teldavio.db.DBTopicMgr;
import com.teldavio.db.HSKDBHelper;
import com.teldavio.utils.AudioHttpPlayer;
import com.teldavio.utils.Constants;
import com.teldavio.utils.HttpUtil;
import com.teldavio.utils.NetworkUtil;
import com.teldavio.utils.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once on the API_HOST port of config.properties and gives every test
 * fresh app singletons (they would keep the previous test's application and database).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The port of API_HOST in config.properties, where the app sends its requests. */
    protected static final int PORT = apiPort();
    protected static BackendStub backend;
    private static HttpServer fake;
    private static final AtomicInteger counter = new AtomicInteger();

    @Before
    public void resetApp() throws Exception {
        // Started once per JVM and shared by all tests; stopBackend sets it to null so the next
        // set-up starts it again.
        synchronized (AppTestBase.class) {
            if (backend == null) {
                backend = BackendStub.start(PORT);
            }
        }
        // Each class's static field of its own type holds its instance; clearing it makes
        // getInstance build a new one with this test's application.
        Class<?>[] singletons = {HSKDBHelper.class, DBTopicMgr.class, DBAnswerRecordMgr.class,
                DBCountryInfoMgr.class, HttpUtil.class, NetworkUtil.class, AudioHttpPlayer.class};
        for (Class<?> c : singletons) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    @After
    public void stopFake() {
        // A server from onlyAnswer is stopped after its test, freeing PORT for the BackendStub
        // that the next set-up starts.
        if (fake != null) {
            fake.stop(0);
            fake = null;
        }
    }

    /** Stops the stand-in until the next test, whose set-up starts it afresh. */
    protected static void stopBackend() {
        backend.stop();
        backend = null;
    }

    /**
     * For answers the stand-in never gives: stops it and, until the test ends,
     * answers /js/path with body (null: leaves it unanswered) and any other path with HTTP 404.
     */
    protected static void onlyAnswer(String path, String body) throws IOException {
        stopBackend();
        // Bound to the loopback address on PORT, which stopBackend just freed.
        fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        fake.createContext("/", exchange -> {
            if (body == null) {
                return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            if (exchange.getRequestURI().getPath().equals("/js/" + path)) {
                // -1 declares an empty body; 0 would mean a chunked body of any length.
                exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        fake.start();
    }

    private static int apiPort() {
        Properties config = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/config.properties")) {
            config.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The relative path needs the module directory as working directory; getPort returns -1 if
        // API_HOST names no port.
        return URI.create(config.getProperty("API_HOST")).getPort();
    }

    /** Runs the main looper (Volley answers, timers' handlers) until the condition holds, 15 s at most. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idle runs the tasks already posted; the sleep gives Volley's threads time to post
            // their answers.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A name no other test uses (the stand-in keeps its accounts for the whole run). */
    protected static String unique(String prefix) {
        // The counter keeps two calls in the same nanosecond apart. Example: prefix 13, time part
        // 12345678 and counter 7 give 13123456787.
        return prefix + System.nanoTime() % 100000000 + counter.incrementAndGet();
    }

    /** Registers an account at the stand-in and stores it as the logged-in user, as LoginActivity does; returns the uID. */
    protected static String loggedInUser() throws Exception {
        JsonObject data = post("user/email/register", "account", unique("u"), "password", "pw").getAsJsonObject("data");
        String uID = data.get("uID").getAsString();
        Context cxt = RuntimeEnvironment.getApplication();
        SharedPreferenceUtil.setStringSharedPrefs(cxt, Constants.PREFS_UID, uID);
        SharedPreferenceUtil.setBooleanSharedPrefs(cxt, Constants.PREFS_IS_LOGINED, true);
        return uID;
    }

    /** A WebView request of the page itself (main frame) or of something on it. */
    protected static WebResourceRequest request(boolean mainFrame) {
        // Every method answers mainFrame, so only boolean methods such as isForMainFrame give a
        // usable value.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    /** Posts a form straight to the stand-in, for a test's own set-up. */
    protected static JsonObject post(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // keyValues come in key, value pairs; an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + PORT + "/js/" + path).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // "\\A" as delimiter reads the whole body as one token; an HTTP error status throws from
        // getInputStream.
        try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject();
        }
    }
}
