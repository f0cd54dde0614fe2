/*
 * Reports each started and stopped activity to SessionProvider through a ContentResolver call,
 * unless its class is on the ignore list. The call carries the activity's unique name, so counting
 * happens in the process that hosts the provider. Create, resume, pause, save-state and destroy
 * events do nothing.
 */
package com.dravorio.water.sort.color.session;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashSet;
import java.util.List;

/**
 * ActivityLifecycleCallbacks 接口的实现类。
 * 用于进行 Activity 的进出前台控制。
 * 通过添加要忽略的 Activity 类名来进行定制化的前后台控制。
 *
 */
public final class SessionActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Activity 类名黑名单，用于配置要忽略的 Activity
     */
    private final HashSet<String> mActivityClassNames;

    /**
     * 针对会话记录进行的需求，获取 Activity 的唯一类名
     *
     * @param activity {@link Activity}
     *
     * @return 返回 Activity 实例的唯一类名
     */
    private static String getActivityUniqueName(Activity activity) {
        // Combines the class name and the identity hash, for example
        // com.example.MainActivity@1b2c3d. Two live instances of one activity class therefore
        // count as separate entries in the controller's set.
        return activity.getClass().getName() + "@"
                + Integer.toHexString(System.identityHashCode(activity));
    }

    /**
     * 用于指定要忽略的 Activity
     *
     * @param activityClassNames Activity 的全限定类名列表
     */
    public SessionActivityLifecycleCallbacks(List<String> activityClassNames) {
        // Copies the list into a set for constant-time lookups. Duplicate names collapse, and a
        // null list throws NullPointerException.
        mActivityClassNames = new HashSet<>(activityClassNames);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        String uniqueName = getActivityUniqueName(activity);
        // 如果 Activity 在忽略名单里，则不进行统计
        if (mActivityClassNames.contains(activity.getClass().getName())) {
            return;
        }

        Bundle extras = new Bundle();
        extras.putString(SessionProvider.EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME, uniqueName);
        // ContentProviderUtils retries a null result and swallows security, state and argument
        // exceptions; the returned bundle is not used here.
        ContentProviderUtils.call(
                activity,
                SessionProvider.createContentUri(activity),
                SessionProvider.CALL_SESSION_ON_ACTIVITY_START,
                null,
                extras
        );
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        String uniqueName = getActivityUniqueName(activity);
        // 如果 Activity 在忽略名单里，则不进行统计
        if (mActivityClassNames.contains(activity.getClass().getName())) {
            return;
        }

        Bundle extras = new Bundle();
        extras.putString(SessionProvider.EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME, uniqueName);
        ContentProviderUtils.call(
                activity,
                SessionProvider.createContentUri(activity),
                SessionProvider.CALL_SESSION_ON_ACTIVITY_STOP,
                null,
                extras
        );
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
