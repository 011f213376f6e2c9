package com.zalretor.warframecapitalism;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalretor.warframecapitalism.activity.MainActivity;
import com.zalretor.warframecapitalism.database.DatabaseService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Does a device's part for the app under Robolectric: serves stubs/ on a local port (unless the
 * API settings already point elsewhere), runs the services the app starts the way Android does,
 * and lets the main looper deliver what they broadcast.
 */
public final class AppHost {

    /** While set, the stand-in APIs answer every request with an error. */
    public static volatile boolean apisDown;

    private static MockWebServer server;

    public static void serveStubs() throws IOException {
        if (server != null || System.getProperty("relics.api.url") != null) return;
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                File file = new File("stubs" + request.getPath());
                try {
                    return apisDown || !file.isFile() ? new MockResponse().setResponseCode(503)
                            : new MockResponse().setBody(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        String base = server.url("/").toString();
        System.setProperty("relics.api.url", base);
        System.setProperty("items.api.url", base + "v1/");
        System.setProperty("prices.api.url", base + "v1/tools/");
    }

    public static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches MainActivity as the launcher does, against the stand-in APIs, and runs the service it starts. */
    public static MainActivity launchApp() throws IOException, InterruptedException {
        serveStubs();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        runStartedServices();
        return activity;
    }

    /** Drops the database DatabaseService keeps for the JVM's life, so the next intent rebuilds it. */
    public static void forgetDatabase() throws ReflectiveOperationException {
        java.lang.reflect.Field database = DatabaseService.class.getDeclaredField("database");
        database.setAccessible(true);
        database.set(null, null);
    }

    /** Runs each started service on its IntentService worker thread, then idles the main looper. */
    public static void runStartedServices() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            DatabaseService service = Robolectric.buildIntentService(DatabaseService.class, intent).create().get();
            service.onStartCommand(intent, 0, 1);
            for (int waited = 0; !shadowOf(service).isStoppedBySelf(); waited += 10) {
                if (waited > 60000) throw new AssertionError("DatabaseService did not finish");
                Thread.sleep(10);
            }
            service.onDestroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
