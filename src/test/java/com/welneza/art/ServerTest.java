package com.welneza.art;

import static org.robolectric.Shadows.shadowOf;

import Interfaces.UCallback;

import Models.Constants;
import Models.RetrofitAPI;
import Models.UWallpaper;

import android.os.Looper;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ContentServer;

/** Runs the app under Robolectric against the content-server stand-in, started once per sandbox. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The field is static, so one server on a free port (0) serves every test class in the
        // sandbox. Its base URL is published as the "server" system property.
        if (server == null) {
            server = ContentServer.start(0, Paths.get("stubs/server/data.tsv"));
            System.setProperty("server", server.baseUrl());
        }
    }

    @Before
    public void clearLists() throws ReflectiveOperationException {
        // FileProvider keeps the roots of the first test's files folder, but every test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Empties the shared lists and resets the page counters, so no test sees another's state.
        Constants.getInstance().setPopularWallpaperList(new ArrayList<>());
        Constants.getInstance().setNextPagePopular(0);
        Constants.getInstance().setRandomWallpaperList(new ArrayList<>());
        Constants.getInstance().setNextPageRandom(0);
        Constants.getInstance().setCategoryList(new ArrayList<>());
    }

    /** Page 0 of the popular list, read from the server through the app's RetrofitAPI. */
    @SuppressWarnings("unchecked")
    public static List<UWallpaper> popularPage() {
        // Blocks until the callback delivers. A failure leaves the list empty and ends in a
        // timeout.
        List<UWallpaper> page = new ArrayList<>();
        new RetrofitAPI().loadingPopular(new UCallback() {
            @Override
            public void onDataReady(Object obj) {
                page.addAll((List<UWallpaper>) obj);
            }

            @Override
            public void onFaild(int errorCode) {
            }
        }, 0);
        idleUntil(() -> !page.isEmpty());
        return page;
    }

    /** Runs the main looper until the condition holds: background work delivers through it. */
    public static void idleUntil(BooleanSupplier condition) {
        // A 15 s real-time cap. Past it the test fails with an AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Runs queued main-looper work; the short sleep gives background threads time to post
            // their results.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
