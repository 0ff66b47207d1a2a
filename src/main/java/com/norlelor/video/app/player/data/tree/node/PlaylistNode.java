/*
 * Node that groups videos and tracks whether and how its children still need loading. Each add
 * path first points every child's video back to this playlist through setPlaylistRef, then defers
 * to TreeNode, so children added through this class know their playlist. Expansion is allowed only
 * while the type asks for it and the status is still NOT_YET. getVideos collects the children's
 * videos in list order.
 */
package com.norlelor.video.app.player.data.tree.node;

import com.norlelor.video.app.player.data.tree.NodeExpandStatus;
import com.norlelor.video.app.player.data.tree.NodeExpandType;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.util.Filter;

import java.util.ArrayList;
import java.util.List;

public class PlaylistNode extends VideoTreeNode {
    /**
     * Starts at NOT_YET; a null status passed to setExpandStatus resets it to NOT_YET.
     */
    private NodeExpandStatus expandStatus = NodeExpandStatus.NOT_YET;
    /**
     * Kept when a constructor receives a null type.
     */
    private NodeExpandType expandType = NodeExpandType.NO_NEED_EXPAND;
    private int position;

    private final boolean autoExpand;

    public PlaylistNode(VideoSource videoSource, NodeExpandType expandType, int position) {
        // Passes no video, so hasVideo() is false for nodes built this way.
        super(null, videoSource);
        if (expandType != null) {
            this.expandType = expandType;
        }
        this.position = position;
        // Both public constructors turn auto-expand on; only the package-private one can turn it
        // off.
        this.autoExpand = true;
    }

    public PlaylistNode(IVideo video, VideoSource videoSource, NodeExpandType expandType, int position) {
        super(video, videoSource);
        if (expandType != null) {
            this.expandType = expandType;
        }
        this.position = position;
        this.autoExpand = true;
    }

    PlaylistNode(IVideo video, VideoSource videoSource, NodeExpandType expandType, int position, boolean autoExpand) {
        super(video, videoSource);
        if (expandType != null) {
            this.expandType = expandType;
        }
        this.position = position;
        this.autoExpand = autoExpand;
    }

    @Override
    public boolean isPlaylist() {
        return true;
    }

    @Override
    public NodeExpandStatus getExpandStatus() {
        return expandStatus;
    }

    @Override
    public NodeExpandType getExpandType() {
        return expandType;
    }

    @Override
    public boolean isAutoExpand() {
        return autoExpand;
    }

    @Override
    public boolean canExpand() {
        // Example: NEXT_EXPAND with NOT_YET gives true; once the status is SUCCESS, or with
        // NO_NEED_EXPAND, the result is false.
        return expandType != NodeExpandType.NO_NEED_EXPAND && expandStatus == NodeExpandStatus.NOT_YET;
    }

    @Override
    public void setExpandStatus(NodeExpandStatus expandStatus) {
        if (expandStatus != null) {
            this.expandStatus = expandStatus;
        } else {
            // A null status is logged with the ancestor path and treated as NOT_YET, so the node
            // becomes expandable again if its type allows.
            LogUtils.w("Player/Lib/Data/PlaylistTreeNode", "setExpandStatus is null, ", dumpNodeAndParent());
            this.expandStatus = NodeExpandStatus.NOT_YET;
        }
    }

    @Override
    public List<IVideo> getVideos() {
        List<VideoNodeBase> children = children();
        List<IVideo> videos = new ArrayList<>();
        if (children != null) {
            for (VideoNodeBase child : children) {
                // Children without a video are skipped; the result is a new list, empty when there
                // are no children.
                if (child.getVideo() != null) {
                    videos.add(child.getVideo());
                }
            }
        }
        return videos;
    }

    @Override
    public void addNodeAll(List<VideoNodeBase> children) {
        if (children != null) {
            for (VideoNodeBase child : children) {
                // Null children and children without a video are passed on but not tagged.
                if (child != null && child.getVideo() != null) {
                    child.getVideo().setPlaylistRef(this);
                }
            }
        }
        super.addNodeAll(children);
    }

    @Override
    public VideoNodeBase addNode(int position, VideoNodeBase child) {
        if (child != null && child.getVideo() != null) {
            child.getVideo().setPlaylistRef(this);
        }
        return super.addNode(position, child);
    }

    @Override
    public VideoNodeBase addNode(VideoNodeBase child) {
        if (child != null && child.getVideo() != null) {
            child.getVideo().setPlaylistRef(this);
        }
        return super.addNode(child);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Player/Lib/Data/PlaylistTreeNode");
        builder.append("@");
        builder.append(Integer.toHexString(hashCode()));
        builder.append("{");
        builder.append("type=");
        builder.append(getVideoSource());
        // Optional parts appear only when set: resetPlaylist, a positive children count, and
        // noAuto when auto-expand is off; the expand type and status always end the text.
        if (isResetPlaylist()) {
            builder.append(", resetPlaylist");
        }
        if (getChildCount() > 0) {
            builder.append(", children count=");
            builder.append(getChildCount());
        }
        if (!autoExpand) {
            builder.append(", noAuto");
        }
        builder.append(" ");
        builder.append(expandType);
        builder.append(" ");
        builder.append(expandStatus);
        builder.append("}");
        return builder.toString();
    }

    /**
     * Value given at construction; the private field has no setter.
     */
    public int getPosition() {
        return position;
    }

    @Override
    public void addNodeAll(int position, List<VideoNodeBase> children) {
        if (children != null) {
            for (VideoNodeBase child : children) {
                if (child != null && child.getVideo() != null) {
                    child.getVideo().setPlaylistRef(this);
                }
            }
        }
        super.addNodeAll(position, children);
    }

    public <E> void bindListener(Filter<E> listener) {
    }
}
