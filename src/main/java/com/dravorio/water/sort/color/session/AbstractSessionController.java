/*
 * Base class for session reporting. Each of the four public report methods forwards to the single
 * listener installed through the package-private setter, and does nothing while no listener is
 * set. Subclasses override these methods and call super to reach the listener.
 */
package com.dravorio.water.sort.color.session;

import androidx.annotation.NonNull;

/**
 * 会话管理器
 *
 * 用于记录<code>Application</code>的会话的启动、前后台的切换和会话的结束，将针对于这四个阶段对外提供监听回调能力。
 *
 */
public abstract class AbstractSessionController {

    /**
     * 会话事件监听器
     */
    private ISessionListener mSessionListener;

    /**
     * 上报会话结束
     *
     * @param costTime 会话时长。会话开始到结束的时长
     */
    public void endSession(long costTime) {
        if (mSessionListener != null) {
            mSessionListener.onEndSession(costTime);
        }
    }

    /**
     * 上报进入后台
     */
    public void enterBackground() {
        if (mSessionListener != null) {
            mSessionListener.onEnterBackground();
        }
    }

    /**
     * 上报进入前台
     */
    public void enterForeground() {
        if (mSessionListener != null) {
            mSessionListener.onEnterForeground();
        }
    }

    /**
     * 设置会话事件监听器
     *
     * @param listener {@link ISessionListener}
     */
    void setSessionListener(ISessionListener listener) {
        // Replaces any earlier listener, since only one is kept; sending events to several
        // receivers has to happen inside that listener.
        mSessionListener = listener;
    }

    /**
     * 上报会话开始
     *
     * @param sessionId 会话 id
     */
    public void startSession(@NonNull String sessionId) {
        if (mSessionListener != null) {
            mSessionListener.onStartSession(sessionId);
        }
    }
}
