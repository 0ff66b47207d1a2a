/*
 * Uses the inherited network check and tab-source tagging for its route.
 */
package com.norlelor.video.lib.share.uikit2.action.d;

public class OprActionProcessor extends BaseActionProcessor {
    @Override
    public String getRoutePath(){
        return "/opr/plugin/albumlist";
    }
}
