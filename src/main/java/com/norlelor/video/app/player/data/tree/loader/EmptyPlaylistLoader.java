/*
 * Loader for a tree with nothing to fetch. onFullLoad submits no jobs, marks the loader loaded and
 * reports the given node as fully expanded through onAllExpand at once, on the calling thread.
 */
package com.norlelor.video.app.player.data.tree.loader;

import com.norlelor.video.app.player.data.tree.core.TreeIterator;
import com.norlelor.video.app.player.data.tree.core.TreeNode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

public class EmptyPlaylistLoader<T extends TreeNode<T>> extends PlaylistLoader<T> {

    private final String logTag;
    private final T node;
    // 标志播单是否已加载
    private boolean playlistReady;

    /**
     * EmptyPlaylistLoader构造方法
     * @param video 视频
     * @param node 节点
     * @param callback TreeLoadCallback回调
     */
    public EmptyPlaylistLoader(IVideo video, T node, TreeLoadCallback<T> callback) {
        super(video, callback);
        this.logTag = "Player/Lib/Data/EmptyPlaylistLoader@" + Integer.toHexString(hashCode());
        this.node = node;
    }

    @Override
    protected void onFullLoad(IVideo video, TreeIterator<T> iterator) {
        LogUtils.d(logTag, "onFullLoad");
        playlistReady = true;
        // Requires a non-null callback, since getCallback() is used without a check. The node
        // reported is the one passed to the constructor, not anything from the iterator.
        getCallback().onAllExpand(this.node);
    }

    @Override
    public boolean isLoaded() {
        return playlistReady;
    }
}
