package com.cyvenor.openo;

import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app700899.tools.mycodes.MyApplication;
import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Robolectric leaves to the start and the tests: Android's HttpURLConnection, the
 * stub server with the app's links pointed at it, and a main looper that runs while background tasks answer.
 */
public class Host {

    /**
     * This path is relative, so it resolves against the working directory of the test run.
     */
    public static final File DATA = new File("stubs/stubserver/data");

    /**
     * A JVM accepts setURLStreamHandlerFactory only once, and a second call throws Error. This
     * flag skips repeat calls in this class.
     */
    private static boolean http;

    /** On a device java.net.URL connections are OkHttp's (a POST may write its body without setDoOutput). */
    @SuppressWarnings("deprecation")
    public static synchronized void http() {
        if (http) return;
        try {
            URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
        } catch (Error alreadySet) {
            // another sandbox of this JVM installed it already
        }
        http = true;
    }

    /** Starts the stub server on the given data folder and points the app's links at it. */
    public static StubServer server(File dataDir) throws IOException {
        http();
        // The links are set before the server starts, so nothing can reach a stale address.
        MyApplication.dropbox_link = StubServer.BASE + "/link";
        MyApplication.link = StubServer.BASE + "/sync";
        return new StubServer(dataDir).start();
    }

    /** A copy of the stub data in the given folder, for a test that changes or removes files. */
    public static File copyData(File dir) throws IOException {
        // Files.copy does not overwrite, so dir must not already hold these names. listFiles
        // returns null when DATA is missing.
        for (File f : DATA.listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        return dir;
    }

    /** The stub config, as the start stores it in MyApplication.data. */
    public static JSONObject config() throws Exception {
        // Each call parses a new object, so a test may change its copy freely.
        return new JSONObject(new String(Files.readAllBytes(new File(DATA, "config.json").toPath()), StandardCharsets.UTF_8));
    }

    /** Runs the main looper (its clock too) until the condition holds, or the wall time is up. */
    public static boolean until(BooleanSupplier condition, long millis) throws InterruptedException {
        // Each round advances the looper clock by 50 ms and sleeps 50 ms of wall time for
        // background threads. For example, 1500 ms allows about 15 rounds, with one last check
        // after the deadline.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
