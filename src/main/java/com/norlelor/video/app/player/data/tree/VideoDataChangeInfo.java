/*
 * Carries one node's data together with a playlistChanged flag. The data is fixed at construction,
 * while the flag is a public field that callers set after creating the object.
 */
package com.norlelor.video.app.player.data.tree;

/**
 * 数据改变信息，包含播放单是否改变等信息
 */
public class VideoDataChangeInfo {
    private static final String TAG = "Player/Lib/Data/VideoDataChangeInfo";

    private final NodeData mData;

    /**
     * 播放单是否改变
     */
    public boolean playlistChanged;

    /**
     * VideoDataChangeInfo构造方法
     * @param data 数据
     */
    public VideoDataChangeInfo(NodeData data) {
        this.mData = data;
    }

    /**
     * 获取NodeData
     * @return 数据
     */
    public NodeData getData() {
        return mData;
    }

    @Override
    public String toString() {
        return TAG + "{nodeData={" + mData + "}, playlistChanged=" + playlistChanged + "}";
    }
}
