/*
 * An Application subclass that stores itself in a static field, so code without a Context can
 * reach it through c(). It also holds the timer step that runTimer reads.
 */
package com.welneza.art;

import Models.timerStep;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.evmelin.wallpaper.walls.and.paper.services.timer.TimerService;

public class App extends Application {
    private static App instance;
    public timerStep currentTimer;

    public static App c() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // c() returns null until this line runs.
        instance = this;
    }

    public void startTimer(timerStep step) {
        // Set before the service starts, because runTimer reads currentTimer.minutes when it
        // begins.
        currentTimer = step;
        if (TimerService.instance != null) {
            TimerService.instance.stopTimer();
        }
        Intent intent = new Intent(this, TimerService.class);
        if (Build.VERSION.SDK_INT >= 26) {
            // From Android 8 a service started from the background must use
            // startForegroundService.
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }
}
