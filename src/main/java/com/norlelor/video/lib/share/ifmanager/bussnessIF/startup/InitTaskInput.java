/*
 * Holds one startup task for an init executor: the Runnable, the ids of tasks it must wait for,
 * and either an explicit order or, through the second constructor, the framework order 101
 * together with an async flag and a synchronous priority.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.startup;

import java.util.List;

public class InitTaskInput {
    /**
     * 需要等待的任务id
     */
    private List<Integer> dependIds;
    /**
     * 待执行的任务
     */
    private Runnable runnable;
    /**
     * 当前任务执行的顺序
     * 101代表是初始化框架，需要InitPriority字段配合设置任务权限
     */
    private int order = DEFAULT_ID;
    /**
     * 任务执行时所耗的时间
     */
    private long costTime = 0;
    /**
     * 异步直接执行任务
     */
    private boolean async = false;
    /**
     * 设置同步任务是高权限还是普通权限
     */
    private InitPriority priority = InitPriority.NORMAL;

    private static final int DEFAULT_ID = 100;

    /**
     * Leaves async false and priority NORMAL; the given order replaces the DEFAULT_ID of 100.
     */
    public InitTaskInput(Runnable task, List<Integer> ids, int order) {
        this.dependIds = ids;
        this.runnable = task;
        this.order = order;
    }

    public long getCostTime() {
        return costTime;
    }

    public int getOrder() {
        return order;
    }

    public List<Integer> getDependIds() {
        return dependIds;
    }

    public InitPriority getPriority() {
        return priority;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    public boolean isAsync() {
        return async;
    }

    /**
     * Always sets order to 101, the framework-init marker the field comment describes, so the
     * priority argument applies on this path.
     */
    public InitTaskInput(Runnable task, List<Integer> ids, boolean async, InitPriority priority) {
        this.dependIds = ids;
        this.runnable = task;
        this.async = async;
        this.order = 101;
        this.priority = priority;
    }

    public enum InitPriority {
        /**
         * 同步任务的最高权限
         */
        HIGH,
        /**
         * 同步任务默认的权限
         */
        NORMAL
    }
}
