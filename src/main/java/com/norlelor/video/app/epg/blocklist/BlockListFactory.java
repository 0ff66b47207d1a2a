/*
 * Creates an empty list for voice listeners: each call to createList returns a new ArrayList,
 * handed through wrapList without change.
 */
package com.norlelor.video.app.epg.blocklist;

import com.norlelor.video.lib.share.voice2.VoiceListenerBase;

import java.util.ArrayList;
import java.util.List;

public class BlockListFactory {
    public static List<VoiceListenerBase> createList() {
        return wrapList(new ArrayList<>());
    }

    // Returns the given list unchanged.
    private static List<VoiceListenerBase> wrapList(List<VoiceListenerBase> list) {
        return list;
    }
}
