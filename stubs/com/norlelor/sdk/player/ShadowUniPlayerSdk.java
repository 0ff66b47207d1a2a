package com.norlelor.sdk.player;

import android.content.Context;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native player SDK library behind UniPlayerSdk (the unified player's .so files,
 * which can't be had here): a Robolectric shadow. Register it globally (robolectric.properties
 * shadows=), since without it initialize waits for ever for the native init event.
 * native_initialize keeps the parameters it is given and reports success back through
 * UniPlayerSdk.postEventFromNative, as the library does at the end of its setup, then that the
 * capability table is ready (postPlayerCapabilityUpdated, status 0), and, from a thread of its
 * own as the library's white-list fetch runs apart from the work thread, that the fetch has ended
 * (postWhiteListUpdated, status 0: ShadowWhiteList, nothing fetched); invokeParams
 * merges further parameters in. The version is the SDK build's, times are this machine's, the
 * default player type is the i_player_type given; there are no JS build parameters or event ids.
 * Log level, crash capture and time shift have nothing behind them here. getString hands the kept
 * settings to the other native stand-ins (the data fetch host).
 */
@Implements(UniPlayerSdk.class)
public class ShadowUniPlayerSdk {
    private static final Map<String, Object> sParams = new HashMap<String, Object>();
    private static boolean sInitialized;

    @Implementation
    protected static void native_init() {
    }

    @Implementation
    protected void native_initialize(final Object weakThis, Context context, Parameter parameter) {
        synchronized (sParams) {
            keep(parameter);
            sInitialized = true;
        }
        try {
            Method post = UniPlayerSdk.class.getDeclaredMethod("postEventFromNative", Object.class, int.class, SdkError.class);
            post.setAccessible(true);
            post.invoke(null, weakThis, UniPlayerSdk.INIT_OK, null);
            // the capability table is read at setup too (nothing measured here: see ShadowPlayerCapabilityManager)
            Method capability = UniPlayerSdk.class.getDeclaredMethod("postPlayerCapabilityUpdated", Object.class, int.class);
            capability.setAccessible(true);
            capability.invoke(null, weakThis, 0);
            // the white list's fetch ends on its own thread, so a listener there holds up no queued work
            final Method whiteList = UniPlayerSdk.class.getDeclaredMethod("postWhiteListUpdated", Object.class, int.class);
            whiteList.setAccessible(true);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        whiteList.invoke(null, weakThis, 0);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }, "WhiteListFetch").start();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void native_invokeParams(Parameter parameter) {
        synchronized (sParams) {
            keep(parameter);
        }
    }

    @Implementation
    protected void native_release() {
        synchronized (sParams) {
            sInitialized = false;
        }
    }

    @Implementation
    protected String native_getVersion() {
        return Build.getVersion();
    }

    @Implementation
    protected long native_getServerTimeMillis() {
        return System.currentTimeMillis();
    }

    @Implementation
    protected long native_getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    @Implementation
    protected IMedia native_correctMedia(IMedia media) {
        return media;
    }

    @Implementation
    protected int native_getDefaultPlayerType() {
        synchronized (sParams) {
            Object type = sParams.get("i_player_type");
            return type instanceof Integer ? (Integer) type : 0;
        }
    }

    @Implementation
    protected String native_getBuildJsParams() {
        return "";
    }

    @Implementation
    protected String native_getCurrentEventId() {
        return "";
    }

    @Implementation
    protected void native_setLogLevel(int level) {
    }

    @Implementation
    protected String native_getLog(int msec) {
        return "";
    }

    @Implementation
    protected boolean native_isSupportTimeShift() {
        return false;
    }

    @Implementation
    protected void native_InitNativeCrash() {
    }

    private static void keep(Parameter parameter) {
        if (parameter == null) {
            return;
        }
        for (String key : parameter.getAllParams().keySet()) {
            if (key.startsWith("s_")) {
                sParams.put(key, parameter.getString(key));
            } else if (key.startsWith("i_")) {
                sParams.put(key, parameter.getInt32(key));
            }
        }
    }

    /** A string setting the SDK was initialised or invoked with, or null. */
    public static String getString(String key) {
        synchronized (sParams) {
            Object value = sParams.get(key);
            return value == null ? null : value.toString();
        }
    }

    public static boolean isInitialized() {
        synchronized (sParams) {
            return sInitialized;
        }
    }

    @Resetter
    public static void reset() {
        synchronized (sParams) {
            sParams.clear();
            sInitialized = false;
        }
    }
}
