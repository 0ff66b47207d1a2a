/*
 * Base of the tree loaders: keeps the starting video, the callback and a PendingQueue, leaves the
 * actual loading to onFullLoad, and runs the job chains that subclasses hand to submitJob.
 * cancelLoad cancels the token of the latest submission and then calls the onCancel hook, which
 * does nothing by default.
 */
package com.norlelor.video.app.player.data.tree.loader;

import com.norlelor.video.app.player.data.job2.BaseEpisodeJob;
import com.norlelor.video.app.player.data.job2.PendingQueue;
import com.norlelor.video.app.player.data.tree.core.TreeIterator;
import com.norlelor.video.app.player.data.tree.core.TreeNode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobHandler;

public abstract class PlaylistLoader<T extends TreeNode<T>> {

    private final JobHandler<IVideo> pendingQueue;
    private final TreeLoadCallback<T> callback;
    private IVideo video;
    private JobCallback cancelToken;

    /**
     * PlaylistLoader构造方法
     * @param video 视频
     * @param callback TreeLoadCallback回调
     */
    protected PlaylistLoader(IVideo video, TreeLoadCallback<T> callback) {
        this.video = video;
        this.callback = callback;
        this.pendingQueue = new PendingQueue();
    }

    /**
     * 取消加载
     */
    public final void cancelLoad() {
        LogUtils.d("Player/Lib/Data/PlaylistLoader", "cancelLoad()");
        if (cancelToken != null) {
            cancelToken.cancel();
            // Dropped after cancelling, so a second cancelLoad only reaches onCancel.
            cancelToken = null;
        }
        onCancel();
    }

    /**
     * 加载
     * @param video 视频
     * @param iterator 迭代器
     */
    public final void load(IVideo video, TreeIterator<T> iterator) {
        // No isLoaded check is made here; each subclass decides what a repeated load does.
        onFullLoad(video, iterator);
    }

    protected void onCancel() {
    }

    /**
     * 判断是否已经加载
     * @return true:已加载;false:未加载
     */
    public abstract boolean isLoaded();

    protected abstract void onFullLoad(IVideo video, TreeIterator<T> iterator);

    public TreeLoadCallback<T> getCallback() {
        return callback;
    }

    public final IVideo getVideo() {
        return this.video;
    }

    /**
     * 提交job信息
     * @param job job
     * @param cancelToken cancelToken
     */
    protected void submitJob(BaseEpisodeJob job, JobCallback cancelToken) {
        if (job != null && cancelToken != null) {
            // Only the latest token is kept, so cancelLoad reaches only the most recent chain. If
            // either argument is null, nothing runs and the stored token is left as it was.
            this.cancelToken = cancelToken;
            pendingQueue.execute(cancelToken, job);
        } else {
            LogUtils.w("Player/Lib/Data/PlaylistLoader", "submit invalid param");
        }
    }
}
