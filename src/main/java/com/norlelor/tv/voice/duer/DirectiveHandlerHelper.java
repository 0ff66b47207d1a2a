/*
 * Static entry point over one shared DirectiveHandlers registry. setCustomDirectiveHandler must
 * run first; until then both maps are empty, so every well-formed directive returns null.
 */
package com.norlelor.tv.voice.duer;

import android.content.Context;

import com.norlelor.tv.voice.VoiceEvent;

public class DirectiveHandlerHelper {
    private static final DirectiveHandlers handlers = new DirectiveHandlers();

    public static VoiceEvent handleDirective(final String directive, final DirectiveHandler.Callback callback) throws Exception {
        return handlers.handleDirective(directive, null);
    }

    public static void setCustomDirectiveHandler(Context context) {
        DirectiveRegisterHandler.setCustomDirectiveHandler(context, handlers);
    }
}
