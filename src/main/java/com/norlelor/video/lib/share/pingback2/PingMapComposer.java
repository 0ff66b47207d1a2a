/*
 * Declares how an item's pingback map is built from a context, a comeFrom string, the item and
 * extra arguments.
 */
package com.norlelor.video.lib.share.pingback2;

import android.content.Context;

import com.norlelor.uikit.item.Item;

import java.util.Map;

public interface PingMapComposer {

    Map<String, String> composeItemPingMap(Context context, String comeFrom,
                                           Item item, Object... extra);
}
