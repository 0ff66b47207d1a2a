/*
 * Contract for a fingerprint service with a prefix setter, a fingerprint getter that also takes a
 * callback, and an environment info getter, each of the getters needing a Context; Stub casts
 * untyped objects to it.
 */
package com.norlelor.video.lib.share.ifmanager.fingerprint;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

import tv.gitv.ptqy.security.fingerprint.callback.FingerPrintCallBack;

public interface IFingerPrintService extends IInterfaceWrapper {
    public static abstract class Stub implements IFingerPrintService {

        public static IFingerPrintService asInterface(Object object) {
            // The null test repeats what instanceof already does, so null and foreign objects both
            // come back as null.
            if ((object != null) && (object instanceof IFingerPrintService)) {
                return (IFingerPrintService) object;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }

    public void setFingerPrintParam(String prefix);
    public String getFingerPrint(Context context, FingerPrintCallBack fingerPrintCallBack);
    public String getEnvInfo(Context context);
}
