/*
 * Payment lock state of a video, returned by IVideo.getPaymentUnlockState.
 */
package com.norlelor.video.lib.share.sdk.player.constants;

public enum PaymentUnlockState {
	None, UnLocked, Locked
}
