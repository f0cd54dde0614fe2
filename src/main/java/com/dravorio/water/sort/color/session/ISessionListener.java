package com.dravorio.water.sort.color.session;

import androidx.annotation.NonNull;

/**
 * 会话监听器
 *
 */
public interface ISessionListener {

    /**
     * 会话结束时的回调
     *
     * @param costTime 会话时长
     */
    void onEndSession(long costTime);

    /**
     * 进入后台时的回调
     */
    void onEnterBackground();

    /**
     * 进入前台时的回调
     */
    void onEnterForeground();

    /**
     * 会话开启的回调
     *
     * @param sessionId 会话id
     */
    void onStartSession(@NonNull String sessionId);
}
