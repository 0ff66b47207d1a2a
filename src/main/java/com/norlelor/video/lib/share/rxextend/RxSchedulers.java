/*
 * Supplies one single-thread scheduler for promotion work, so those tasks run one at a time on one
 * named thread.
 */
package com.norlelor.video.lib.share.rxextend;

import android.support.annotation.NonNull;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.SingleScheduler;

import java.util.concurrent.ThreadFactory;

public class RxSchedulers {

    /**
     * 获取推广业务使用的调度器
     */
    public static Scheduler getPromotionScheduler() {
        return SchedulerHolder.promotionScheduler;
    }

    /**
     * The holder's static field is built on the first getPromotionScheduler call, and class
     * initialization makes that happen only once.
     */
    private static final class SchedulerHolder {

        static final Scheduler promotionScheduler = new SingleScheduler(new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable runnable) {
                return new Thread(runnable, "GalaRxSchedulers-promotion");
            }
        });
    }
}
