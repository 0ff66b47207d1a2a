/*
 * Tree node that wraps an IVideo as an AI-watch video with three fixed EPGData references, and
 * navigates the tree up to its AIWatchStation or parent video and down to child videos by index or
 * tvId. getParentVideo and the child lookups run under the tree lock and cast nodes to
 * IAIWatchVideo, so every child must implement that interface.
 */
package com.norlelor.video.app.player.aiwatch.data.tree;

import android.support.annotation.NonNull;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.player.data.tree.base.VideoItemNode;
import com.norlelor.video.app.player.data.tree.base.VideoTreeNode;
import com.norlelor.video.app.player.data.tree.core.TreeNode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;

import java.util.ArrayList;
import java.util.List;

public class AIWatchVideoNode extends VideoItemNode implements IAIWatchVideo {
    private static final String TAG = "AIWatchVideoNode";
    private final EPGData mElementAlbum;
    private final EPGData mFeatureAlbum;
    private final EPGData mFeatureVideo;

    /**
     * featureVideo is passed before featureAlbum, unlike the field order.
     */
    public AIWatchVideoNode(@NonNull IVideo video, EPGData elementAlbum, EPGData featureVideo, EPGData featureAlbum) {
        super(video);
        this.mElementAlbum = elementAlbum;
        this.mFeatureAlbum = featureAlbum;
        this.mFeatureVideo = featureVideo;
    }

    public EPGData getElementAlbum() {
        return this.mElementAlbum;
    }

    public EPGData getFeatureAlbum() {
        return this.mFeatureAlbum;
    }

    public EPGData getFeatureVideo() {
        return this.mFeatureVideo;
    }

    /**
     * Returns the nearest AIWatchStation ancestor, or null with a warning at the root; e.g. video
     * → episode → station skips the episode and stops at the station.
     */
    public AIWatchStation getParentStation() {
        TreeNode parent;
        // walk up the tree until the enclosing station is found
        for (parent = getParent(); parent != null && !(parent instanceof AIWatchStation); parent = (VideoTreeNode) parent.getParent()) {
        }
        if (parent == null) {
            LogUtils.w(TAG, "getParentStation failed, ", this);
            return null;
        }
        return (AIWatchStation) parent;
    }

    /**
     * Only the immediate parent counts, so a top-level video under a station gets null.
     */
    public IAIWatchVideo getParentVideo() {
        TreeNode parent;
        synchronized (getTreeLock()) {
            parent = getParent();
        }
        return parent instanceof IAIWatchVideo ? (IAIWatchVideo) parent : null;
    }

    /**
     * Range handling is left to getChildAt; a child not implementing IAIWatchVideo fails the cast.
     */
    public IAIWatchVideo getSubVideo(int index) {
        IAIWatchVideo iAIWatchVideo;
        synchronized (getTreeLock()) {
            iAIWatchVideo = (IAIWatchVideo) getChildAt(index);
        }
        return iAIWatchVideo;
    }

    /**
     * The first child whose getTvId matches wins among duplicates; a null tvId or no match gives
     * null.
     */
    public IAIWatchVideo getSubVideo(String tvId) {
        if (tvId != null) {
            synchronized (getTreeLock()) {
                List<VideoTreeNode> nodes = children();
                if (nodes != null && nodes.size() > 0) {
                    for (TreeNode videoNode : nodes) {
                        if (tvId.equals(((IAIWatchVideo) videoNode).getTvId())) {
                            IAIWatchVideo aIWatchVideo = (IAIWatchVideo) videoNode;
                            return aIWatchVideo;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Copies the children into a new list under the lock; with no children it logs and returns
     * null, not an empty list.
     */
    public List<IAIWatchVideo> getSubVideos() {
        synchronized (getTreeLock()) {
            List<VideoTreeNode> videoNodes = children();
            if (videoNodes != null && videoNodes.size() > 0) {
                List<IAIWatchVideo> videos = new ArrayList();
                for (TreeNode t : videoNodes) {
                    videos.add((IAIWatchVideo) t);
                }
                return videos;
            }
        }
        LogUtils.w(TAG, "getSubVideos failed ", this);
        return null;
    }

    public boolean hasSubVideos() {
        boolean hasChildren;
        synchronized (getTreeLock()) {
            hasChildren = getChildCount() > 0;
        }
        return hasChildren;
    }

    /**
     * Returns this same instance, so changes through the "clone" change this node.
     */
    public IVideo clone() {
        return this;
    }

    /**
     * Same text as toStringFull: label, hex hashCode and the superclass's full description.
     */
    public String toString() {
        return "AIWatchVideoNode@" + Integer.toHexString(hashCode()) + "{" + super.toStringFull() + "}";
    }

    public String toStringFull() {
        return "AIWatchVideoNode@" + Integer.toHexString(hashCode()) + "{" + super.toStringFull() + "}";
    }
}
