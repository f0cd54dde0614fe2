/*
 * Watches activity starts and stops to tell when the Unity player activity or any other activity
 * appears or leaves, and when the whole app moves between foreground and background. Two static
 * counters, changed only in the lifecycle callbacks, are compared to find these transitions. Each
 * event goes to one static listener on a dedicated HandlerThread, so listener code runs off the
 * main thread, one event at a time. onCreate must run first, because it creates that worker
 * handler and the preferences. The class also keeps the base context and fetches the Google
 * advertising ID on a separate thread, and exposes these through static getters.
 */
package com.beldevel.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.dravorio.water.sort.color.session.SessionManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class BaseApplication extends Application {

    private static final String TAG = "-->>";

    /**
     * True between a start and a stop of the activity that is UnityPlayer.currentActivity at that
     * moment.
     */
    private static boolean sIsMainActivityShowing = false;
    /**
     * Neither counter is ever reset, so their difference is the number of activities started and
     * not yet stopped; for example, A starts (1,0), B starts (2,0), A stops (2,1).
     */
    private static int sOnStartActivityCount = 0;
    private static int sOnStopActivityCount = 0;

    /**
     * Keyed by full class name, so it can be matched against getLocalClassName, which keeps the
     * full name for classes outside the app's own package.
     */
    private final Map<String, String> mAdActivityList = new HashMap<>();
    /**
     * Static and replaceable at any time; while it is null, events are dropped rather than queued.
     */
    private static ILifecycleListener sLifecycleListener;
    /**
     * Created in onCreate, so runInThread must not be reached before onCreate has run.
     */
    private Handler workerHandler;

    public static SharedPreferences GetUnitySp() {
        return sUnitySp;
    }

    /**
     * Null until onCreate has run.
     */
    private static SharedPreferences sUnitySp;

    private static Context sBaseContext;

    /**
     * Stays empty until the background lookup finishes, and stays empty for good if that lookup
     * throws.
     */
    private static String sGoogleAdvertisingId = "";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so getContext already works during onCreate.
        sBaseContext = base;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SessionManager.getInstance().init(this);

        sUnitySp = getSharedPreferences("mf_default_prefs", Context.MODE_PRIVATE);

        // One thread with one looper delivers the listener calls in the order they were posted.
        HandlerThread thread = new HandlerThread("Unity-Lifecycle");
        thread.start();
        workerHandler = new Handler(thread.getLooper());

        // Known ad SDK activity class names mapped to their network
        mAdActivityList.put("com.mopub.mobileads.MoPubActivity", "mopub");
        mAdActivityList.put("com.mopub.mobileads.MraidActivity", "mopub");
        mAdActivityList.put("com.mopub.common.MoPubBrowser", "mopub");
        mAdActivityList.put("com.mopub.mobileads.MraidVideoPlayerActivity", "mopub");
        mAdActivityList.put("com.mopub.mobileads.RewardedMraidActivity", "mopub");
        mAdActivityList.put("com.mopub.common.privacy.ConsentDialogActivity", "mopub");
        mAdActivityList.put("com.google.android.gms.ads.AdActivity", "google");
        mAdActivityList.put("com.applovin.adview.AppLovinInterstitialActivity", "applovin");
        mAdActivityList.put("com.applovin.adview.AppLovinConfirmationActivity", "applovin");
        mAdActivityList.put("com.facebook.ads.AudienceNetworkActivity", "facebook");
        mAdActivityList.put("com.ironsource.sdk.controller.ControllerActivity", "ironsource");
        mAdActivityList.put("com.ironsource.sdk.controller.InterstitialActivity", "ironsource");
        mAdActivityList.put("com.ironsource.sdk.controller.OpenUrlActivity", "ironsource");
        mAdActivityList.put("com.tapjoy.TJAdUnitActivity", "tapjoy");
        mAdActivityList.put("com.tapjoy.mraid.view.ActionHandler", "tapjoy");
        mAdActivityList.put("com.tapjoy.mraid.view.Browser", "tapjoy");
        mAdActivityList.put("com.tapjoy.TJContentActivity", "tapjoy");
        mAdActivityList.put("com.unity3d.ads.android.view.UnityAdsFullscreenActivity", "unity");
        mAdActivityList.put("com.unity3d.services.ads.adunit.AdUnitActivity", "unity");

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Counting before the checks below lets them see this activity as already started.
                sOnStartActivityCount++;
                String activityName = activity.getLocalClassName();

                // if current activity is unity activity, set sIsMainActivityShowing variable as true
                if (activity == UnityPlayer.currentActivity) {
                    sIsMainActivityShowing = true;
                    onMainActivityStart();
                } else if (mAdActivityList.containsKey(activityName)) {
                    onAdActivityStart(activityName);
                } else {
                    onAdActivityStart(activityName);
                }
                // The start count reaches 1 only once per process, so this fires only for the
                // first activity ever started, and that launch is not also reported as a return to
                // the foreground.
                if (sOnStartActivityCount == 1) {
                    onMainActivityFirstStart();
                } else if (sOnStartActivityCount - sOnStopActivityCount == 1) {
                    onApplicationFromBackgroundToForeground(activity == UnityPlayer.currentActivity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                sOnStopActivityCount++;
                String activityName = activity.getLocalClassName();
                if (activity == UnityPlayer.currentActivity) {
                    sIsMainActivityShowing = false;
                    onMainActivityStop();
                } else if (mAdActivityList.containsKey(activityName)) {
                    onAdActivityStop(activityName);
                } else {
                    onAdActivityStop(activityName);
                }
                // Equal counts mean no activity is left started; for example, (2,1) becomes (2,2)
                // and the app is reported as gone to the background.
                if (sOnStartActivityCount == sOnStopActivityCount) {
                    onApplicationFromForegroundToBackground(activity == UnityPlayer.currentActivity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        getGoogleAdInfo();
    }

    public void getGoogleAdInfo() {
        // The client may not run on the main thread.
        new Thread(() -> {
            try {
                // This call blocks, which is why it runs on its own thread; on any exception the
                // ID keeps its previous value.
                sGoogleAdvertisingId = AdvertisingIdClient.getAdvertisingIdInfo(this).getId();
            } catch (Exception e) {
                Log.e(TAG, "getGoogleAdInfo: ", e);
            }
        }).start();
    }

    public static boolean isMainActivityShowing() {
        return sIsMainActivityShowing;
    }

    public static Context getContext() {
        return sBaseContext;
    }

    public static String getGoogleAdvertisingId() {
        return sGoogleAdvertisingId;
    }

    /**
     * True while at least one activity has been started and not yet stopped.
     */
    public static boolean isOnForeground() {
        return sOnStartActivityCount > sOnStopActivityCount;
    }

    public static void setApplicationLifecycleListener(ILifecycleListener listener) {
        // Replaces any earlier listener; only one can be registered at a time.
        sLifecycleListener = listener;
    }

    private void onAdActivityStart(String activityName) {
        // Checking here avoids posting when no listener is set; the check inside runs again
        // because the listener may be cleared before the worker thread gets to it.
        if (sLifecycleListener != null) {
            runInThread(() -> {
                        if (sLifecycleListener != null) {
                            sLifecycleListener.onAdActivityStart(activityName);
                        }
                    }
            );
        }
    }

    private void onAdActivityStop(String activityName) {
        if (sLifecycleListener != null) {
            runInThread(() -> {
                        if (sLifecycleListener != null) {
                            sLifecycleListener.onAdActivityStop(activityName);
                        }
                    }
            );
        }
    }

    private void onApplicationFromBackgroundToForeground(boolean actIsMainActivity) {
        // notify the listener on the worker thread after a short delay
        new Handler().postDelayed(() -> {
            // Checked after the delay, so a listener set or cleared in those 150 ms decides
            // whether the event is delivered.
            if (sLifecycleListener != null) {
                runInThread(() -> {
                    if (sLifecycleListener != null) {
                        Log.d("SessionDebug", "BaseApplication onApplicationFromBackgroundToForeground: ");
                        sLifecycleListener.onApplicationFromBackgroundToForeground(actIsMainActivity);
                    }
                });
            }
        }, 150);
    }

    private void onApplicationFromForegroundToBackground(boolean actIsMainActivity) {
        if (sLifecycleListener != null) {
            runInThread(() -> {
                if (sLifecycleListener != null) {
                    Log.d("SessionDebug", "BaseApplication onApplicationFromForegroundToBackground: ");
                    sLifecycleListener.onApplicationFromForegroundToBackground(actIsMainActivity);
                }
            });
        }
    }

    private void onMainActivityFirstStart() {
        if (sLifecycleListener != null) {
            runInThread(() -> {
                        if (sLifecycleListener != null) {
                            sLifecycleListener.onMainActivityFirstStart();
                        }
                    }
            );
        }

    }

    private void onMainActivityStart() {
        if (sLifecycleListener != null) {
            runInThread(() -> {
                        if (sLifecycleListener != null) {
                            sLifecycleListener.onMainActivityStart();
                        }
                    }
            );
        }
    }

    private void onMainActivityStop() {
        if (sLifecycleListener != null) {
            runInThread(() -> {
                        if (sLifecycleListener != null) {
                            sLifecycleListener.onMainActivityStop();
                        }
                    }
            );
        }
    }

    private void runInThread(Runnable runnable) {
        // Queued behind any earlier events on the worker looper, never run inline.
        workerHandler.post(runnable);
    }
}
