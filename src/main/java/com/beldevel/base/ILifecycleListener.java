package com.beldevel.base;

/**
 * Receives the app's visibility reports from BaseApplication, on its worker thread. The game's
 * Unity scripts implement it and hand it in through setApplicationLifecycleListener.
 */
public interface ILifecycleListener {
    void onAdActivityStart(String activityName);

    void onAdActivityStop(String activityName);

    void onApplicationFromBackgroundToForeground(boolean actIsMainActivity);

    void onApplicationFromForegroundToBackground(boolean actIsMainActivity);

    void onMainActivityFirstStart();

    void onMainActivityStart();

    void onMainActivityStop();
}
