/*
 * Turns a RenderHint directive into a VoiceEvent of type 18. Its extras carry the payload as a
 * string, the dialogRequestId and, when set, the pingback. Any other name returns null, as does a
 * directive that lacks a payload or a name.
 */
package com.norlelor.tv.voice.duer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.norlelor.tv.voice.VoiceEvent;

public class XTVScreenDirectiveHandler extends DirectiveNameHandler {
   private final Context context;

    XTVScreenDirectiveHandler(Context context) {
        this.context = context;
    }

    @Override
    public VoiceEvent handle(Directive directive, DirectiveHandler.Callback callback) {
        Log.d("XTVScreen", "directive = " + directive);
        if (directive == null || directive.payload == null || directive.name == null || "".equals(directive.name)) {
            return null;
        }
        return dispatchScreenDirective(directive, callback);
    }

    /**
     * Only the exact name "RenderHint" is recognised. Its handler is private, so, unlike the
     * protected handlers in the sibling classes, a subclass cannot override it.
     */
    private VoiceEvent dispatchScreenDirective(Directive directive, DirectiveHandler.Callback callback) {
        if ("RenderHint".equals(directive.name)) {
            return handleRenderHint(directive, callback);
        }
        return null;
    }

    private VoiceEvent handleRenderHint(Directive directive, DirectiveHandler.Callback callback) {
        if (directive.payload == null) {
            return null;
        }
        VoiceEvent event = new VoiceEvent(18, directive.name);
        Bundle data = new Bundle();
        data.putString("payload", directive.payload.toString());
        data.putString("dialogRequestId", directive.dialogRequestId);
        if (directive.pingback != null) {
            data.putString("pingback", directive.pingback.toString());
        }
        event.putExtras(data);
        return event;
    }
}
