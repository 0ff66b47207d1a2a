/*
 * Declares an empty class with no fields or methods.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.account.vipRight;

public class VipRightHolder {
}
