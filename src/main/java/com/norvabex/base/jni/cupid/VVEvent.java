package com.norvabex.base.jni.cupid;

/**
 * VV event code in native use.
 */
public enum VVEvent {

    // VV state change event
    VV_EVENT_START(0),
    /**
     * The code passed to Cupid.onVVEvent is this explicit value, not the ordinal.
     */
    VV_EVENT_PAUSE(1),
    VV_EVENT_RESUME(2),
    VV_EVENT_COMPLETE(3),
    VV_EVENT_INFO_UPDATE(4);

    private int value;

    VVEvent(int value) {this.value = value;}

    /**
     * Returns the code that native code expects. Changing an existing value breaks the contract
     * with native code.
     */
    public int value() {return this.value;}
}
