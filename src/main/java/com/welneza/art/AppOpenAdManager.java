package com.welneza.art;

// App-open ads are not shown in this app: the time of the last one stays 0.
public class AppOpenAdManager {
    private static AppOpenAdManager instance;

    private long appOpenAdShownTime = 0;

    public static AppOpenAdManager getInstance() {
        if (instance == null) instance = new AppOpenAdManager();
        return instance;
    }

    public long getAppOpenAdShownTime() {
        return appOpenAdShownTime;
    }
}
