package com.norvabex.base.jni.cupid;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native Cupid ad engine (libcupid.so) behind com.norvabex.base.jni.cupid.Cupid,
 * which can't be had here: a Robolectric shadow (list it in @Config(shadows=...)) for a plain
 * ad service with no ads. It keeps the delegates an episode registers; a request for the episode's
 * ads answers each registered roll slot (pre, mid, post) as failed, so the player clears the slot
 * and the play goes on; the video-in delegate hears that its slot failed. Events and progress are
 * taken and dropped; the SDK version is "stand-in".
 */
@Implements(Cupid.class)
public class ShadowCupid {
    private static final class Registration {
        final int vvId;
        final int slotType;
        final Object delegate;

        Registration(int vvId, int slotType, Object delegate) {
            this.vvId = vvId;
            this.slotType = slotType;
            this.delegate = delegate;
        }
    }

    private static final List<Registration> REGISTRATIONS = new ArrayList<Registration>();

    @Resetter
    public static synchronized void reset() {
        REGISTRATIONS.clear();
    }

    @Implementation
    protected static void jniSetCupidSoPath(String path) {
    }

    @Implementation
    protected static synchronized void jniRegisterObjectDelegate(int vvId, int slotType, IAdObjectDelegate delegate) {
        REGISTRATIONS.add(new Registration(vvId, slotType, delegate));
    }

    @Implementation
    protected static synchronized void jniRegisterJsonDelegate(int vvId, int slotType, IAdJsonDelegate delegate) {
        REGISTRATIONS.add(new Registration(vvId, slotType, delegate));
    }

    @Implementation
    protected static synchronized void jniDeregisterObjectDelegate(int vvId, int slotType, IAdObjectDelegate delegate) {
        remove(slotType, delegate);
    }

    @Implementation
    protected static synchronized void jniDeregisterJsonDelegate(int vvId, int slotType, IAdJsonDelegate delegate) {
        remove(slotType, delegate);
    }

    private static void remove(int slotType, Object delegate) {
        for (int i = REGISTRATIONS.size() - 1; i >= 0; i--) {
            if (REGISTRATIONS.get(i).delegate == delegate && REGISTRATIONS.get(i).slotType == slotType) {
                REGISTRATIONS.remove(i);
            }
        }
    }

    /** No ad for any slot of the episode: each registered slot is told that it failed. */
    @Implementation
    protected static void jniRequestAd(int vvId) {
        List<Registration> slots = new ArrayList<Registration>();
        synchronized (ShadowCupid.class) {
            for (Registration r : REGISTRATIONS) {
                if (r.vvId == vvId) {
                    slots.add(r);
                }
            }
        }
        int slotId = 0;
        for (Registration r : slots) {
            if (r.delegate instanceof IAdObjectDelegate) {
                ((IAdObjectDelegate) r.delegate).OnSlotFailed(0, new CupidSlot(++slotId, vvId, r.slotType, 0, 0L));
            } else {
                ((IAdJsonDelegate) r.delegate).OnSlotFailed(r.slotType, vvId);
            }
        }
    }

    @Implementation
    protected static void jniShutDownCupidEpisode(int vvId) {
    }

    @Implementation
    protected static void jniSetPlayRoutines(CupidPlayRoutines playRoutines) {
    }

    @Implementation
    protected static String jniGetAdExtraInfo(int adId) {
        return "{}";
    }

    @Implementation
    protected static String jniGetEpisodeExtraInfo(int vvId, String properties) {
        return "{}";
    }

    @Implementation
    protected static String jniGetSdkVersion() {
        return "stand-in";
    }

    @Implementation
    protected static void jniOnAdEvent(int vvId, int eventCode, String data) {
    }

    @Implementation
    protected static void jniOnCreativeEvent(int adId, int eventCode, int statusCode, String adContent) {
    }

    @Implementation
    protected static void jniOnVVEvent(int vvId, int eventCode, String data) {
    }

    @Implementation
    protected static void jniUpdateAdProgress(int vvId, int playTime) {
    }

    @Implementation
    protected static void jniUpdateAdProgressWithProperty(int vvId, int playTime, String properties) {
    }

    @Implementation
    protected static void jniUpdateVVProgress(int vvId, int playTime, boolean isBackstageModule) {
    }
}
