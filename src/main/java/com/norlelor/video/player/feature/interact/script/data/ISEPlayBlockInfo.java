/*
 * Holds scheduling data for one playable script block: the block data plus insert-to, next-play
 * and preload times and an order. The time setters take second strings from the script and store
 * whole milliseconds, so all time getters return milliseconds. clone produces a copy with the same
 * times and order that shares the block data object.
 */
package com.norlelor.video.player.feature.interact.script.data;

import android.text.TextUtils;

import com.norlelor.video.player.feature.interact.constants.PlayBlockType;
import com.norlelor.video.player.feature.interact.model.bean.playerblock.InteractPlayBlockData;
import com.norlelor.video.player.feature.interact.script.utils.NumberParser;

public class ISEPlayBlockInfo implements BlockTypeProvider, ISEPreloadInfo, Cloneable {
    /**
     * 剧本对应的的 blockdata
     */
    private InteractPlayBlockData blockData;
    private int nextPlayTime;
    private int insertToTime;
    private int order;
    private int preloadTime;
    private PlayBlockType blockType;

    public ISEPlayBlockInfo(InteractPlayBlockData blockData) {
        this.blockData = blockData;
    }

    public int getInsertToTime() {
        return insertToTime;
    }

    public int getNextPlayTime() {
        return nextPlayTime;
    }

    public InteractPlayBlockData getBlockData() {
        return blockData;
    }

    public int getOrder() {
        return order;
    }

    /**
     * VIP only when the vip type is exactly "1"; TextUtils.equals also accepts a null type and
     * returns false.
     */
    public boolean isVip() {
        return TextUtils.equals("1", blockData.getVipType());
    }

    public void setIgnored(String isIgnored) {
    }

    public ISEPlayBlockInfo clone() {
        // The block data reference is shared, not copied, so changes to that object show in both
        // instances.
        ISEPlayBlockInfo info = new ISEPlayBlockInfo(this.blockData);
        info.insertToTime = this.insertToTime;
        info.nextPlayTime = this.nextPlayTime;
        info.order = this.order;
        info.preloadTime = this.preloadTime;
        return info;
    }

    public String getBlockId() {
        return this.blockData.getBlockid();
    }

    public int getBlockType() {
        // Type 2 marks a play block; ISEBlockInfo reports 1.
        return 2;
    }

    public String getFileName() {
        return this.blockData.getFileName();
    }

    public int getPreloadTime() {
        return this.preloadTime;
    }

    public void setInsertToTime(String insertToTime) {
        if (TextUtils.isEmpty(insertToTime)) {
            this.insertToTime = 0;
        } else {
            // For example, "1.5" gives 1500; an unparseable string also falls back to 0 here.
            this.insertToTime = (int) (NumberParser.parseDoubleOrDefault(insertToTime, 0) * 1000);
        }
    }

    public void setNextPlayTime(String nextPlayTime) {
        // For example, "3" gives 3000; null, empty or unparseable text gives 0.
        this.nextPlayTime = (int) (NumberParser.parseDoubleOrDefault(nextPlayTime, 0) * 1000);
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPreloadTime(String preloadTime) {
        this.preloadTime = (int) (NumberParser.parseDoubleOrDefault(preloadTime, 0) * 1000);
    }

    public String toString() {
        return "PlayBlock{type=" + this.blockType + ", blockData=" + this.blockData + ", nextPlayTime=" + this.nextPlayTime + ", insertToTime=" + this.insertToTime + "}";
    }
}
