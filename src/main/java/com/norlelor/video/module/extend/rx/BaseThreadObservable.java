package com.norlelor.video.module.extend.rx;

import android.os.Looper;

/**
 * 基础线程操作封装。用于api切线程调用。
 *
 * <p>实现{@link #runOnThread(Runnable)}，handle一下runnable
 * <p>另外还提供{@link #checkOnThread()}是否当前线程已经在线程里的方法。
 *
 */
public abstract class BaseThreadObservable<T> extends InterceptObservable<T, T> {

    private static final String TAG = "MMV2/BaseThreadObservable";
    private static final boolean DEBUG = false;

    /**
     * 判断是否当前为异步线程
     *
     * @return {@code true}为异步线程，{@code false}为主线程。
     */
    public boolean isAsyncThread() {
        // Compares loopers, so a worker thread with no Looper of its own (myLooper() is null) also
        // counts as async.
        return Looper.myLooper() != Looper.getMainLooper();
    }

    /**
     * 判断是否当前为UI线程
     *
     * @return {@code true}为UI线程，{@code false}不是UI线程。
     */
    public boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 提交runnable执行，同{@link #runOnThread(Runnable)}区别为可以设置tag，以后可采取取消API执行。
     * <br>如IoC有提交到线程池的能力，取消请求需对应线程池的取消方法。
     *
     * @param runnable 执行逻辑
     * @param tag      提交的任务标记，可用于取消调用
     */
    public void runOnThread(Runnable runnable, Object tag) {
        // The tag is dropped here; subclasses that queue work must override this to keep the tag
        // usable by cancelRunnable.
        runOnThread(runnable);
    }

    /**
     * 提交runnable执行，子类要分析一下是否直接执行。默认为直接执行。
     * <br>即可能放回main thread回调，也可能放入new thread回调。业务逻辑可以假定其运行于任意线程。
     *
     * @param runnable 执行逻辑
     */
    public void runOnThread(Runnable runnable) {
        // A null runnable is ignored. Otherwise it runs synchronously on the caller's thread, so
        // callers cannot assume a thread switch.
        if (null != runnable) {
            runnable.run();
        }
    }

    /**
     * 取消之前某个runnable提交。
     * IoC可能采取不切线程没有提交功能，所以默认没有取消能力。
     *
     * @param tag runnable提交标记
     */
    public void cancelRunnable(Object tag) {
        // 默认不会提交，所以不能取消。
    }

    /**
     * 判断调用是否已经在代码控制范围的线程内。默认返回false。
     *
     * @return {@code true}为已经在线程内，{@code false}为不在线程内。
     */
    public boolean checkOnThread() {
        // Subclasses that own a thread return true when already on it, so work can run inline
        // instead of being resubmitted.
        return false;
    }
}
