package com.norlelor.video.lib.share.uikit2.item;

import com.norlelor.uikit.item.Item;

public class FlaggableItem extends Item {
    /**
     * Bit 8 (256) lets the view skip its unbind while it stays fully shown (ViewFlagHelper);
     * subclasses passing their own flags should pick other bits.
     */
    private static final int FLAG_STATE_HAS_NEW = 256;
    private int flags = 0;

    protected void addFlags(int flag) {
        flags |= flag;
    }

    /**
     * Clears only the given bits, leaving the others set.
     */
    protected void clearFlags(int flag) {
        flags &= ~flag;
    }

    protected boolean hasFlags(int flag) {
        return (flags & flag) != 0;
    }

    public void setSkipUnbindEnabled(boolean enabled) {
        if (enabled) {
            addFlags(FLAG_STATE_HAS_NEW);
        } else {
            clearFlags(FLAG_STATE_HAS_NEW);
        }
    }

    public boolean isSkipUnbindEnabled() {
        return hasFlags(FLAG_STATE_HAS_NEW);
    }
}
