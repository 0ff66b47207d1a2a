/*
 * Accepts LaunchApp and TryLaunchApp directives and passes each one, with its callback, to
 * DirectiveGroupHandler.dispatchDirective. It creates no VoiceEvent, so handle returns null on
 * every path.
 */
package com.norlelor.tv.voice.duer;

import android.content.Context;
import android.util.Log;

import com.norlelor.tv.voice.VoiceEvent;

public class XTVTryLaunchAppDirectiveHandler extends DirectiveNameHandler {
   private final Context context;

    XTVTryLaunchAppDirectiveHandler(Context context) {
        this.context = context;
    }

    /**
     * A null directive, payload or name, or an empty name, stops processing before anything is
     * delegated.
     */
    @Override
    public VoiceEvent handle(Directive directive, DirectiveHandler.Callback callback) {
        Log.d("XTVTryLaunchApp", "directive = " + directive);
        if (directive == null || directive.payload == null || directive.payload == null || directive.name == null || "".equals(directive.name)) {
            return null;
        }
        return dispatchTryLaunchAppDirective(directive, callback);
    }

    private VoiceEvent dispatchTryLaunchAppDirective(Directive directive, DirectiveHandler.Callback callback) {
        if ("LaunchApp".equals(directive.name)) {
            return handleOpenApp(directive, callback);
        }
        if ("TryLaunchApp".equals(directive.name)) {
            return handleTryLaunchApp(directive, callback);
        }
        return null;
    }

    /**
     * LaunchApp is delegated in exactly the same way as TryLaunchApp. Both handlers are protected,
     * so a subclass can override either one on its own.
     */
    protected VoiceEvent handleOpenApp(Directive directive, DirectiveHandler.Callback callback) {
        DirectiveGroupHandler.dispatchDirective(directive, callback);
        return null;
    }

    protected VoiceEvent handleTryLaunchApp(Directive directive, DirectiveHandler.Callback callback) {
        DirectiveGroupHandler.dispatchDirective(directive, callback);
        return null;
    }
}
