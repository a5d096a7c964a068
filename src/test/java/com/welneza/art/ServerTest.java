package com.welneza.art;

import static org.robolectric.Shadows.shadowOf;

import Models.Constants;

import android.os.Looper;

import java.nio.file.Paths;
import java.util.ArrayList;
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
        if (server == null) {
            server = ContentServer.start(0, Paths.get("stubs/server/data.tsv"));
            System.setProperty("server", server.baseUrl());
        }
    }

    @Before
    public void clearLists() {
        Constants.getInstance().setPopularWallpaperList(new ArrayList<>());
        Constants.getInstance().setNextPagePopular(0);
        Constants.getInstance().setRandomWallpaperList(new ArrayList<>());
        Constants.getInstance().setNextPageRandom(0);
        Constants.getInstance().setCategoryList(new ArrayList<>());
    }

    /** Runs the main looper until the condition holds: background work delivers through it. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
