/*
 * Lets callers tell block kinds apart by an integer: ISEBlockInfo returns 1, ISEPlayBlockInfo
 * returns 2.
 */
package com.norlelor.video.player.feature.interact.script.data;

public interface BlockTypeProvider {

    /**
     * 类型
     *
     * @return BlockType
     */
    int getBlockType();
}
