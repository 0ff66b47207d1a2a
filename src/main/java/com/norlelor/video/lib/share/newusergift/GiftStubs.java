/*
 * Declares two static setters, for a gift enabled flag and a gift count, with empty bodies.
 */
package com.norlelor.video.lib.share.newusergift;

public class GiftStubs {

    public static void setGiftEnabled(boolean enabled) {
    }
    
    public static void setGiftCount(int count) {
    }
}
