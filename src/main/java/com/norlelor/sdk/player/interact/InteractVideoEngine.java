/*
 * Declares the controls for interactive video playback: reading and selecting story line nodes,
 * selecting interaction buttons, skipping inserted media, supplying a creator for inserted media,
 * and registering listeners for inserted-media, block-show, block-info, block-play and media-play
 * events. Listeners come in add/remove pairs, except the block prediction listener, which is set
 * per branch id.
 */
package com.norlelor.sdk.player.interact;

import com.norlelor.sdk.player.DataConsumer;

import java.util.List;

public interface InteractVideoEngine {
    /**
     * 获取当前播放的故事线
     * @param consumer 回调消费者
     */
    void getActiveStoryLine(DataConsumer<List<StoryLineNode>> consumer);

    /**
     * 选中当前播放的视频节点
     */
    void setStoryLineNodeSelected(StoryLineNode storyLineNode);

    /**
     * 创建自定义插入视频
     * @param creator 提供插入视频对象
     */
    void setInteractMediaCreator(InteractMediaCreator creator);

    /**
     * 插入视频播放开始监听
     * @param listener 监听回调
     */
    void addOnInsertGasketPlayListener(OnInsertGasketPlayListener listener);

    /**
     * Counterpart of addOnInsertGasketPlayListener.
     */
    void removeOnInsertGasketPlayListener(OnInsertGasketPlayListener listener);

    /**
     * 当前正在等待的交互分支
     */
    void setOnInteractBlockPredictionListener(int branchId, OnInteractBlockPredictionListener listener);

    /**
     * 选中当前按钮选项
     */
    void setInteractButtonSelected(InteractButtonInfo interactButtonInfo);

    /**
     * 分支交互内容展示开始监听
     * @param listener 监听回调
     */
    void addOnInteractBlockShowListener(OnInteractBlockShowListener listener);

    /**
     * Counterpart of addOnInteractBlockShowListener.
     */
    void removeOnInteractBlockShowListener(OnInteractBlockShowListener listener);

    /**
     * 获取分支播放信息监听
     * @param listener 监听回调
     */
    void addOnInteractBlockInfoListener(OnInteractBlockInfoListener listener);

    /**
     * Counterpart of addOnInteractBlockInfoListener.
     */
    void removeOnInteractBlockInfoListener(OnInteractBlockInfoListener listener);

    /**
     * 分支设置监听
     * @param listener 监听回调
     */
    void addOnPlayBlockPlayListener(OnPlayBlockPlayListener listener);

    /**
     * Counterpart of addOnPlayBlockPlayListener.
     */
    void removeOnPlayBlockPlayListener(OnPlayBlockPlayListener listener);

    /**
     * 监听插入视频的播放开始和结束
     * @param callback 监听回调
     */
    void addOnInteractMediaPlayListener(OnInteractMediaPlayListener callback);

    /**
     * Counterpart of addOnInteractMediaPlayListener.
     */
    void removeOnInteractMediaPlayListener(OnInteractMediaPlayListener callback);

    /**
     * 跳过插入视频
     */
    void skipInsertMedia();
}
