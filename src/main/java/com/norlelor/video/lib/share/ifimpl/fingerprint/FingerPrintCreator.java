/*
 * Supplies the fingerprint service, building a new FingerPrintHelper on every call.
 */
package com.norlelor.video.lib.share.ifimpl.fingerprint;

import com.norlelor.video.lib.share.ifmanager.fingerprint.IFingerPrintService;

public class FingerPrintCreator {
    public static IFingerPrintService create() {
        return new FingerPrintHelper();
    }
}
