/*
 * Keeps a page loader's registered load jobs and builds new ones. The create methods each return a
 * fresh LoadListener bound to a loader and its setting without queuing it, so a job only becomes
 * reachable by cancelAll once it is passed to addJob. Every access to the list goes through one
 * private lock. cancelAll tells each registered job onHomeStateChanged(false) before emptying the
 * list.
 */
package com.norlelor.video.lib.share.uikit2.loader;

import com.norlelor.video.lib.share.ifimpl.opr.OprAccountHolder;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.LoadListener;
import com.norlelor.video.lib.share.uikit2.loader.job.AppCardJob;
import com.norlelor.video.lib.share.uikit2.loader.job.BannerAdJob;
import com.norlelor.video.lib.share.uikit2.loader.job.CarouselHistoryJob;
import com.norlelor.video.lib.share.uikit2.loader.job.CardTitleJob;
import com.norlelor.video.lib.share.uikit2.loader.job.CardTypeFilterJob;
import com.norlelor.video.lib.share.uikit2.loader.job.FeedCardJob;
import com.norlelor.video.lib.share.uikit2.loader.job.GiantScreenAdJob;
import com.norlelor.video.lib.share.uikit2.loader.job.HomePageCacheJob;
import com.norlelor.video.lib.share.uikit2.loader.job.HotVideoJob;
import com.norlelor.video.lib.share.uikit2.loader.job.ItemAppendJob;
import com.norlelor.video.lib.share.uikit2.loader.job.ItemMergeJob;
import com.norlelor.video.lib.share.uikit2.loader.job.PageAddJob;
import com.norlelor.video.lib.share.uikit2.loader.job.PageInitJob;
import com.norlelor.video.lib.share.uikit2.loader.job.PageOnTopJob;
import com.norlelor.video.lib.share.uikit2.loader.job.RealTimeCardJob;
import com.norlelor.video.lib.share.uikit2.loader.job.RecommendCardJob;
import com.norlelor.video.lib.share.uikit2.loader.job.RecordRecommendJob;
import com.norlelor.video.lib.share.uikit2.loader.job.RefreshCardJob;
import com.norlelor.video.lib.share.uikit2.loader.job.SLVideoGuideJob;
import com.norlelor.video.lib.share.uikit2.loader.job.SuperMovieDetailJob;
import com.norlelor.video.lib.share.uikit2.loader.job.TimeUpdateJob;

import java.util.ArrayList;
import java.util.List;

public class JobQueue {
    private List<LoadListener> jobs;
    /**
     * A private monitor for the job list, so code outside this class that synchronizes on the
     * queue object cannot block these methods or be blocked by them.
     */
    private Object lock;

    public static JobQueue create() {
        return new JobQueue();
    }

    public JobQueue() {
        this.lock = new Object();
        // The capacity of 20 is only a starting size; the list grows past it as needed.
        this.jobs = new ArrayList<>(20);
    }

    /**
     * There is no duplicate check. Adding the same job twice means cancelAll notifies it twice,
     * and removeJob must be called twice to drop it.
     */
    public void addJob(LoadListener job) {
        synchronized (this.lock) {
            this.jobs.add(job);
        }
    }

    /**
     * Factory only: the returned job is not in the list until addJob is called with it.
     */
    public LoadListener createAppCardJob(UikitLoader loader, UikitLoaderSetting setting) {
        return new AppCardJob(loader, setting);
    }

    public LoadListener createFeedCardJob(UikitLoader loader, UikitLoaderSetting setting) {
        return new FeedCardJob(loader, setting);
    }

    public LoadListener createBannerAdJob(UikitLoader loader, UikitLoaderSetting setting) {
        return new BannerAdJob(loader, setting);
    }

    public LoadListener createCarouselHistoryJob(UikitLoader loader, UikitLoaderSetting setting) {
        return new CarouselHistoryJob(loader, setting);
    }

    public LoadListener createCardTypeFilterJob(UikitLoader loader, UikitLoaderSetting setting) {
        return new CardTypeFilterJob(loader, setting);
    }

    public LoadListener createGiantScreenAdJob(UikitLoader loader, UikitLoaderSetting setting) {
        return new GiantScreenAdJob(loader, setting);
    }

    public LoadListener createHomePageCacheJob(UikitLoader loader, UikitLoaderSetting setting) {
        return new HomePageCacheJob(loader, setting);
    }

    public LoadListener createItemAppendJob(UikitLoader loader, UikitLoaderSetting setting) {
        return new ItemAppendJob(loader, setting);
    }

    public LoadListener createPageInitJob(UikitLoader loader, UikitLoaderSetting setting) {
        return new PageInitJob(loader, setting);
    }

    public LoadListener createItemMergeJob(UikitLoader loader, UikitLoaderSetting setting) {
        return new ItemMergeJob(loader, setting);
    }

    public LoadListener createPageAddJob(UikitLoader loader, UikitLoaderSetting setting) {
        return new PageAddJob(loader, setting);
    }

    public LoadListener createPageOnTopJob(UikitLoader loader, UikitLoaderSetting setting) {
        return new PageOnTopJob(loader, setting);
    }

    public LoadListener createHotVideoJob(UikitLoader loader, UikitLoaderSetting setting) {
        return new HotVideoJob(loader, setting);
    }

    public LoadListener createRealTimeCardJob(UikitLoader loader, UikitLoaderSetting setting) {
        return new RealTimeCardJob(loader, setting);
    }

    public LoadListener createRecommendCardJob(UikitLoader loader, UikitLoaderSetting setting) {
        return new RecommendCardJob(loader, setting);
    }

    public LoadListener createRecordRecommendJob(UikitLoader loader, UikitLoaderSetting setting) {
        return new RecordRecommendJob(loader, setting);
    }

    public LoadListener createRefreshCardJob(UikitLoader loader, UikitLoaderSetting setting) {
        return new RefreshCardJob(loader, setting);
    }

    public LoadListener createSLVideoGuideJob(UikitLoader loader, UikitLoaderSetting setting) {
        return new SLVideoGuideJob(loader, setting);
    }

    public LoadListener createCardTitleJob(UikitLoader loader, UikitLoaderSetting setting) {
        return new CardTitleJob(loader, setting);
    }

    public LoadListener createSuperMovieDetailJob(UikitLoader loader, UikitLoaderSetting setting) {
        return new SuperMovieDetailJob(loader, setting);
    }

    public LoadListener createTimeUpdateJob(UikitLoader loader, UikitLoaderSetting setting) {
        return new TimeUpdateJob(loader, setting);
    }

    /**
     * Unlike the other factories, this job comes from the implementation returned by a new
     * OprAccountHolder's getDiffImpl(), so its concrete type depends on that implementation.
     */
    public LoadListener createAlwaysWatchChannelJob(UikitLoader loader, UikitLoaderSetting setting) {
        return new OprAccountHolder().getDiffImpl().createAlwaysWatchChannelCardJob(loader, setting);
    }

    /**
     * Each job's onHomeStateChanged(false) runs while the lock is held and the list is being
     * iterated, so a job must not add or remove jobs from that callback. After the loop the list
     * is empty, and later jobs need addJob again.
     */
    public void cancelAll() {
        synchronized (this.lock) {
            for (LoadListener job : this.jobs) {
                job.onHomeStateChanged(false);
            }
            this.jobs.clear();
        }
    }

    /**
     * Removes only the first occurrence, matched by equals; a job that is not in the list is
     * ignored.
     */
    public void removeJob(LoadListener job) {
        synchronized (this.lock) {
            this.jobs.remove(job);
        }
    }
}
