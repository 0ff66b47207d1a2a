package com.norlelor.video.lib.share.uikit.helper;

import com.norlelor.uikit.item.Item;

/**
 * Keeps the lifecycle state (bound, shown, hidden, unbound) of the one item a view plays, so a
 * repeated bind, show, hide or unbind of the same item is skipped.
 */
public class ItemStateRecorder {
    private static final int UNBOUND = 0;
    private static final int BOUND = 1;
    private static final int SHOWN = 2;
    private static final int HIDDEN = 3;

    private Item item;
    private int state = UNBOUND;

    private boolean isCurrent(Item other) {
        return other != null && other == item;
    }

    /** The same item is bound already. */
    public boolean skipBind(Item other) {
        return isCurrent(other) && state != UNBOUND;
    }

    public void markBound(Item other) {
        item = other;
        state = BOUND;
    }

    /** Only a bound item that is not shown yet (or hidden again) is shown. */
    public boolean skipShow(Item other) {
        return !isCurrent(other) || state == SHOWN || state == UNBOUND;
    }

    public void markShown(Item other) {
        item = other;
        state = SHOWN;
    }

    /** Only a shown item is hidden. */
    public boolean skipHide(Item other) {
        return !isCurrent(other) || state != SHOWN;
    }

    public void markHidden(Item other) {
        item = other;
        state = HIDDEN;
    }

    /** An item that is not bound is not unbound again. */
    public boolean skipUnbind(Item other) {
        return !isCurrent(other) || state == UNBOUND;
    }

    public void markUnbound(Item other) {
        item = null;
        state = UNBOUND;
    }
}
