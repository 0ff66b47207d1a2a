package com.norlelor.video.lib.share.ifmanager;

import com.norlelor.video.widget.util.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The string-keyed store of {@link IInterfaceWrapper}s that the modules fill at start-up
 * ("epgInterfaceFactory", "playerInterfaceFactory", ...) and that {@link InterfaceFetcher} reads.
 */
public class InterfaceWrapperRegistry {
    private static final String TAG = "InterfaceWrapperRegistry";
    private static final InterfaceWrapperRegistry sInstance = new InterfaceWrapperRegistry();
    private final Map<String, IInterfaceWrapper> mWrappers = new ConcurrentHashMap<>();

    public static InterfaceWrapperRegistry getInstance() {
        return sInstance;
    }

    public void register(String key, IInterfaceWrapper wrapper) {
        LogUtils.i(TAG, "register ", key);
        putWrapper(key, wrapper);
    }

    public void putWrapper(String key, IInterfaceWrapper wrapper) {
        if (key != null && wrapper != null) {
            mWrappers.put(key, wrapper);
        }
    }

    public IInterfaceWrapper getWrapper(String key) {
        return key == null ? null : mWrappers.get(key);
    }

    public Object getInterface(String key) {
        IInterfaceWrapper wrapper = getWrapper(key);
        return wrapper == null ? null : wrapper.getInterface();
    }

    /**
     * Called just before a fetch fails: records what was registered at that moment.
     */
    public void onFetchError() {
        LogUtils.e(TAG, "fetch error, registered keys: ", mWrappers.keySet());
    }
}
