/*
 * Holds a sliding, index-addressed window of ByteBuffer2 entries in fixed 64-slot blocks, stored
 * in a SparseArray keyed by block number. set grows the window upward when an index reaches max.
 * setStart slides the window forward by moving the lowest blocks to the top, and get returns null
 * for any index outside [min, max). highWater records one past the highest index ever set; clear
 * resets everything to empty.
 */
package com.norvabex.base;

import android.util.SparseArray;

import com.norvabex.base.utils.Logger2;

public class Ring {
    /**
     * Slots per block; min and max always stay multiples of this value.
     */
    static final int BLOCK_SIZE = 64;

    /**
     * One block of slots; order is the block number (index / BLOCK_SIZE) under which the block is
     * stored in blocks, and it changes when setStart recycles the block.
     */
    static class BlockArray{
        ByteBuffer2 array[] = new ByteBuffer2[BLOCK_SIZE];
        int order = 0;

        BlockArray(int or){
            order = or;
            for(int index = 0; index < BLOCK_SIZE; index++){
                array[index] = null;
            }

        }

        ByteBuffer2 get(int index){
            return array[index];
        }

        void set(int index, ByteBuffer2 node){
            array[index] = node;
        }

        void clear(){
            for(int i = 0; i < BLOCK_SIZE; i++){
                if(array[i] != null){
                    array[i] = null;
                }
            }
        }
    }

    /**
     * min is inclusive and max is exclusive.
     */
    private int min = 0;
    private int max = 0;
    private int highWater = 0;

    private final SparseArray<BlockArray> blocks = new SparseArray<BlockArray>();

    Ring(){
        min = 0;
        max = 0;
        highWater = 0;
    }

    public synchronized void set(int i, ByteBuffer2 node) {
        if (i < min) {
            Logger2.warn("out of range < min " + i + " [ " + min + ", " + max + " ]");
            return;
        }

        // grow the window block by block until it covers i
        while (i >= max) {
            synchronized (this) {
                blocks.put(max / BLOCK_SIZE, new BlockArray(max / BLOCK_SIZE));
                max += BLOCK_SIZE;
            }
        }

        BlockArray blockArray = blocks.get(i / BLOCK_SIZE);
        if (blockArray != null) {

            blockArray.set(i % BLOCK_SIZE, node);

            // highWater only grows here; setStart does not lower it.
            if(i >= highWater){
                highWater = i + 1;
            }
        } else {
            try {
                Exception e = new Exception("this is a log");
                e.printStackTrace();
            } catch (Exception e2) {
                ;
            }
            Logger2.warn("SET BlockArray is null [ " + i + ", " + i / BLOCK_SIZE + " ]");
            Logger2.warn("  min [ " + min + " ]");
            Logger2.warn("  max [ " + max + " ]");
        }
    }

    /**
     * Ignores values that are not block-aligned or not above min. Example: with min 0 and max 192,
     * setStart(128) re-keys block 0 as block 3 and block 1 as block 4, giving [128, 320). The
     * window keeps its width and drops every entry below newMin.
     */
    void setStart(int newMin){
        if (newMin % BLOCK_SIZE != 0){
            return;
        }

        if(newMin <= min){
            return;
        }

        // recycle the lowest block as the new highest block
        while(newMin > min){
            synchronized (this) {
                BlockArray blockArray = blocks.get(min / BLOCK_SIZE);
                if (blockArray != null) {
                    blocks.remove(blockArray.order);
                    blockArray.order = max / BLOCK_SIZE;
                    blocks.put(blockArray.order, blockArray);
                    // Clearing happens after the move, so the recycled block comes back empty at
                    // its new top position.
                    blockArray.clear();
                    min += BLOCK_SIZE;
                    max += BLOCK_SIZE;
                }else {
                    Logger2.info("  min [ " + min + " ]");
                    Logger2.info("  max [ " + max + " ]");
                    Logger2.info("  BlockArray is null, " +
                            "min : "+min+", index : "+(min/BLOCK_SIZE));
                    break;
                }

            }
        }
    }

    public synchronized void clear(){
        min = 0;
        highWater = 0;
        // Walks every block below max before max is reset, which is why max is set to 0 last.
        for(int i = 0; i < max; i += BLOCK_SIZE){
            BlockArray blockArray = blocks.get(i / BLOCK_SIZE);
            if(blockArray != null){
                blocks.remove(blockArray.order);
                blockArray.clear();
            }
        }

        blocks.clear();

        max = 0;
    }

    public synchronized ByteBuffer2 get(int i) {
        if (i < min || i >= max) {
            return null;
        }

        BlockArray blockArray = blocks.get(i / BLOCK_SIZE);
        if (blockArray != null) {

            return blockArray.get(i % BLOCK_SIZE);

        } else {
            try {
                Exception e = new Exception("this is a log");
                e.printStackTrace();
            } catch (Exception e2) {
                ;
            }
            Logger2.warn("GET BlockArray is null [ " + i + ", " + i / BLOCK_SIZE + " ]");
            Logger2.warn("  min [ " + min + " ]");
            Logger2.warn("  max [ " + max + " ]");
            return null;
        }
    }

    /**
     * One past the highest index ever set, not a count of non-null entries.
     */
    public int size(){
        return highWater;
    }

    public int getStart(){
        return min;
    }
}
