/*
 * Turns activity start and stop events into session start, foreground, background and end reports,
 * and sends each report to other processes by broadcast. Activity events are posted to one
 * background thread. There a set of live activity names decides foreground (the first start) and
 * background (the last stop). Background schedules endSession after endDelay, and a later
 * foreground cancels it. A process marked by setSessionProcess ignores these broadcasts; other
 * processes replay them to their own listener through the superclass methods, which do not
 * broadcast again.
 */
package com.dravorio.water.sort.color.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * SessionController 默认实现
 *
 */
public final class DefaultSessionController extends AbstractSessionController {

    private static volatile DefaultSessionController sDefault;

    private static final long DEFAULT_END_DELAY = 30 * 1000L;

    private static final String SESSION_KEY_SESSION_START_ACTION = "session_key_session_start_action";
    private static final String SESSION_KEY_SESSION_FOREGROUND_ACTION = "session_key_session_foreground_action";
    private static final String SESSION_KEY_SESSION_BACKGROUND_ACTION = "session_key_session_background_action";
    private static final String SESSION_KEY_SESSION_END_ACTION = "session_key_session_end_action";
    private static final String SESSION_KEY_SESSION_ID = "session_key_session_id";
    private static final String SESSION_KEY_SESSION_DURATION = "session_key_session_duration";

    private final Context context;
    /**
     * Both handlers share one thread, so activity events and the delayed end run in order.
     * delayHandler is kept separate so that removeCallbacksAndMessages(null) in enterForeground
     * clears only pending session ends.
     */
    private final Handler handler;
    private final Handler delayHandler;
    /**
     * Names of activities that have started and not yet stopped. It is touched only from tasks
     * posted to handler, and an empty set means the app is in background.
     */
    private final Set<String> currentActivities = new HashSet<>();
    /**
     * Stays true from startSession until endSession, so returning to foreground within the end
     * delay keeps the current session instead of starting a new one.
     */
    private boolean isSessionStarted = false;
    private long endDelay = DEFAULT_END_DELAY;
    private boolean isSessionProcess;
    private long sessionStartMs;
    private String currentSessionId = null;

    private DefaultSessionController(@NonNull Context context) {
        this.context = context.getApplicationContext();

        HandlerThread thread = new HandlerThread("DefaultSessionControl");
        thread.start();
        handler = new Handler(thread.getLooper());
        delayHandler = new Handler(thread.getLooper());

        IntentFilter filter = new IntentFilter();
        filter.addAction(SESSION_KEY_SESSION_START_ACTION);
        filter.addAction(SESSION_KEY_SESSION_FOREGROUND_ACTION);
        filter.addAction(SESSION_KEY_SESSION_BACKGROUND_ACTION);
        filter.addAction(SESSION_KEY_SESSION_END_ACTION);

        ContextCompat.registerReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 会话进程自身不处理广播
                if (isSessionProcess || intent == null) {
                    return;
                }

                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                switch (action) {
                    case SESSION_KEY_SESSION_START_ACTION:
                        String sessionId = intent.getStringExtra(SESSION_KEY_SESSION_ID);
                        if (TextUtils.isEmpty(sessionId)) {
                            // An absent or empty id is replaced by a fixed placeholder, so local
                            // listeners still receive a non-empty value.
                            sessionId = "invalid session id";
                        }
                        currentSessionId = sessionId;
                        // Calling super reports to the local listener without broadcasting again,
                        // which avoids an endless echo between processes.
                        DefaultSessionController.super.startSession(sessionId);
                        break;
                    case SESSION_KEY_SESSION_FOREGROUND_ACTION:
                        DefaultSessionController.super.enterForeground();
                        break;
                    case SESSION_KEY_SESSION_BACKGROUND_ACTION:
                        DefaultSessionController.super.enterBackground();
                        break;
                    case SESSION_KEY_SESSION_END_ACTION:
                        currentSessionId = null;
                        long duration = intent.getLongExtra(SESSION_KEY_SESSION_DURATION, 0);
                        DefaultSessionController.super.endSession(duration);
                        break;

                }
            }
        }, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 获取默认实例
     *
     * @param context Context
     *
     * @return DefaultSessionController
     */
    public static DefaultSessionController getDefault(@NonNull Context context) {
        if (sDefault == null) {
            synchronized (DefaultSessionController.class) {
                if (sDefault == null) {
                    // Only the first caller's context is used; later calls return the same
                    // instance whatever context they pass.
                    sDefault = new DefaultSessionController(context);
                }
            }
        }
        return sDefault;
    }

    @Override
    public void endSession(long costTime) {
        sessionStartMs = 0;
        isSessionStarted = false;
        currentSessionId = null;
        super.endSession(costTime);
        // 跨进程通信
        Intent intent = new Intent();
        intent.setAction(SESSION_KEY_SESSION_END_ACTION);
        intent.putExtra(SESSION_KEY_SESSION_DURATION, costTime);
        context.sendBroadcast(intent);
    }

    @Override
    public void enterBackground() {
        super.enterBackground();
        // 跨进程通信
        Intent intent = new Intent();
        intent.setAction(SESSION_KEY_SESSION_BACKGROUND_ACTION);
        context.sendBroadcast(intent);

        // The duration is measured when the end runs, so it includes the delay. A session that
        // started at 0 s, with its last activity stopping at 60 s, ends at 90 s with the default
        // delay and reports 90000 ms.
        delayHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        endSession(System.currentTimeMillis() - sessionStartMs);
                    }
                },
                endDelay
        );
    }

    @Override
    public void enterForeground() {
        delayHandler.removeCallbacksAndMessages(null);
        super.enterForeground();
        // 跨进程通信
        Intent intent = new Intent();
        intent.setAction(SESSION_KEY_SESSION_FOREGROUND_ACTION);
        context.sendBroadcast(intent);

        // Example: background at 100 s and foreground at 110 s removes the pending end while
        // isSessionStarted is still true, so no new session starts. If foreground comes after the
        // end has run, a fresh session starts.
        if (!isSessionStarted) {
            startSession(currentSessionId);
        }
    }

    /**
     * 获取当前会话的 id。
     *
     * <p>
     * 会在上报会话开始时准备好 Id，上报会话结束时清空。
     * 注意：应用直接回前台时不会创建。
     *
     * @return 当前会话的 id
     */
    public String getCurrentSessionId() {
        return currentSessionId;
    }

    void onActivityStart(String activityUniqueName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The size check runs before the add, so only the first of several live activities
                // reports foreground. Adding a name that is already present changes nothing.
                if (currentActivities.size() == 0) {
                    enterForeground();
                }
                currentActivities.add(activityUniqueName);
            }
        });
    }

    void onActivityStop(String activityUniqueName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Removing a name that is not in the set leaves the set unchanged, so a stop for
                // an unknown name while the set is empty reports background again.
                currentActivities.remove(activityUniqueName);
                if (currentActivities.size() == 0) {
                    enterBackground();
                }
            }
        });

    }

    /**
     * 设置会话结束的延时时间
     *
     * @param endDelay 单位：毫秒
     */
    public void setEndDelay(int endDelay) {
        // Applies to background transitions after this call; an end that is already scheduled
        // keeps its old delay.
        this.endDelay = endDelay;
    }

    public void setSessionProcess() {
        // SessionProvider calls this on every call. From then on this instance ignores the session
        // broadcasts, including the ones it sends itself.
        this.isSessionProcess = true;
    }

    @Override
    public void startSession(@NonNull String sessionId) {
        sessionStartMs = System.currentTimeMillis();
        isSessionStarted = true;
        // The argument is not used: every session gets a fresh random UUID, which is broadcast so
        // that other processes share the same id.
        currentSessionId = UUID.randomUUID().toString();
        super.startSession(currentSessionId);

        // 跨进程通信
        Intent intent = new Intent();
        intent.setAction(SESSION_KEY_SESSION_START_ACTION);
        intent.putExtra(SESSION_KEY_SESSION_ID, currentSessionId);
        context.sendBroadcast(intent);
    }
}
