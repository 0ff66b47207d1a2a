/*
 * Kinds of user action, each with a fixed numeric code that BIActionCollector writes when
 * serializing.
 */
package com.norlelor.video.lib.share.uikit2.action.biaction;

public enum BIAction {
    CHANNEL(1),
    VIDEO(2),
    SEARCH(3),
    COLLECTION(4),
    SUBSCRIBE(5),
    PUSH(6),
    PLAY(7);

    private int mValue;
    BIAction(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
