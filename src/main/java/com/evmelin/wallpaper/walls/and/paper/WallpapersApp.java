/*
 * Application entry point that injects itself at most once from a lazily built component, runs the
 * platform start-up, then posts deferred work to the main thread 500 ms later. Other code reaches
 * the component through getComponent, which delegates to the lazy manager.
 */
package com.evmelin.wallpaper.walls.and.paper;

import tasks.DeferredTask;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import managers.ComponentManager;

import holders.ComponentHolder;

import injectors.AppInjector;

public final class WallpapersApp extends Application implements ComponentHolder {

    /**
     * Guards injection so repeated initDependencies calls inject only once, while super.onCreate
     * still runs on each call.
     */
    public boolean initialized = false;
    public final ComponentManager lazyComponent = new ComponentManager(new suppliers.ComponentSupplier(this, 21));

    @Override
    public final Object getComponent() {
        return lazyComponent.getComponent();
    }

    // Injects the application once, then runs the platform start-up.
    public final void initDependencies() {
        if (!initialized) {
            initialized = true;
            ((AppInjector) lazyComponent.getComponent()).getClass();
        }
        super.onCreate();
    }

    @Override
    public final void onCreate() {
        // Injection finishes before the delayed task is posted.
        initDependencies();

        // Deferred start-up work on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new DeferredTask(this, 14), 500);
    }
}
