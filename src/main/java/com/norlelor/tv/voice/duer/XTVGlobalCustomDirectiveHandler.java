/*
 * Forwards global custom directives as a VoiceEvent of type 18 named after the directive, with the
 * payload and optional pingback serialized into a Bundle. It mirrors XTVCompositeResultsHandler,
 * except that the Bundle has no dialogRequestId key for this namespace.
 */
package com.norlelor.tv.voice.duer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.norlelor.tv.voice.VoiceEvent;

/**
 * 全局指令
 */
public class XTVGlobalCustomDirectiveHandler extends DirectiveNameHandler {
    private final String tag = "XTVGlobalCustom";
    private final Context context;

    XTVGlobalCustomDirectiveHandler(Context context) {
        this.context = context;
    }

    private VoiceEvent toCustomEvent(Directive directive, Callback callback) {
        if (directive.payload == null) {
            return null;
        }
        Log.d(tag, "handle global custom directive = " + directive.payload.toString());
        String customName = directive.name;
        VoiceEvent voiceEvent = new VoiceEvent(18, customName);
        Bundle bundle = new Bundle();
        // pingback is added only when it is present, so the key is missing, rather than set to
        // null, when the header lacks it.
        bundle.putString("payload", directive.payload.toString());
        if (directive.pingback != null) {
            bundle.putString("pingback", directive.pingback.toString());
        }
        voiceEvent.putExtras(bundle);
        return voiceEvent;
    }

    @Override
    public VoiceEvent handle(Directive directive, Callback callback) {
        Log.d(tag, "directive = " + directive);
        VoiceEvent voiceEvent = null;
        // Any name passes; only a null directive, a null payload or an empty name returns null.
        if (directive == null || directive.payload == null || directive.payload == null || directive.name == null || "".equals(directive.name)) {
            return voiceEvent;
        } else {
            voiceEvent = toCustomEvent(directive, callback);
        }
        return voiceEvent;
    }
}
