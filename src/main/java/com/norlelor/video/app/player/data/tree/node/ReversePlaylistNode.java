/*
 * Episode playlist that keeps its children in reverse order, inserting every batch or single node
 * at the front, while getVideos reads them back from the end.
 */
package com.norlelor.video.app.player.data.tree.node;

import com.norlelor.video.app.player.data.tree.NodeExpandType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * 子节点按倒序存放的分集节点
 */
public class ReversePlaylistNode extends PlaylistNode {

    public ReversePlaylistNode() {
        super(VideoSource.EPISODE, NodeExpandType.PRE_EXPAND, -1);
    }

    @Override
    public void addNodeAll(List<VideoNodeBase> children) {
        // Example: adding [v1, v2] stores [v2, v1]; then adding [v3, v4] stores [v4, v3, v2, v1],
        // and getVideos returns v1 to v4.
        List<VideoNodeBase> nodeBaseList = new ArrayList<>(children.size());
        for (int index = children.size() - 1; index >= 0; index--) {
            nodeBaseList.add(children.get(index));
        }
        super.addNodeAll(0, nodeBaseList);
    }

    @Override
    public List<IVideo> getVideos() {
        List<VideoNodeBase> children = children();
        List<IVideo> videos = new ArrayList<>();
        if (children != null) {
            IVideo video;
            for (int i = children.size() - 1; i >= 0; i--) {
                if ((video = children.get(i).getVideo()) != null) {
                    videos.add(video);
                }
            }
        }
        return videos;
    }

    @Override
    public VideoTreeNode createVideoNode(IVideo video) {
        // Each created child is a TrailerNode, itself a playlist with NEXT_EXPAND, so it can load
        // its own children.
        return new TrailerNode(video, getVideoSource(), NodeExpandType.NEXT_EXPAND, -1);
    }

    @Override
    public VideoNodeBase addNode(VideoNodeBase child) {
        return super.addNode(0, child);
    }
}
