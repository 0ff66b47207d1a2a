/*
 * Turns every named composite-results directive that has a payload into a VoiceEvent of type 18
 * carrying the directive name. The payload, dialogRequestId and optional pingback are put as
 * strings into a Bundle on the event. Unlike the star handler, this handler filters no names, so
 * any name in this namespace produces an event.
 */
package com.norlelor.tv.voice.duer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.norlelor.tv.voice.VoiceEvent;

/**
 * 复合指令
 */
public class XTVCompositeResultsHandler extends DirectiveNameHandler {
    private final String tag = "XTVComposite";
    private final Context context;

    XTVCompositeResultsHandler(Context context) {
        this.context = context;
    }

    private VoiceEvent toVoiceEvent(Directive directive, Callback callback) {
        if (directive.payload == null) {
            return null;
        }
        String msgType = directive.name;
        // The name is passed on unchanged; for example, a directive named X yields new
        // VoiceEvent(18, "X").
        VoiceEvent voiceEvent = new VoiceEvent(18, msgType);
        Bundle bundle = new Bundle();
        bundle.putString("payload", directive.payload.toString());
        bundle.putString("dialogRequestId", directive.dialogRequestId);
        if (directive.pingback != null) {
            bundle.putString("pingback", directive.pingback.toString());
        }
        voiceEvent.putExtras(bundle);
        return voiceEvent;
    }

    @Override
    public VoiceEvent handle(Directive directive, Callback callback) {
        VoiceEvent voiceEvent = null;
        Log.d(tag, "directive = " + directive);
        // A null directive, a null payload or an empty name returns null without building a
        // Bundle.
        if (directive == null || directive.payload == null || directive.payload == null || directive.name == null || "".equals(directive.name)) {
            return voiceEvent;
        } else {
            voiceEvent = toVoiceEvent(directive, callback);
        }
        return voiceEvent;
    }
}
