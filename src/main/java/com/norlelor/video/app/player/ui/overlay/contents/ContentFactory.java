/*
 * Declares a factory for overlay menu contents. Each method takes the Android context, the
 * OverlayContext, the MenuDataHolder and a list of ContentHolder entries. One method prepares
 * content for a tab id, one creates a single ContentHolder, and one fills an Integer-keyed
 * LinkedHashMap cache given an IndexCallback.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;

import com.norlelor.video.app.player.data.MenuDataHolder;
import com.norlelor.video.share.player.framework.OverlayContext;

import java.util.LinkedHashMap;
import java.util.List;

public interface ContentFactory {
    /**
     * prepare specified content
     */
    void prepareContent(Context context, OverlayContext overlayContext, MenuDataHolder holder,
                        List<ContentHolder> contentHolderList, String tabId);

    /**
     * create a specified ContentHolder
     */
    ContentHolder createContent(Context context, OverlayContext overlayContext, MenuDataHolder holder,
                                List<ContentHolder> contentHolderList);

    /**
     * fill the specified caches
     */
    void fillContents(LinkedHashMap<Integer, ContentHolder> caches, Context context, OverlayContext overlayContext,
                      MenuDataHolder holder, List<ContentHolder> contentHolderList, IndexCallback indexCallback);

}
