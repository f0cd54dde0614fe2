/*
 * Process-wide singleton that wires session tracking into an Application and passes each session
 * event to every registered listener. init registers the activity callbacks, installs this object
 * as the DefaultSessionController listener and pings SessionProvider. The controller then calls
 * the four callbacks, and each one loops over the listeners while holding this object's lock. init
 * should run before getCurrentSessionId and setEndDelay, because both pass the stored application
 * to getDefault.
 */
package com.dravorio.water.sort.color.session;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 会话监听器的管理类。
 * 承载了所有的回调监听，并有效管理会话的所有操作。
 *
 */
public final class SessionManager implements ISessionListener {

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, when the holder class is loaded.
         */
        static SessionManager INSTANCE = new SessionManager();
    }

    /**
     * 单例模式，只有一份实例
     *
     * @return SessionManager 的实例
     */
    public static SessionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 所有会话事件的监听器，访问时在同步块中进行
     */
    private final List<ISessionListener> listeners = new ArrayList<>();
    private Context application;

    /**
     * 设置会话事件的监听器
     *
     * @param listener {@link ISessionListener}
     */
    public void addSessionListener(ISessionListener listener) {

        synchronized (this) {
            // There is no duplicate check, so a listener added twice is called twice per event.
            listeners.add(listener);
        }
    }

    /**
     * 获取当前会话 id。
     *
     * @return 当前会话 id
     */
    public String getCurrentSessionId() {
        synchronized (this) {
            // Before init the application is null. If no controller exists yet, getDefault passes
            // that null to the constructor, which throws NullPointerException.
            return DefaultSessionController.getDefault(application).getCurrentSessionId();
        }
    }

    /**
     * 初始化方法，在初始化中加入对会话的控制
     *
     * @param application {@link Application}
     */
    public void init(Application application) {
        // Repeated calls return early, so the callbacks are registered and the listener installed
        // only once.
        if (this.application != null) {
            return;
        }
        // SessionProvider.call has no branch for the init method. The init call's only effect is
        // that the provider's process creates its controller and marks it as the session process
        // before any activity event arrives.
        this.application = application;
        // 针对 SessionActivityLifecycleCallbacks 的注册，及所有的忽略 Activity 的定制化应从此处进行注入
        application.registerActivityLifecycleCallbacks(
                new SessionActivityLifecycleCallbacks(Collections.emptyList())
        );
        // 设置默认的会话监听
        DefaultSessionController.getDefault(application).setSessionListener(this);
        // 调用此方法，初始化 SessionProvider 的必要数据
        ContentProviderUtils.call(
                application,
                SessionProvider.createContentUri(application),
                SessionProvider.CALL_SESSION_PROVIDER_INIT,
                null,
                null
        );
    }

    /**
     * 监听报告会话结束
     *
     * @param costTime 从会话启动到结束的总时长
     */
    @Override
    public void onEndSession(long costTime) {

        synchronized (this) {
            // Listeners run in the order they were added, with the lock held, so a slow listener
            // delays addSessionListener and the other callbacks.
            for (ISessionListener listener : listeners) {
                listener.onEndSession(costTime);
            }
        }
    }

    /**
     * 监听报告会话进入后台时的回调
     *
     */
    @Override
    public void onEnterBackground() {

        synchronized (this) {
            for (ISessionListener listener : listeners) {
                listener.onEnterBackground();
            }
        }
    }

    /**
     * 监听报告会话进入前台时的回调
     *
     */
    @Override
    public void onEnterForeground() {

        synchronized (this) {
            for (ISessionListener listener : listeners) {
                listener.onEnterForeground();
            }
        }
    }

    /**
     * 监听报告会话开启时的回调
     *
     */
    @Override
    public void onStartSession(@NonNull String sessionId) {
        synchronized (this) {
            for (ISessionListener listener : listeners) {
                listener.onStartSession(sessionId);
            }
        }
    }

    /**
     * 设置会话事件延时关闭的时间
     *
     * @param endDelay 延时时间
     */
    public void setEndDelay(int endDelay) {
        // Forwards to this process's controller and, like getCurrentSessionId, depends on init
        // having stored the application.
        DefaultSessionController.getDefault(application).setEndDelay(endDelay);
    }

    private SessionManager() {
    }
}
