/*
 * Contract for a page loader: its jobs, refresh controller, page state and setting, card update
 * events, and its lifecycle calls.
 */
package com.norlelor.video.lib.share.uikit2.loader;

import com.norlelor.video.lib.share.uikit.UikitEventListener;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;

public interface UikitLoader {
    void addEventListener(UikitEventListener uikitEventListener);

    void cancelEvent(CardUpdateMessage cardUpdateMessage);

    JobQueue getJobQueue();

    PageViewController getLoaderView();

    PageLoadConfig getPageState();

    UikitLoaderSetting getSetting();

    void register();

    void sendEvent(CardUpdateMessage cardUpdateMessage, boolean z);

    /**
     * UikitDataLoader does not implement this, so each concrete loader supplies it.
     */
    void stopLoading();

    void unregister();

    void updateSetting(UikitLoaderSetting uikitLoaderSetting);
}
