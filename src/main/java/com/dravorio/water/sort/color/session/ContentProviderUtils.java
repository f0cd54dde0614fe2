package com.dravorio.water.sort.color.session;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * 操作 ContentProvider 的工具类
 *
 */
public class ContentProviderUtils {
    /**
     * Number of retried attempts. With the final fallback call, a run of null results means four
     * provider calls and about 9 ms of sleeping on the caller's thread.
     */
    private static final int FORCE_CALL_MAX_COUNT = 3;

    /**
     * 启用 ContentProvider 的 call 方法执行操作。
     * 注意 该方法已经添加对于 call 方法多次尝试的逻辑，先重试 3 次，仍无结果时再保底执行一次。
     *
     * @param context {@link Context}
     * @param uri {@link Uri} ContentProvider 的 Content URI
     * @param method 方法名
     * @param arg 参数
     * @param extras {@link Bundle}
     *
     * @return 返回 {@link Bundle}
     */
    @NonNull
    public static Bundle call(
            Context context,
            @NonNull Uri uri,
            @NonNull String method,
            String arg,
            Bundle extras
    ) {
        // 如果 context 为 null 则直接返回内容为空的 Bundle 对象
        if (context == null) {
            return new Bundle();
        }

        Bundle bundle = null;
        // An exception of the three caught types on any attempt abandons the remaining attempts,
        // and the result becomes an empty Bundle.
        try {
            for (int i = 0; i < FORCE_CALL_MAX_COUNT; i++) {
                bundle = context.getApplicationContext().getContentResolver()
                        .call(uri, method, arg, extras);
                // 返回结果不为 null 则说明成功，不需要多次尝试，直接返回 bundle
                if (bundle != null) {
                    return bundle;
                }

                // 多次尝试，容错处理
                try {
                    // This pause also runs after the third failed attempt, just before the
                    // fallback call.
                    Thread.sleep(3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // 保底逻辑，再执行一次，将结果返回给 bundle
            bundle = context.getApplicationContext().getContentResolver()
                    .call(uri, method, arg, extras);

        } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
            // Ignore the exception
        }

        // 如果返回的 bundle 对象为 null 则返回空内容的 Bundle，保证返回的内容不为 null 且不抛异常
        return bundle == null ? new Bundle() : bundle;
    }
}
