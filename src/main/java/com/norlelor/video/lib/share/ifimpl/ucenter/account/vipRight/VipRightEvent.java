package com.norlelor.video.lib.share.ifimpl.ucenter.account.vipRight;

/**
 * The ExtendDataBus event of a change of the user's VIP rights (a purchase); its observers
 * (the album detail's buttons, the live check's cached result) refresh on it.
 */
public class VipRightEvent {
}
