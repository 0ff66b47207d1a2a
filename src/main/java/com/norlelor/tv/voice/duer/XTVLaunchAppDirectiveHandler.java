/*
 * Accepts voice directives and passes only the one named LaunchApp on to DirectiveGroupHandler. It
 * never builds a VoiceEvent itself.
 */
package com.norlelor.tv.voice.duer;

import android.content.Context;
import android.util.Log;

import com.norlelor.tv.voice.VoiceEvent;

public class XTVLaunchAppDirectiveHandler extends DirectiveNameHandler {
   private final Context context;

    XTVLaunchAppDirectiveHandler(Context context) {
        this.context = context;
    }

    /**
     * A null directive, a null payload, or a null or empty name returns null before any dispatch,
     * so the name comparison below never sees null.
     */
    @Override
    public VoiceEvent handle(Directive directive, DirectiveHandler.Callback callback) {
        Log.d("XTVLaunchApp", "directive = " + directive);
        if (directive == null || directive.payload == null || directive.payload == null || directive.name == null || "".equals(directive.name)) {
            return null;
        }
        return dispatchLaunchAppDirective(directive, callback);
    }

    private VoiceEvent dispatchLaunchAppDirective(Directive directive, DirectiveHandler.Callback callback) {
        if ("LaunchApp".equals(directive.name)) {
            return handleOpenApp(directive, callback);
        }
        return null;
    }

    /**
     * Hands the directive and callback to DirectiveGroupHandler.dispatchDirective and returns
     * null, so any result arrives through that path and not through the return value.
     */
    protected VoiceEvent handleOpenApp(Directive directive, DirectiveHandler.Callback callback) {
        DirectiveGroupHandler.dispatchDirective(directive, callback);
        return null;
    }
}
