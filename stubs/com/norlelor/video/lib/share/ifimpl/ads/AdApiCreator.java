package com.norlelor.video.lib.share.ifimpl.ads;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.ad.IAdApi;

/**
 * Stand-in for the ad SDK's client (an ad service, not rebuilt): it serves no ad, and a video ad
 * is played straight from the address the ad server gave.
 */
public class AdApiCreator {
    public static IAdApi create() {
        return new IAdApi.Stub() {
            @Override
            public String fetchAztAd(String zone, String channelId, String albumId, String vId) {
                return "";
            }

            @Override
            public String getScreenVideoDownLoadUrl(String dynamicUrl) {
                return dynamicUrl;
            }
        };
    }
}
