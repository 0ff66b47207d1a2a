/*
 * Singleton style inflater that StylePool calls to parse primitive styles; it logs the call and
 * hands all the work to ItemStyleLoader, whatever context, pool or thread flag it is given.
 */
package com.norlelor.video.lib.share.tileui;

import android.content.Context;

import com.norlelor.tileui.style.StylePool;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.itemstyle.ItemStyleLoader;

public class DefaultStyleInflater implements StylePool.IStyleInflater {
    private static final String TAG = "DefaultStyleInflater";

    private static class DefaultStyleInflaterHolder {
        static DefaultStyleInflater INSTANCE = new DefaultStyleInflater();
    }

    public static DefaultStyleInflater getInstance() {
        return DefaultStyleInflaterHolder.INSTANCE;
    }

    @Override
    public void onParsePrimitiveStyle(Context context, StylePool pool,
                                      boolean runInMainThread) {
        LogUtils.i(TAG, "onParsePrimitiveStyle: parse primitive style, runInMainThread = "
                + runInMainThread);
        // Item styles are set up through ItemStyleLoader's own singleton; nothing is written into
        // pool here.
        ItemStyleLoader.getInstance().initItemStyles();
    }
}
