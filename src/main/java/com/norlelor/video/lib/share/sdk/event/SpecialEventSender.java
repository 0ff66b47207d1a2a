/*
 * Single-method interface passing a SpecialEventConstants value with an arbitrary data object.
 */
package com.norlelor.video.lib.share.sdk.event;

public interface SpecialEventSender {
    void onSpecialEvent(SpecialEventConstants event, Object data);
}
