package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

/**
 * The promoted app's download (CreateInterfaceTools.createAppDownloadManager(), served by the epg
 * interface factory): whether its apk is downloaded, and its install.
 */
public interface IAppDownloadManager extends IInterfaceWrapper {
    boolean isComplete();

    void startInstall();

    abstract class Wrapper implements IAppDownloadManager {
        public static IAppDownloadManager asInterface(Object obj) {
            return obj instanceof IAppDownloadManager ? (IAppDownloadManager) obj : null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }
}
