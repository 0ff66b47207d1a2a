package com.norlelor.video.lib.share.ifmanager;

import android.util.AndroidRuntimeException;

/**
 * ERROR helper inter class for {@link InterfaceFetcher}
 */
class InterfaceFetchErrors {
    public static void throwFetchError(final String errorMsg) {
        // Notifies the registry before throwing so it can react to the failure even though the
        // caller unwinds.
        InterfaceWrapperRegistry.getInstance().onFetchError();
        // Unchecked, so callers of the fetch methods are not forced to handle it and the app fails
        // fast.
        throw new AndroidRuntimeException(errorMsg);
    }
}
