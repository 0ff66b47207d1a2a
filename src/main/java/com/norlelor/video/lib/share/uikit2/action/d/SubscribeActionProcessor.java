/*
 * Uses the inherited network check and tab-source tagging for its route.
 */
package com.norlelor.video.lib.share.uikit2.action.d;

public class SubscribeActionProcessor extends BaseActionProcessor {
    @Override
    public String getRoutePath(){
        return "/opr/plugin/windowSubject/image";
    }
}
