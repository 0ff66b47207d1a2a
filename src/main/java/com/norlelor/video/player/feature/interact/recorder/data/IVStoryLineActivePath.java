/*
 * Doubly linked chain of path nodes, each holding one history block, that records a route through
 * a story line. generateStoryLineBeanList walks back to the first node, then forward, and emits
 * one IVStoryLineBlockBean per node with a cloned block and the block ids of its neighbours.
 * setPrevPath and setNextPath each set one side of a link, so callers must set both. Parcelling
 * writes the nodes behind this one, the nodes ahead, then this node's block, and reading rebuilds
 * both halves linked to the new node.
 */
package com.norlelor.video.player.feature.interact.recorder.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlelor.video.widget.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class IVStoryLineActivePath implements Parcelable {
    public static final Creator<IVStoryLineActivePath> CREATOR = new Creator<IVStoryLineActivePath>() {
        public IVStoryLineActivePath createFromParcel(Parcel source) {
            return new IVStoryLineActivePath(source);
        }

        public IVStoryLineActivePath[] newArray(int size) {
            return new IVStoryLineActivePath[size];
        }
    };
    /**
     * Starts as a blank placeholder but can be set to null through setBlockInfo; the code below
     * handles both.
     */
    IVHistoryBlockInfo blockInfo;
    private IVStoryLineActivePath nextPath;
    private IVStoryLineActivePath prevPath;

    public IVStoryLineActivePath() {
        this.blockInfo = IVHistoryBlockInfo.nullObject();
    }

    /**
     * Example: chain A<->B<->C gives beans (A, "", B), (B, A, C), (C, B, "") whichever node it is
     * called on. It returns null if any clone fails.
     */
    public ArrayList<IVStoryLineBlockBean> generateStoryLineBeanList() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("IVStoryLineActivePath", ">>generateStoryLineBeanList");
        }
        ArrayList<IVStoryLineBlockBean> list = new ArrayList<>();
        IVStoryLineActivePath path = this;
        // walk back to the first node of the chain
        while (true) {
            // Follows prevPath links to the first node; the chain must not loop, or this never
            // ends.
            IVStoryLineActivePath prev = path.prevPath;
            if (prev == null) {
                break;
            }
            path = prev;
        }
        while (path != null) {
            // The empty string also serves as the default preBlockId when there is no previous
            // node.
            String nextBlockId = "";
            // A neighbour with a null blockInfo is given an empty block id.
            String preBlockId = path.prevPath == null || path.prevPath.getBlockInfo() == null ? nextBlockId : path.prevPath.getBlockInfo().getBlockId();
            if (path.nextPath != null && path.nextPath.getBlockInfo() != null) {
                nextBlockId = path.nextPath.getBlockInfo().getBlockId();
            }
            // A node without a block still yields a bean, holding a blank block so that bean
            // getters do not hit null.
            if (path.blockInfo == null) {
                list.add(IVStoryLineBlockBean.ofBlockIds(preBlockId, nextBlockId));
            } else {
                try {
                    // Cloning keeps later changes to the node's block out of the returned bean.
                    list.add(new IVStoryLineBlockBean((IVHistoryBlockInfo) path.blockInfo.clone(), preBlockId, nextBlockId));
                } catch (CloneNotSupportedException e) {
                    LogUtils.i("IVStoryLineActivePath", "generateStoryLineBeanList", e);
                    // On failure the partly built list is discarded.
                    return null;
                }
            }
            path = path.nextPath;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(new Object[]{"IVStoryLineActivePath", ">>generateStoryLineBeanList result = ", Arrays.toString(list.toArray())});
        }
        return list;
    }

    /**
     * Sets only this side of the link; the neighbour's prevPath must be set separately.
     */
    public void setNextPath(IVStoryLineActivePath nextPath) {
        this.nextPath = nextPath;
    }

    public IVHistoryBlockInfo getBlockInfo() {
        return this.blockInfo;
    }

    public void setBlockInfo(IVHistoryBlockInfo blockInfo) {
        this.blockInfo = blockInfo;
    }

    public void setPrevPath(IVStoryLineActivePath prevPath) {
        this.prevPath = prevPath;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("IVStoryLineActivePath{ ");
        builder.append("blockInfo= ");
        // Appends "null" if blockInfo was set to null.
        builder.append(this.blockInfo);
        IVStoryLineActivePath prev = this.prevPath;
        if (!(prev == null || prev.getBlockInfo() == null)) {
            builder.append(" ,preBlockId= ");
            builder.append(this.prevPath.getBlockInfo().getBlockId());
        }
        IVStoryLineActivePath next = this.nextPath;
        if (!(next == null || next.getBlockInfo() == null)) {
            builder.append(" ,nextBlockId= ");
            builder.append(this.nextPath.getBlockInfo().getBlockId());
        }
        builder.append('}');
        return builder.toString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The nodes before and after this one are written as block lists, each walked in its own
     * direction, and are linked again when read.
     */
    public void writeToParcel(Parcel dest, int flags) {
        writeChain(dest, flags, this.prevPath, true);
        writeChain(dest, flags, this.nextPath, false);
        dest.writeParcelable(this.blockInfo, flags);
    }

    /**
     * The count is written before the blocks so that readChain knows how many nodes to rebuild.
     * Example: with A before B and nothing before A, writing B's backward chain gives 1 then A's
     * block.
     */
    private static void writeChain(Parcel dest, int flags, IVStoryLineActivePath path, boolean backward) {
        int count = 0;
        // backward follows prevPath, otherwise nextPath, starting at the given neighbour.
        for (IVStoryLineActivePath p = path; p != null; p = backward ? p.prevPath : p.nextPath) {
            count++;
        }
        dest.writeInt(count);
        for (IVStoryLineActivePath p = path; p != null; p = backward ? p.prevPath : p.nextPath) {
            dest.writeParcelable(p.blockInfo, flags);
        }
    }

    /**
     * Rebuilds count nodes and links each one to the node built before it, starting from owner,
     * and returns the node next to owner. Example: backward blocks [A1, A0] give owner.prev=A1,
     * A1.prev=A0, and A1 is returned.
     */
    private static IVStoryLineActivePath readChain(Parcel in, IVStoryLineActivePath owner, boolean backward) {
        IVStoryLineActivePath first = null;
        IVStoryLineActivePath last = owner;
        for (int i = in.readInt(); i > 0; i--) {
            IVStoryLineActivePath p = new IVStoryLineActivePath();
            // The default constructor's blank block is replaced by the parcelled one.
            p.blockInfo = (IVHistoryBlockInfo) in.readParcelable(IVHistoryBlockInfo.class.getClassLoader());
            if (backward) {
                p.nextPath = last;
                last.prevPath = p;
            } else {
                p.prevPath = last;
                last.nextPath = p;
            }
            if (first == null) {
                first = p;
            }
            last = p;
        }
        return first;
    }

    protected IVStoryLineActivePath(Parcel in) {
        // Must read in the order writeToParcel writes: the backward chain, then the forward chain,
        // then this node's block.
        this.prevPath = readChain(in, this, true);
        this.nextPath = readChain(in, this, false);
        this.blockInfo = (IVHistoryBlockInfo) in.readParcelable(IVHistoryBlockInfo.class.getClassLoader());
    }
}
