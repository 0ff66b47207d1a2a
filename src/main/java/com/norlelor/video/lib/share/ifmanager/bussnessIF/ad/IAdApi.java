package com.norlelor.video.lib.share.ifmanager.bussnessIF.ad;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

/**
 * The ad client's calls: the ad of a zone for a video (detail page), and the local address a
 * start-screen video ad is played from.
 */
public interface IAdApi extends IInterfaceWrapper {
    public static abstract class Stub implements IAdApi {

        public static IAdApi asInterface(Object object) {
            if ((object != null) && (object instanceof IAdApi)) {
                return (IAdApi) object;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }

    String fetchAztAd(String zone, String channelId, String albumId, String vId);

    String getScreenVideoDownLoadUrl(String dynamicUrl);
}
