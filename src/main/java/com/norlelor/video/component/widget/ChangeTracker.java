/*
 * Records, per view holder, the item info captured before and after a layout pass, then reports
 * each holder once to a listener as changed, disappeared or appeared. addPreChange and
 * addPostChange can be called in either order for the same holder, because each fills its own slot
 * and ORs its own bit. dispatchChanges classifies each holder by those bits and then empties the
 * map for the next pass.
 */
package com.norlelor.video.component.widget;

import java.util.HashMap;
import java.util.Map;

public class ChangeTracker {
    /**
     * Keyed by holder in a HashMap, so the order of listener calls in dispatchChanges is
     * unspecified.
     */
    final HashMap<BlocksView.ViewHolder, ChangeInfo> changes = new HashMap<>();
    static final int FLAG_POST = 8;
    static final int FLAG_PRE = 4;
    static final int FLAG_PRE_AND_POST = 12;

    static interface ChangeListener {
        void onAppeared(BlocksView.ViewHolder viewHolder, BlocksView.ItemInfo itemInfo, BlocksView.ItemInfo itemInfo2);

        void onChanged(BlocksView.ViewHolder viewHolder, BlocksView.ItemInfo itemInfo, BlocksView.ItemInfo itemInfo2);

        void onDisappeared(BlocksView.ViewHolder viewHolder, BlocksView.ItemInfo itemInfo, BlocksView.ItemInfo itemInfo2);
    }

    static class ChangeInfo {
        BlocksView.ItemInfo postInfo;
        BlocksView.ItemInfo preInfo;
        int flags;

        ChangeInfo() {
        }
    }

    void addPreChange(BlocksView.ViewHolder viewHolder, BlocksView.ItemInfo itemInfo) {
        ChangeInfo ci = this.changes.get(viewHolder);
        if (ci == null) {
            ci = new ChangeInfo();
            this.changes.put(viewHolder, ci);
        }
        ci.preInfo = itemInfo;
        ci.flags |= 4;
    }

    void addPostChange(BlocksView.ViewHolder viewHolder, BlocksView.ItemInfo itemInfo) {
        ChangeInfo ci = this.changes.get(viewHolder);
        if (ci == null) {
            ci = new ChangeInfo();
            this.changes.put(viewHolder, ci);
        }
        ci.postInfo = itemInfo;
        ci.flags |= 8;
    }

    public void dispatchChanges(ChangeListener listener) {
        for (Map.Entry<BlocksView.ViewHolder, ChangeInfo> entry : this.changes.entrySet()) {
            BlocksView.ViewHolder holder = entry.getKey();
            ChangeInfo changeInfo = entry.getValue();
            int flag = changeInfo.flags;
            // Both bits set means the holder was seen on both sides; for example, 4 from the pre
            // call ORed with 8 from the post call gives 12.
            if ((flag & 12) == 12) {
                listener.onChanged(holder, changeInfo.preInfo, changeInfo.postInfo);
            } else if ((flag & 4) != 0) {
                listener.onDisappeared(holder, changeInfo.preInfo, null);
            } else if ((flag & 8) != 0) {
                listener.onAppeared(holder, changeInfo.preInfo, changeInfo.postInfo);
            }
        }
        this.changes.clear();
    }

    public void clear() {
        this.changes.clear();
    }
}
