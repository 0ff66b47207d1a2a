/*
 * Declares the operations a playlist tree manager offers callers: moving forward, backward or to a
 * given video (each reporting a VideoDataChangeInfo), reading the current, next and previous
 * entries as NodeData, looking up playlists by VideoSource or parent and sub videos, changing
 * content and looping, and reset and release.
 */
package com.norlelor.video.app.player.data.tree.playlist;

import com.norlelor.video.app.player.data.tree.VideoDataChangeInfo;
import com.norlelor.video.app.player.data.tree.NodeData;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IPlaylist;

import java.util.List;

public interface PlaylistManager {
    void setLoop(boolean loop);

    void addPlaylist(List<IVideo> playlist);

    void removeVideo(IVideo video);

    VideoDataChangeInfo jumpToVideo(IVideo video);

    void setCurrentVideo(IVideo video);

    NodeData getCurrent();

    IPlaylist getCurrentPlaylist();

    NodeData getNext();

    IVideo getParentVideo(IVideo video);

    IPlaylist getPlaylist(VideoSource videoSource);

    NodeData getPrevious();

    List<IVideo> getSubVideos(IVideo video);

    boolean isPlaylistReady();

    VideoDataChangeInfo moveToNext();

    VideoDataChangeInfo moveToPrevious();

    void release();

    void reset();
}
