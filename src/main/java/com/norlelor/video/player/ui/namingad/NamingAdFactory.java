/*
 * Lazily created, synchronized singleton whose createContent builds a new, unshared
 * NamingAdContent for the given context on every call.
 */
package com.norlelor.video.player.ui.namingad;

import android.content.Context;

public class NamingAdFactory {
    private static NamingAdFactory instance;

    public static synchronized NamingAdFactory getInstance() {
        if (instance == null) {
            instance = new NamingAdFactory();
        }
        return instance;
    }

    public NamingAdContent createContent(Context context) {
        NamingAdContent content = new NamingAdContent(context);

        return content;
    }
}
