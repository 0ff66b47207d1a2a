package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.solotab;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

/**
 * Opens a home tab on a page of its own (GetInterfaceTools.getISoloTabEnterProvider(), served by the
 * epg interface factory): tabSrc and from say where the page was opened from.
 */
public interface TabEnterProvider extends IInterfaceWrapper {
    void start(Context context, TabModel tabModel, String tabSrc, String from);

    /** The tab of resource group group, title being the name of the way in. */
    void start(Context context, String group, String title, String tabSrc, String from);

    abstract class TabEnterProviderBase implements TabEnterProvider {
        public static TabEnterProvider asInterface(Object obj) {
            return obj instanceof TabEnterProvider ? (TabEnterProvider) obj : null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }
}
