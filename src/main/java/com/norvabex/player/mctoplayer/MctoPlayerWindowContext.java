package com.norvabex.player.mctoplayer;

import android.content.Context;

/**
 * A window given to the native media player as an app context (view type 9, the VR window).
 */
public class MctoPlayerWindowContext {
    public final Context context;

    public MctoPlayerWindowContext(Context context) {
        this.context = context;
    }
}
