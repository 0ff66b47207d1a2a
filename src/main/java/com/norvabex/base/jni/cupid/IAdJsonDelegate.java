package com.norvabex.base.jni.cupid;

/**
 * The JSON-based callback set, registered per vvId and slotType through
 * Cupid.registerJsonDelegate.
 */
public interface IAdJsonDelegate {
    /**
     * After Cupid finish processing for slot, notify UI module to update
     * slot data inside.
     *
     * @param slot
     *            Json formatted data for an slot.
     * @return void
     */
    void OnSlotReady(String slot);

    /**
     * After Cupid failed processing for slot, notify UI module.
     *
     * @param slotType:
     *           one of the slot type includes SLOT_TYPE_PRE_ROLL: 1, SLOT_TYPE_PAGE: 0.
     * @param vvId:
     *           identified vv.
     * @return void
     */
    void OnSlotFailed(int slotType, long vvId);
}
