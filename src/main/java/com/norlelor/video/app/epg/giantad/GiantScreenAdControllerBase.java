/*
 * Base for giant-screen ad controllers. It keeps the ad data and the shared animation data passed
 * in, and turns one ad event into a stop call on GiantAdManager.
 */
package com.norlelor.video.app.epg.giantad;

import com.norlelor.video.app.epg.giantscreen.model.GiantScreenAdData;
import com.norlelor.video.app.epg.giantscreen.model.StartShowAnimData;
import com.norlelor.video.lib.share.ngiantad.GiantAdManager;

public abstract class GiantScreenAdControllerBase implements GiantScreenAdController {
    public GiantScreenAdData adData;
    public StartShowAnimData animData;
    
    public GiantScreenAdControllerBase(GiantScreenAdData adData, StartShowAnimData animData) {
        this.adData = adData;
        this.animData = animData;
    }
    
    public void handleAdEvent(int event) {
        // Only code 302 is acted on, and any other code is ignored.
        if (event == 302) {
            GiantAdManager.getInstance().onAdStop();
        }
    }
}
