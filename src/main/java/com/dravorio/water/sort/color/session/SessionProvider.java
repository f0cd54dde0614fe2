package com.dravorio.water.sort.color.session;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * 会话提供器管理类。
 *
 * <p>
 * 通过 call 方法接收 Activity 的启停事件，并交给 {@link DefaultSessionController} 进行会话的控制和上报。
 *
 */
public class SessionProvider extends ContentProvider {
    /**
     * Method names shared with SessionActivityLifecycleCallbacks and SessionManager. Caller and
     * provider must use the same strings.
     */
    public static final String CALL_SESSION_ON_ACTIVITY_START = "CALL_SESSION_ON_ACTIVITY_START";
    public static final String CALL_SESSION_ON_ACTIVITY_STOP = "CALL_SESSION_ON_ACTIVITY_STOP";
    public static final String CALL_SESSION_PROVIDER_INIT = "CALL_SESSION_PROVIDER_INIT";

    /**
     * Bundle key for the activity's unique name, as built by SessionActivityLifecycleCallbacks.
     */
    public static final String EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME = "EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME";

    private static Uri sSessionProviderUri;

    /**
     * 生成 SessionProvider 的 Content URI。
     *
     * @param context {@link Context} 对象
     *
     * @return Content URI
     */
    @NonNull
    public static Uri createContentUri(Context context) {
        // The first computed URI is cached for the process. A null context returns Uri.EMPTY
        // without caching.
        if (sSessionProviderUri != null) {
            return sSessionProviderUri;
        }

        if (context == null) {
            return Uri.EMPTY;
        }

        sSessionProviderUri = Uri.parse(
                "content://" + context.getPackageName() + ".session.SessionProvider"
        );

        return sSessionProviderUri;
    }

    /**
     * ContentProvider 的交互方法。
     *
     * @param method 进行的操作记录
     * @param arg 调用方传递过来的参数
     * @param extras {@link Bundle}
     *
     * @return {@link Bundle}
     */
    @Override
    public Bundle call(@NonNull String method, String arg, Bundle extras) {
        if (getContext() == null) {
            return null;
        }
        DefaultSessionController controller = DefaultSessionController.getDefault(getContext());
        // Marks this process as the session process, so its own receiver ignores the broadcasts
        // the controller sends.
        controller.setSessionProcess();
        Bundle bundle = new Bundle();

        switch (method) {
            // 在 onActivityStart 环节进行事件上报
            case CALL_SESSION_ON_ACTIVITY_START:
                //从 extra 中拿出 Activity 唯一名
                if (extras != null && extras.containsKey(EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME)) {
                    // This only posts to the controller's thread. The call returns before the
                    // activity set changes.
                    controller.onActivityStart(
                            extras.getString(EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME)
                    );
                }
                break;
            // 在 onActivityStop 环节进行事件上报
            case CALL_SESSION_ON_ACTIVITY_STOP:
                //从 extra 中拿出 Activity 唯一名（不属于过滤名单里的）
                if (extras != null && extras.containsKey(EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME)) {
                    controller.onActivityStop(
                            extras.getString(EXTRA_SESSION_ACTIVITY_CLASS_UNIQUE_NAME)
                    );
                }
                break;
            default:
        }

        // Every method, known or not, gets an empty non-null bundle, which stops the caller's
        // retries.
        return bundle;
    }

    /**
     * @return 无实现
     */
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * @return 无实现
     */
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * @return 无实现
     */
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    /**
     * @return onCreate 直接返回 true
     */
    @Override
    public boolean onCreate() {
        // No setup is done here; the controller is created on the first call.
        return true;
    }

    /**
     * @return 无实现
     */
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    /**
     * @return 无实现
     */
    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
