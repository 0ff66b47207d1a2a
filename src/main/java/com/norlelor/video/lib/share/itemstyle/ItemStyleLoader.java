package com.norlelor.video.lib.share.itemstyle;

import com.norlelor.video.lib.framework.core.utils.LogUtils;

/**
 * Puts the primitive item styles into tileui's style pool when the pool asks for them
 * (DefaultStyleInflater). The program names no source for such a list (ItemStyleConverter reads
 * one from FlatBuffers, but nothing says where it is kept), so none is loaded: the pool keeps the
 * local styles that views load from their own style files.
 */
public class ItemStyleLoader {
    private static final String TAG = "ItemStyleLoader";
    private static final ItemStyleLoader INSTANCE = new ItemStyleLoader();

    public static ItemStyleLoader getInstance() {
        return INSTANCE;
    }

    public void initItemStyles() {
        LogUtils.i(TAG, "initItemStyles: no primitive style list, local styles only");
    }
}
