/*
 * Maps string keys to item templets in a mutable HashMap.
 */
package com.norlelor.video.lib.share.flatbuffers.javaModel.itemstyle;

import java.util.HashMap;
import java.util.Map;

public class ItemMap {
    public Map<String, ItemTemplet> templeMap = new HashMap<>();
}
