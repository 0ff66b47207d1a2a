/*
 * Reports whether logos and VIP logos are supported. The stub returns itself from getInterface,
 * and its asInterface returns the object cast to this type, or null when it is null or of another
 * type.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.img;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface ILogoImageDownloadHelper extends IInterfaceWrapper {

    public static abstract class LogoImageDownloadHelperStub implements ILogoImageDownloadHelper {
        public static ILogoImageDownloadHelper asInterface(Object obj) {
            return ((obj == null || !(obj instanceof ILogoImageDownloadHelper)) ? null : (ILogoImageDownloadHelper) obj);
        }

        public Object getInterface() {
            return this;
        }
    }

    boolean isSupportLogo();

    boolean isSupportVipLogo();
}
