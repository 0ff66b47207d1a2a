/*
 * Base for both dispatch levels: a subclass picks a key from the directive, the key is looked up
 * in the map, and the child's result is returned unchanged.
 */
package com.norlelor.tv.voice.duer;

import android.util.Log;

import com.norlelor.tv.voice.VoiceEvent;

import java.util.HashMap;
import java.util.Map;

public abstract class DirectiveGroupHandler<T extends DirectiveHandler> implements DirectiveHandler {
    /**
     * Filled directly by the registration methods in DirectiveHandlers; a second put with the same
     * key replaces the earlier handler.
     */
    final Map<String, T> handlers = new HashMap<>();

    DirectiveGroupHandler() {}

    @Override
    public VoiceEvent handle(Directive directive, Callback callback) {
        String key = getGroupKey(directive);
        DirectiveHandler handler = handlers.get(key);
        VoiceEvent voiceEvent = null;
        // An unregistered key yields null rather than an exception, so callers must treat null as
        // not handled.
        if (handler != null) {
            voiceEvent = handler.handle(directive, callback);
        }
        return voiceEvent;
    }

    protected abstract String getGroupKey(Directive directive);

    static void dispatchDirective(Directive directive, Callback callback) {
        Log.d("DirectiveGroupHandler", "Directive{%1$s} do nothing for " + directive);
    }
}
