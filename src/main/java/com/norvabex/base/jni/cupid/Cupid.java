package com.norvabex.base.jni.cupid;

import android.text.TextUtils;

import com.norvabex.base.SoHelper;
import com.norvabex.base.utils.Logger2;

/**
 *  Cupid jni interfaces
 */

public class Cupid {

    /**
     * Cupid Jni
     */
    static {
        // This runs once, when the class is first touched, before any native method in this class
        // is called. An empty path skips the call, so the native path is never set.
        final String soPath = SoHelper.getInstance().getSoPath("libcupid.so");

        if (!TextUtils.isEmpty(soPath)) {
            // A Throwable is caught here because a failure inside a static initializer would
            // otherwise leave the class unusable for the rest of the process.
            try {
                jniSetCupidSoPath(soPath);
            } catch (Throwable e) {
                Logger2.error("jniSetCupidSoPath Error !, soPath:" + soPath);
                SoHelper.getInstance().reportError(SoHelper.JniType.CUPID, e.getMessage());
            }
        }
    }

    /**
     * Every native method is wrapped by a public method that catches UnsatisfiedLinkError and
     * reports it, so callers never see a link failure.
     */
    private static native void jniDeregisterJsonDelegate(int vvId, int slotType, IAdJsonDelegate delegate);

    private static native void jniDeregisterObjectDelegate(int vvId, int slotType, IAdObjectDelegate delegate);

    private static native String jniGetAdExtraInfo(int adId);

    private static native String jniGetSdkVersion();

    private static native void jniOnAdEvent(int vvId, int eventCode, String data);

    private static native void jniOnCreativeEvent(int adId, int eventCode, int statusCode, String AdContent);

    private static native void jniOnVVEvent(int vvId, int eventCode, String data);

    private static native void jniRegisterJsonDelegate(int vvId, int slotType, IAdJsonDelegate delegate);

    private static native void jniRegisterObjectDelegate(int vvId, int slotType, IAdObjectDelegate delegate);

    private static native void jniRequestAd(int vvId);

    private static native void jniSetCupidSoPath(String path);

    private static native void jniSetPlayRoutines(CupidPlayRoutines playRoutines);

    private static native void jniShutDownCupidEpisode(int vvId);

    private static native void jniUpdateAdProgress(int vvId, int playTime);

    private static native void jniUpdateAdProgressWithProperty(int vvId, int playTime, String properties);

    private static native void jniUpdateVVProgress(int vvId, int playTime, boolean isBackstageModule);

    /**
     * The native side receives a vvId and a property string and returns the extra info for that
     * episode.
     */
    private static native String jniGetEpisodeExtraInfo(int vvId, String properties);

    /**
     * Deregister Json delegate to vv.
     *
     * @param vvId
     *              current vv id
     * @param slotType
     *              current slot type
     * @param delegate
     *              the delegate(IAdJsonDelegate) to deregister
     */
    public static void deregisterJsonDelegate(int vvId, int slotType, IAdJsonDelegate delegate) {
        // A missing native library is reported and swallowed here, so deregistering silently does
        // nothing in that case.
        Logger2.debug("deregisterJsonDelegate(): vv id: " + vvId + ", slot type: " + slotType);
        try {
            jniDeregisterJsonDelegate(vvId, slotType, delegate);
        } catch (UnsatisfiedLinkError ule) {
            SoHelper.getInstance().reportError(SoHelper.JniType.CUPID, ule.getMessage());
        }
    }

    /**
     * Deregister Object delegate to vv.
     *
     * @param vvId
     *              current vv id
     * @param slotType
     *              current slot type
     * @param delegate
     *              the delegate(IAdObjectDelegate) to deregister
     */
    public static void deregisterObjectDelegate(int vvId, int slotType, IAdObjectDelegate delegate) {
        Logger2.debug("deregisterObjectAppDelegate(): vv id: " + vvId + ", slot type: " + slotType);
        try {
            jniDeregisterObjectDelegate(vvId, slotType, delegate);
        } catch (UnsatisfiedLinkError ule) {
            SoHelper.getInstance().reportError(SoHelper.JniType.CUPID, ule.getMessage());
        }
    }

    /**
     * Get ad's extra info by ad id.
     *
     * @param adId
     *              current ad id
     * @return current ad's extra info
     */
    public static String getAdExtraInfo(int adId) {
        Logger2.debug("GetAdExtraInfo(): ad id: " + adId);
        // Defaults to the empty string so callers get "" and not an exception when the library is
        // missing. The native result itself is returned as is.
        String extraInfo = "";
        try {
            extraInfo = jniGetAdExtraInfo(adId);
        } catch (UnsatisfiedLinkError ule) {
            SoHelper.getInstance().reportError(SoHelper.JniType.CUPID, ule.getMessage());
        }
        return extraInfo;
    }

    /**
     * Behaves like getAdExtraInfo but is keyed by vvId and takes properties. The log text reuses
     * the ad-id wording.
     */
    public static String getEpisodeExtraInfoC(int vvId, String properties) {
        Logger2.debug("GetAdExtraInfo(): ad id: " + vvId);
        // An empty string is returned on link failure.
        String extraInfo = "";
        try {
            extraInfo = jniGetEpisodeExtraInfo(vvId, properties);
        } catch (UnsatisfiedLinkError ule) {
            SoHelper.getInstance().reportError(SoHelper.JniType.CUPID, ule.getMessage());
        }
        return extraInfo;
    }

    /**
     * Get current sdk version.
     *
     * @return current sdk version
     */
    public static String getSdkVersion() {
        // The native result is discarded. This method always returns the fixed placeholder below,
        // whether or not the call succeeds.
        try {
            jniGetSdkVersion();
        } catch (UnsatisfiedLinkError ule) {
            Logger2.error("getSdkVersion called failed.");
            SoHelper.getInstance().reportError(SoHelper.JniType.CUPID, ule.getMessage());
        }
        return "__CUPID_SDK_VERSION__";
    }

    /**
     * Ad state change event.
     *
     * @param vvId
     *              current ad id
     * @param eventCode
     *              current event code
     * @param  data
     *              event params in data
     */
    public static void onAdEvent(int vvId, int eventCode, String data) {
        // eventCode is expected to be an AdEvent.value(), for example 5 for a click.
        Logger2.debug("OnAdEvent(): ad id: " + vvId + ", event: " + eventCode);
        try {
            jniOnAdEvent(vvId, eventCode, data);
        } catch (UnsatisfiedLinkError ule) {
            Logger2.error("jniOnAdEvent call failed.");
            SoHelper.getInstance().reportError(SoHelper.JniType.CUPID, ule.getMessage());
        }
    }

    /**
     * Ad creative request result event.
     *
     * @param vvId
     *              current ad id
     * @param eventCode
     *              current event code
     * @param  errorCode
     *              request index
     * @param  adMaterials
     *              creative url
     */
    public static void onCreativeEvent(int vvId, int eventCode, int errorCode, String adMaterials) {
        // The errorCode argument is logged as the "request index"; the event code is expected to
        // be a CreativeEvent.value().
        Logger2.debug("OnCreativeEvent(): ad id: " + vvId + ", event: " + eventCode + ", request index: " + errorCode + ", url: " + adMaterials);
        try {
            jniOnCreativeEvent(vvId, eventCode, errorCode, adMaterials);
        } catch (UnsatisfiedLinkError ule) {
            Logger2.error("jniOnCreativeEvent called failed.");
            SoHelper.getInstance().reportError(SoHelper.JniType.CUPID, ule.getMessage());
        }
    }

    /**
     * VV state change event.
     *
     * @param vvId
     *             current vv id
     * @param eventCode
     *             current event code
     * @param params
     *             current event's params
     */
    public static void onVVEvent(int vvId, int eventCode, String params) {
        // No debug log is written here, unlike most wrappers. eventCode is expected to be a
        // VVEvent.value().
        try {
            jniOnVVEvent(vvId, eventCode, params);
        } catch (UnsatisfiedLinkError ule) {
            Logger2.error("jniOnVVEvent called failed.");
            SoHelper.getInstance().reportError(SoHelper.JniType.CUPID, ule.getMessage());
        }
    }

    /**
     * Register Json delegate to vv.
     *
     * @param vvId
     *              current vv id
     * @param slotType
     *              current slot type
     * @param delegate
     *              the delegate(IAdJsonDelegate) to register
     */
    public static void registerJsonDelegate(int vvId, int slotType, IAdJsonDelegate delegate) {
        Logger2.debug("registerJsonDelegate(): vv id: " + vvId + ", slot type: " + slotType);
        try {
            // The same vvId and slotType pair is later needed by deregisterJsonDelegate to remove
            // this delegate.
            jniRegisterJsonDelegate(vvId, slotType, delegate);
        } catch (UnsatisfiedLinkError ule) {
            SoHelper.getInstance().reportError(SoHelper.JniType.CUPID, ule.getMessage());
        }
    }

    /**
     * Register Object delegate to vv.
     *
     * @param vvId
     *              current vv id
     * @param slotType
     *              current slot type
     * @param delegate
     *              the delegate(IAdObjectDelegate) to register
     */
    public static void registerObjectDelegate(int vvId, int slotType, IAdObjectDelegate delegate) {
        Logger2.debug("registerObjectAppDelegate(): vv id: " + vvId + ", slot type: " + slotType);
        try {
            // The same vvId and slotType pair is later needed by deregisterObjectDelegate to
            // remove this delegate.
            jniRegisterObjectDelegate(vvId, slotType, delegate);
        } catch (UnsatisfiedLinkError ule) {
            SoHelper.getInstance().reportError(SoHelper.JniType.CUPID, ule.getMessage());
        }
    }

    /**
     * Request ad to cupid with vv id.
     *
     * @param vvId
     *             the vv id which need to request ad data
     */
    public static void requestAd(int vvId) {
        Logger2.debug("requestAd(): vv id: " + vvId);
        try {
            // Results come back through the delegates registered for this vvId, so registration
            // should happen before this call.
            jniRequestAd(vvId);
        } catch (UnsatisfiedLinkError ule) {
            SoHelper.getInstance().reportError(SoHelper.JniType.CUPID, ule.getMessage());
        }
    }

    /**
     * Set playRoutines info.
     *
     * @param playRoutines
     *                  current device's playRoutines info
     */
    public static void setPlayRoutines(CupidPlayRoutines playRoutines) {
        Logger2.debug("setPlayRoutines()");
        try {
            jniSetPlayRoutines(playRoutines);
        } catch (UnsatisfiedLinkError ule) {
            Logger2.error("setPlayRoutines called failed.");
            SoHelper.getInstance().reportError(SoHelper.JniType.CUPID, ule.getMessage());
        }
    }

    /**
     * ShutDown Cupid with vv id.
     *
     * @param vvId
     *              the vv id to shut down
     */
    public static void shutDownCupidEpisode(int vvId) {
        Logger2.debug("ShutDownCupidEpisode(): vv id: " + vvId);
        try {
            // After shutdown, the vvId is expected not to receive further events.
            jniShutDownCupidEpisode(vvId);
        } catch (UnsatisfiedLinkError ule) {
            SoHelper.getInstance().reportError(SoHelper.JniType.CUPID, ule.getMessage());
        }

    }

    /**
     * When playing an ad, update it's progress.
     *
     * @param vvId
     *              current ad id
     * @param playTime
     *              current play time
     */
    public static void updateAdProgress(int vvId, int playTime) {
        // There is no debug log here, which keeps this frequently called path quiet.
        try {
            jniUpdateAdProgress(vvId, playTime);
        } catch (UnsatisfiedLinkError ule) {
            Logger2.error("jniUpdateAdProgress called failed.");
            SoHelper.getInstance().reportError(SoHelper.JniType.CUPID, ule.getMessage());
        }
    }

    /**
     * When playing an ad, update it's progress and extra properties.
     *
     * @param vvId
     *              current ad id
     * @param playTime
     *              current play time
     * @param properties
     *              extra info
     */
    public static void updateAdProgressWithProperty(int vvId, int playTime, String properties) {
        try {
            jniUpdateAdProgressWithProperty(vvId, playTime, properties);
        } catch (UnsatisfiedLinkError ule) {
            Logger2.error("jniUpdateAdProgressWithProperty called failed");
            SoHelper.getInstance().reportError(SoHelper.JniType.CUPID, ule.getMessage());
        }
    }

    /**
     * When playing content, update it's progress.
     *
     * @param vvId
     *            current ad id
     * @param playTime
     *             current play time
     * @param isBackstage
     *             true if play time is updating in backstage, else false
     */
    public static void updateVVProgress(int vvId, int playTime, boolean isBackstage) {
        // isBackstage marks progress that is reported while playback runs in the background.
        try {
            jniUpdateVVProgress(vvId, playTime, isBackstage);
        } catch (UnsatisfiedLinkError ule) {
            Logger2.error("jniUpdateVVProgress called failed.");
            SoHelper.getInstance().reportError(SoHelper.JniType.CUPID, ule.getMessage());
        }
    }
}
