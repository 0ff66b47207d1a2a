package com.norvabex.base.jni.cupid;

/**
 * The object-based callback set, registered per vvId and slotType through
 * Cupid.registerObjectDelegate.
 */
public interface IAdObjectDelegate {

    /**
     * After Cupid finish loading material for ad, notify UI module to catch up.
     *
     * @param ad
     *            The ad to show
     *
     * @return void
     */
    void OnAdReady(CupidAd ad);

    /**
     * If error happens on loading ad, notify UI module to get ready for playing
     * program only.
     *
     * @param ad
     *            The ad which failed
     *
     * @return void
     */
    void OnAdFailed(CupidAd ad);

    /**
     * After the ad has been stopped, notify UI module to do proper operation.
     *
     * @param adId
     *            The ad stopped
     *
     * @return void
     */
    void OnAdPlayStopped(int adId);

    /**
     * After Cupid finish dealing with slot-related operation, notify UI module
     * to do proper operation.
     *
     * @param slot
     *            The slot which has been played
     *
     * @return void
     */
    void OnSlotFinished(CupidSlot slot);

    /**
     * After Cupid finish processing for slot, notify UI module to update
     * slot data inside.
     *
     * @param cupidSlot
     *            The CupidSlot contains slot data.
     *
     * @return void
     */
    void OnSlotReady(CupidSlot cupidSlot);

    /**
     * After Cupid failed processing for slot, notify UI module.
     *
     * @param slotType:
     *           slot type information, likely SLOT_TYPE_PRE_ROLL: 1, SLOT_TYPE_PAGE: 0.
     * @param cupidSlot:
     *           cupidSlot inside.
     * @return void
     */
    void OnSlotFailed(int slotType, CupidSlot cupidSlot);
}
