package com.norlelor.video.share.player.framework;

/**
 * 主线程Handler接口
 */

public interface IMainHandler {

    /**
     * @param r  The Runnable that will be executed.
     * @return 成功，返回true, 失败返回false
     */
    boolean postRunnable(Runnable r);

    /**
     * @param r  The Runnable that will be executed.
     * @param delayMillis 执行的延迟时间
     * @return 成功，返回true, 失败返回false
     */
    boolean postRunnableDelayed(Runnable r, long delayMillis);

    /**
     * Causes the Runnable r to be added to the message queue, to be run
     * at a specific time given by <var>uptimeMillis</var>.
     * @param r  The Runnable that will be executed.
     * @param uptimeMillis The absolute time at which the callback should run.
     *
     * @return 成功，返回true, 失败返回false
     */

    boolean postRunnableAtTime(Runnable r, long uptimeMillis);

    /**
     * 从主线程的消息队列中移除这个Runnable.
     * @param r  The Runnable to remove.
     */
    void removeRunnable(Runnable r);
}
