package com.norlelor.video.lib.share.uikit2.model;

/**
 * A set of int flag bits that an item or view keeps for its lifecycle steps.
 */
public class FlagHolder {
    private int flags;

    public void addFlags(int flag) {
        flags |= flag;
    }

    /**
     * Clears only the given bits, leaving the others set.
     */
    public void clearFlags(int flag) {
        flags &= ~flag;
    }

    /**
     * True when any of the given bits is set.
     */
    public boolean hasFlags(int flag) {
        return (flags & flag) != 0;
    }

    public void reset() {
        flags = 0;
    }

    @Override
    public String toString() {
        return "FlagHolder{flags=" + Integer.toBinaryString(flags) + "}";
    }
}
